/*
 * Wraps a Kotlin function as a LiveData Observer, so that two adapters holding the same function
 * compare equal and hash alike.
 */
package com.cylarix.cylarix.view3.tracking

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FitnessQuickTrackObserverAdapter(private val function:
                                       (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Equal only to another Observer that is also a FunctionAdapter and wraps an equal
        // function.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate ==
                other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
