package com.cylarix.cylarix.view3.account

import androidx.appcompat.app.AppCompatActivity

/**
 * Forward class (written by [boards]): the start of [you]'s account profile screen, which a tap
 * on the profile image opens (view4.you.ProfileImage). [you] completes it.
 */
class AccountProfileActivity : AppCompatActivity()
