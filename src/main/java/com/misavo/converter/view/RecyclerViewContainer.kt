/*
 * Builds a pull-to-refresh list in code: a SwipeRefreshLayout wrapping a RecyclerView fills the
 * frame, and a centred TextView stacked above it shows either the empty-history text or an error
 * description. setStatus drives the refresh spinner and the error text from a Result.
 * setShowEmptyState toggles the empty text on its own. Both write to the same TextView, so
 * whichever is called last decides what it shows.
 */
package com.misavo.converter.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.misavo.converter.describeError
import com.misavo.converter.ui.activities.RefreshListenerAdapter
import com.misavo.converter.ui.common.Result
import vn.com.wes.converter.R

/**
 * A list that is pulled to refresh, with a text in its middle for an empty list or an error.
 */
class RecyclerViewContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val swipeRefreshLayout = SwipeRefreshLayout(context)
    val recyclerView = RecyclerView(context)
    private val stateView = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    init {
        swipeRefreshLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added after the refresh layout so it draws on top of the list, centred by its layout
        // gravity.
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        swipeRefreshLayout.setOnRefreshListener(RefreshListenerAdapter(listener))
    }

    fun setShowEmptyState(show: Boolean) {
        stateView.setText(R.string.empty_history)
        stateView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setStatus(status: Result) {
        // The spinner runs only for Loading; any other Result stops it.
        swipeRefreshLayout.isRefreshing = status == Result.Loading
        when (status) {
            // Results other than Loading and Error leave the text's visibility as it was.
            Result.Loading -> stateView.visibility = View.GONE
            is Result.Error -> {
                stateView.text = describeError(status.throwable, context, status.throwable.toString())
                stateView.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
