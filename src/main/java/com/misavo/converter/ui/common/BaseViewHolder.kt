/*
 * Row holder base: ItemAdapter calls bind with each item and calls the attach and detach hooks,
 * which do nothing by default.
 */
package com.misavo.converter.ui.common

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<in T : ListItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

  abstract fun bind(item: T, position: Int)

  open fun onAttached() {
  }

  open fun onDetached() {
  }
}
