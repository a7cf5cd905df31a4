/*
 * Spaces RecyclerView items evenly by giving each item half the spacing on every side and the list
 * the same half as padding. Gaps between items and at the outer edges therefore both equal the
 * full spacing. The setters read dimension resources and return this for chaining. applyTo reads
 * the spacing once, so call the setters before it.
 */
package com.misavo.converter.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacingItemDecoration(private val context: Context, private var verticalSpacing: Int = 0, private var horizontalSpacing: Int = 0) : RecyclerView.ItemDecoration() {

    fun setVerticalSpacing(resId: Int): SpacingItemDecoration {
        verticalSpacing = context.resources.getDimensionPixelOffset(resId)
        return this
    }

    fun setHorizontalSpacing(resId: Int): SpacingItemDecoration {
        horizontalSpacing = context.resources.getDimensionPixelOffset(resId)
        return this
    }

    fun applyTo(parent: RecyclerView): SpacingItemDecoration {
        // For example, a spacing of 16 gives 8 px of padding; integer division drops an odd pixel,
        // so 15 gives 7.
        val vertical = verticalSpacing / 2
        val horizontal = horizontalSpacing / 2
        parent.setPadding(horizontal, vertical, horizontal, vertical)
        // Lets items scroll into the padding instead of being cut off at it.
        parent.clipToPadding = false
        parent.addItemDecoration(this)
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reads the current fields on each layout, so a later setter changes item offsets but not
        // the padding.
        val horizontal = horizontalSpacing / 2
        val vertical = verticalSpacing / 2
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}
