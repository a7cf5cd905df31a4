/*
 * Shows a HeaderItem's text in the item_header layout. The nested factory lets ItemAdapter inflate
 * that layout and wrap it in this holder.
 */
package com.misavo.converter.ui.common

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView
import vn.com.wes.converter.R

class HeaderViewHolder(itemView: View) : BaseViewHolder<HeaderItem>(itemView) {

  class HeaderFactory : ViewHolderFactory {
    override val layoutRes: Int = R.layout.item_header

    override fun createViewHolder(itemView: View): BaseViewHolder<*> = HeaderViewHolder(itemView)
  }

  /**
   * Looked up once per holder, so bind only has to set the text.
   */
  private val headerText: TextView = itemView.findViewById<AppCompatTextView>(R.id.tvHeader)

  override fun bind(model: HeaderItem, position: Int) {
    headerText.text = model.header
  }
}
