// Stand-in for HtmlText of com.ireward.htmlcompose (compose-html, not served by Maven Central):
// shows HTML as styled text. Android's HtmlCompat parses the markup; bold, italic, underline and
// links become spans of an AnnotatedString, and a tap on a link hands its URL to linkClicked.
package com.ireward.htmlcompose

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat

private const val URL_TAG = "url"

@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    linkClicked: ((String) -> Unit)? = null,
) {
    val annotated = remember(text) { htmlToAnnotatedString(text) }
    ClickableText(text = annotated, modifier = modifier, style = style) { offset ->
        annotated.getStringAnnotations(URL_TAG, offset, offset).firstOrNull()?.let { linkClicked?.invoke(it.item) }
    }
}

internal fun htmlToAnnotatedString(html: String): AnnotatedString {
    val spanned: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    val plain = spanned.toString().trimEnd()
    return buildAnnotatedString {
        append(plain)
        for (span in spanned.getSpans(0, spanned.length, Any::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = minOf(spanned.getSpanEnd(span), plain.length)
            if (start >= end) continue
            // Spans other than style, underline and links, such as colour or strikethrough, are
            // dropped here, while the library's HtmlText renders them too.
            when (span) {
                is StyleSpan -> addStyle(
                    SpanStyle(
                        fontWeight = if (span.style and Typeface.BOLD != 0) FontWeight.Bold else null,
                        fontStyle = if (span.style and Typeface.ITALIC != 0) FontStyle.Italic else null,
                    ), start, end
                )
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                is URLSpan -> {
                    addStyle(SpanStyle(color = Color(0xFF2199E8), textDecoration = TextDecoration.Underline), start, end)
                    addStringAnnotation(URL_TAG, span.url, start, end)
                }
            }
        }
    }
}
