/*
 * Declares the two setup steps every view-binding screen implements and points snackbars at the
 * window's content frame.
 */
package com.cylarix.cylarix.view3

import android.view.View

import com.cylarix.cylarix.view1.BaseCylarixActivityNoActionBar

/**
 * Base of the view-binding screens. The language wrap, up-button handling, server-error snackbar
 * and hideSoftKeyboard come from BaseCylarixActivityNoActionBar. Subclasses inflate their binding
 * in setupViewsAndBindings and set up their toolbar in setupToolBar, calling both from their own
 * onCreate in that order.
 */
abstract class BaseView2Activity : BaseCylarixActivityNoActionBar() {
    abstract fun setupViewsAndBindings()

    abstract fun setupToolBar()

    /**
     * Any screen gets a snackbar anchor without declaring one, since every activity window has
     * this frame.
     */
    override fun getSnackbarView(): View? = findViewById(android.R.id.content)
}
