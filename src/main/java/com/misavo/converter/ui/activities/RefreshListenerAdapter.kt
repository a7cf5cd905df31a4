/*
 * Wraps a lambda as a swipe-to-refresh listener, invoking it on each refresh.
 */
package com.misavo.converter.ui.activities

import android.support.v4.widget.SwipeRefreshLayout

internal class RefreshListenerAdapter(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback.invoke()
    }
}
