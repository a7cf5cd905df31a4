/*
 * Makes HeaderItem and LiveHeaderModel rows span every column of the grid, while any other item
 * takes one cell. Items are read by position from the fragment's adapter, so the sizes always
 * match what the grid displays.
 */
package com.misavo.converter.ui.screens.history

import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.misavo.converter.ui.common.HeaderItem

internal class HistorySpanSizeLookup(private val spanCount: Int,
                                     private val fragment: HistoryFragment,
                                     private val view: View) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val item = fragment.adapter.getItem(position)
        return when (item) {
            is HeaderItem -> {
                spanCount
            }
            is LiveHeaderModel -> {
                spanCount
            }
            else -> {
                1
            }
        }
    }
}
