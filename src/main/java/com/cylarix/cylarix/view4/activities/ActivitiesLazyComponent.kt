package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Content of a single item in the activities lazy list.
internal interface ActivitiesLazyComponent {
    /**
     * Extension on LazyItemScope so implementations can use item-scoped modifiers such as
     * fillParentMaxWidth.
     */
    @Composable
    fun LazyItemScope.invoke()
}
