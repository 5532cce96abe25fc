/*
 * List item that composes MyActivites with the first name given at construction.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ActivitiesMyActivitesItem(private val firstName: String): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        MyActivites(firstName)
    }
}
