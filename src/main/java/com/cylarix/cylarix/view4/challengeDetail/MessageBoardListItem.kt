/*
 * Draws one row of a lazy message list: a divider, then the message, then an optional centred
 * caption below it. Each entry pairs a nullable caption with a Message, and the row picks its
 * entry by the position it is given. Delete requests and the program type pass through to
 * MessageBoardMessage unchanged.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.Message

class MessageBoardListItem(
    private val items : List<Pair<String?, Message>>,
    private val deleteMessage: (sourceId: String, messageId: String) -> Unit,
    private val programSubTypeEnum: V3Program.TypeEnum,
){
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws, so the caller's item count
        // should come from this same list.
        val pair = items[index]
        Divider(
            modifier = Modifier.padding(vertical = 10.dp),
            color = colorResource(id = R.color.coaching_divider_color),
            thickness = 1.dp,
        )

        // Messages and captions share one list entry, so each caption always follows its own
        // message in the same row.
        MessageBoardMessage(
            pair.second,
            deleteMessage,
            programSubTypeEnum,
        )

        pair.first?.let {
            // A caption shows only when it is non-null and non-empty: a null or empty first value
            // adds nothing, while a caption such as "Today" appears centred below the message.
            if (pair.first?.isNotEmpty() == true) {
                Text(
                    text = pair.first ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Light,
                    )
                )
            }
        }

    }
}
