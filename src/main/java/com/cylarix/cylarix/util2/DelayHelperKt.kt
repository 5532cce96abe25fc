@file:JvmName("DelayHelperKt")

package com.cylarix.cylarix.util2

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Runs the block after the delay on the view's lifecycle scope; returns null when the view has no lifecycle owner.
fun View.delayOnLifeCycle(delay: Delay, dispatcher: CoroutineDispatcher = Dispatchers.Main, block: () -> Unit): Job? {
    // The inner return hands back the launched Job directly. The safe call yields null when no
    // lifecycle owner is found.
    return findViewTreeLifecycleOwner()?.let { lifeCycleOwner ->
        return lifeCycleOwner.lifecycle.coroutineScope.launch(dispatcher) {
            // delay is cancellable, so the block is skipped if the scope is cancelled during the
            // wait.
            delay(delay.millis)
            block()
        }
    }
}
