/*
 * Holds a composable lambda for a lazy list that shows the localized balance history title through
 * GenericHeader, with a 20 dp gap below it before the list entries.
 */
package com.cylarix.cylarix.view4.rewards

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.GenericHeader

internal object `ComposableSingletons$RewardsScreenKt` {

    // Header item of the balance history list
    var `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        GenericHeader(stringResource(R.string.bank_screen_balance_history))
        Spacer(Modifier.height(20.dp))
    }
}
