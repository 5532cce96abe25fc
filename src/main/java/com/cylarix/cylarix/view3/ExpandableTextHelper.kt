package com.cylarix.cylarix.view3

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.ixreria.cylarix.R

/**
 * This class is responsible for handling the expandable text view.
 */
object ExpandableTextHelper {

    // The number of lines to show before showing the "see more" text
    private val maxLines = 4

    /**
     * Class to hold the data for the expandable text view.
     */
    class ExpandableTextViewData(
        var isExpanded: Boolean,
        val showMoreText: String,
        val showLessText: String,
    )

    // String constants
    private const val SEE_MORE = "See more"
    private const val SEE_LESS = "See less"
    private const val EXPAND_TEXT = " ...See more"
    private const val SHRINK_TEXT = "\nSee less"

    // Hash to hold the data for the expandable text views
    private val expandableDataHashMap = HashMap<String, ExpandableTextViewData>()

    /**
     * Function to set up the text view with the expandable text.
     */
    fun setupTextView(sectionId: String, textView: TextView, fullText: String) {
        // If the text view has more lines than the max lines, show the "see more" text
        if (textView.lineCount > maxLines) {
            // Shortened and expanded texts are worked out once per sectionId. Later calls reuse
            // the stored texts and state, ignoring the fullText passed in, until
            // clearDescriptionData is called.
            if (!expandableDataHashMap.containsKey(sectionId)) {

                // get lineEnd of the 'max lines' line to add ...See more
                val lineEnd = textView.layout.getLineEnd(maxLines - 1)

                val textPaint = textView.paint

                // set the width to be the size of " ...See more"
                val ellipsisTextWidth =
                    textPaint.measureText(EXPAND_TEXT)

                // " ...See more" is 12 characters long, so the search starts by cutting that many
                // characters from the end of the last visible line.
                var countAt = 12
                var currentWidth = textPaint.measureText(textView.text.subSequence(
                    lineEnd - countAt, lineEnd
                ).toString())

                // Cut one more character at a time until the cut piece is at least as wide as the
                // suffix, so the suffix fits on the fourth line without wrapping onto a fifth.
                while (currentWidth < ellipsisTextWidth) {

                    currentWidth = textPaint.measureText(
                        textView.text.subSequence(
                            lineEnd - countAt, lineEnd
                        ).toString()
                    )

                    if (currentWidth < ellipsisTextWidth) {
                        countAt += 1
                    } else {
                        break
                    }
                }

                // shrinkText will be the text to show when the text is shrunk
                val shrinkText =
                    textView.text.subSequence(0, lineEnd - countAt)
                        .toString() + EXPAND_TEXT

                // expandText will be the text to show when the text is expanded
                val expandText = "$fullText$SHRINK_TEXT"

                // store the data in the hashmap for future use
                expandableDataHashMap[sectionId] =
                    ExpandableTextViewData(false, shrinkText, expandText)

                // set the text to the shrink text and the click listener
                setSpannableString(sectionId, textView, shrinkText)
            }
            else {

                // if the text is already in the hashmap, set the text to the expand or shrink text
                val expandableTextViewData = expandableDataHashMap[sectionId]!!

                // If the text is already expanded, set the text to the expand text
                if (expandableTextViewData.isExpanded) {
                    setSpannableString(sectionId, textView, expandableTextViewData.showLessText)
                } else {
                    // If the text is already shrunk, set the text to the shrink text
                    setSpannableString(sectionId, textView, expandableTextViewData.showMoreText)
                }
            }
        }
    }

    /**
     * Function to set the spannable string to the text view. This is where the "see more" and "see less" text will be styled.
     * In addition, a click listener is added to the "see more" and "see less" text.
     */
    fun setSpannableString(sectionId: String, textView: TextView, text: String) {
        // The same data object from the map is captured here. Toggling isExpanded on it is
        // therefore seen by later clicks.
        val expandableTextViewData = expandableDataHashMap[sectionId]
        val spannableString = SpannableString(text)

        // Create a clickable span that will toggle between "see more" and "see less"
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Clicking only redraws the view. Whether the text is shortened or expanded is
                // chosen from the current flag, not from the text shown.
                if (expandableTextViewData!!.isExpanded) {
                    shrinkText(sectionId, textView)
                } else {
                    showExpandedText(sectionId, textView)
                }
            }

            // Removes the default link underline and applies the app's link colour to the
            // clickable part only.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = textView.context.resources.getColor(R.color.megan_blue)
            }
        }

        // Apply the clickable span to the "see more" or "see less" text
        if (expandableTextViewData!!.isExpanded) {
            // indexOf finds the first match. If the body text itself contains the label, the span
            // starts there and runs to the end of the text.
            spannableString.setSpan(
                clickableSpan,
                spannableString.indexOf(SEE_LESS),
                spannableString.lastIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableString.setSpan(
                clickableSpan,
                spannableString.indexOf(SEE_MORE),
                spannableString.lastIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannableString
        // ClickableSpan gets no taps unless a LinkMovementMethod is set on the TextView.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Function to show the full text when the "see more" text is clicked.
     */
    fun showExpandedText(sectionId: String, textView: TextView) {
        val expandableTextViewData = expandableDataHashMap[sectionId]!!
        expandableTextViewData.isExpanded = true
        setSpannableString(sectionId, textView, expandableTextViewData.showLessText)
    }

    /**
     * Function to shrink the text when the "see less" text is clicked.
     */
    fun shrinkText(sectionId: String, textView: TextView) {
        val expandableTextViewData = expandableDataHashMap[sectionId]!!
        expandableTextViewData.isExpanded = false
        setSpannableString(sectionId, textView, expandableTextViewData.showMoreText)
    }

    /**
     * Function to clear the hashmap.
     */
    fun clearDescriptionData() {
        expandableDataHashMap.clear()
        openedDescriptions.clear()
    }

    // The touch-to-open descriptions of the home sections (HomeSectionsAdapter), by their text: a
    // description cut at NUM_LINES_TILL_EXPAND lines opens on touch (all its lines, no scroll bar)
    // and closes on a touch outside its text. None is locked (isDisable), so each one toggles.
    const val NUM_LINES_TILL_EXPAND = 3
    const val NO_SCROLL_NEEDED = 0

    private val openedDescriptions = HashSet<String>()

    fun isDescriptionOpened(description: String): Boolean = openedDescriptions.contains(description)

    fun isDisable(description: String): Boolean = false

    fun configureDescriptionOpen(description: String, lineCount: Int) {
        openedDescriptions.add(description)
    }

    fun configureDescriptionClose(description: String, lineCount: Int) {
        openedDescriptions.remove(description)
    }
}
