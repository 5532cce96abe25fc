package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.Message
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MessageBoardScreenMessages(
    messages: List<Message>,
    deleteMessage: (String, String) -> Unit,
    listState: LazyListState,
    programSubTypeEnum: V3Program.TypeEnum
) {
    val initialPage = 1

    val listToShow: SnapshotStateList<Message> = remember { mutableStateListOf() }
    val realList = getMessageWithDates(listToShow)

    val page = remember { mutableStateOf(initialPage) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = listState,
        reverseLayout = true
    ) {
        items(count = realList.size) {
            MessageBoardItem(realList[it], deleteMessage, programSubTypeEnum)
        }
    }

    LaunchedEffect(messages.size) {
        // Reset the shown list and page whenever the message count changes
        listToShow.clear()
        // Setting -1 rather than 1 changes page.value even when it is already 1, so the page
        // effect reruns and reloads page 1 into the cleared list.
        page.value = -1
    }

    LaunchedEffect(page.value) {
        if (page.value != initialPage) {
            // Resetting to 1 restarts this effect with key 1, which the check above skips, so the
            // first page is added once.
            if (page.value == -1) page.value = initialPage
            listToShow.addAll(getMoreMessages(messages, page.value))
        }
    }

    LaunchedEffect(listState) {
        snapshotFlow { listState.visibleItemKey() }.collectLatest {
            loadPage(listToShow, page)
        }
    }

}

fun getMoreMessages(messages: List<Message>, page: Int): List<Message> {
    val pageSize = 25
    // Pages are 1-based with 25 each: 60 messages on page 3 give indices 50 until 60; a page past
    // the end yields an empty list.
    val startIndex = ((page - 1) * pageSize).coerceAtMost(messages.size)
    val endIndex = (startIndex + pageSize).coerceAtMost(messages.size)
    return messages.subList(startIndex, endIndex)
}

fun getMessageWithDates(messages: List<Message>): List<Pair<String?, Message>> {
    val realList = mutableListOf<Pair<String?, Message>>()
    var datePlaceholder = ""
    // Walking reversed then reversing back puts each date label on the last message of its date
    // run, which reverseLayout draws topmost.
    messages
        .reversed()
        .forEach outerHandler@{
            val formatter = DateTimeFormatter.ofPattern("EEEE, MMMM d")
            val formattedDate = it.date.format(formatter)
            if (formattedDate != datePlaceholder) {
                realList.add(Pair(formattedDate, it))
            } else {
                realList.add(Pair(null, it))
            }
            datePlaceholder = formattedDate
        }

    return realList.reversed()
}
