/*
 * Checks the emoji picker dialog end to end. The picker is shown on a bare AppCompatActivity and
 * its grid is read after the main looper runs. A click on one cell must reach the listener with
 * that cell's character and dismiss the dialog.
 */
package com.cylarix.cylarix.boards

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.cylarix.view1.emoji.EmojiAdapter
import com.cylarix.cylarix.view1.emoji.EmojiPickerDialog
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.Rule
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmojiPickerTest {
    @get:Rule
    val screens = Screens()

    @Test
    fun pickingAnEmojiHandsItsCharacterToTheMessageBoxAndCloses() {
        val activity = screens.start(AppCompatActivity::class.java)
        val picked = mutableListOf<String>()
        // As the message board does: show the picker, then set its listener.
        val picker = EmojiPickerDialog()
        picker.show(activity.supportFragmentManager, "")
        // Set after show but before the looper runs, so it is in place before any cell can be
        // clicked.
        picker.listener = EmojiAdapter.EmojiPickerListener { picked.add(it) }
        shadowOf(Looper.getMainLooper()).idle()

        val grid = picker.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter offers exactly 100 emoji; the first attached child holds the first of them.
        assertEquals(100, grid.adapter!!.itemCount)
        val first = grid.getChildAt(0).findViewById<EmojiTextView>(R.id.txtEmoji)
        assertEquals("\uD83D\uDE2D", first.text.toString()) // :sob:
        // Position 16 must already have a view holder, or the !! fails. The click is delivered
        // here, and the idle call below runs the dismissal.
        grid.findViewHolderForAdapterPosition(16)!!.itemView.performClick() // :thumbsup:
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one pick reaches the listener, carrying the clicked cell's character.
        assertEquals(listOf("\uD83D\uDC4D"), picked)
        // isAdded being false shows the dialog fragment was removed after the pick.
        assertFalse(picker.isAdded)
    }
}
