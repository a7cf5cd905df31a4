/*
 * Gives ItemAdapter a layout to inflate and a holder for the inflated view.
 */
package com.misavo.converter.ui.common

import android.support.annotation.LayoutRes
import android.view.View

interface ViewHolderFactory {
  @get:LayoutRes val layoutRes: Int
  fun createViewHolder(itemView: View): BaseViewHolder<*>
}
