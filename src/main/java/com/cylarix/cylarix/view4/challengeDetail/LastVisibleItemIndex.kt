/*
 * Reports the index of the last item a lazy list currently lays out as visible, or null when none
 * are.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.lazy.LazyListState

class LastVisibleItemIndex(
    private val listState: LazyListState
) : () -> Int?  {
    override fun invoke(): Int? {
        return listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
    }
}
