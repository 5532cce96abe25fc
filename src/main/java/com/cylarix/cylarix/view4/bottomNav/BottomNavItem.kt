/*
 * Defines the fixed set of bottom navigation entries, each one a singleton pairing an English
 * title, a string resource for the translated label, an outlined Material icon and a route string.
 */
package com.cylarix.cylarix.view4.bottomNav

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Feed
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.School
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixreria.cylarix.R

/**
 * The properties are var, and each entry is a singleton object, so reassigning a property on an
 * entry changes it for every holder of that entry.
 */
sealed class BottomNavItem(
    var title: String,
    @StringRes var titleResource: Int,
    var icon: ImageVector,
    var screen_route: String
) {
    /**
     * Looks the label up through the given context's resources, so the text follows that context's
     * locale rather than the fixed title.
     */
    fun getTranslatedTitle(context: Context): String {
        return context.getString(titleResource)
    }

    object Activities : BottomNavItem("Home", R.string.bottom_nav_home, Icons.Outlined.Home,"home")

    object Summary : BottomNavItem("Summary", R.string.bottom_nav_summary, Icons.Outlined.Feed,"rewards")

    object University : BottomNavItem("University", R.string.bottom_nav_university, Icons.Outlined.School,"university")

    object Rewards : BottomNavItem("Rewards", R.string.bottom_nav_rewards, Icons.Outlined.EmojiEvents,"rewards")

    object You : BottomNavItem("You", R.string.bottom_nav_you, Icons.Outlined.AccountCircle,"you")
}
