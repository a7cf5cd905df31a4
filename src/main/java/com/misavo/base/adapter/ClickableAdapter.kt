package com.misavo.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * RecyclerView adapter over a list of items; a view bound with setOnItemClick reports its row's
 * position and item to the listener given to setClickListener.
 */
abstract class ClickableAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = ArrayList<T>()
    private var clickListener: ((Int, T) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun addItem(item: T) {
        items.add(item)
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    fun setClickListener(listener: (Int, T) -> Unit) {
        clickListener = listener
    }

    fun setOnItemClick(view: View, position: Int, item: T) {
        view.setOnClickListener { clickListener?.invoke(position, item) }
    }
}
