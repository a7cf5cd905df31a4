/*
 * Shows one path entry in a list by its last name segment and reports taps with the bound model.
 * The nested factory is configured by its lambda, which must set onClick before any holder is
 * built.
 */
package com.misavo.converter.ui.filepicker

import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import vn.com.wes.converter.R

class PathIndicatorViewHolder(
    itemView: View,
    private val onClick: (PathIndicatorModel) -> Unit
) : BaseViewHolder<PathIndicatorModel>(itemView) {
    private var model: PathIndicatorModel? = null

    private val pathText: AppCompatTextView = itemView.findViewById(R.id.tvPathIndicator)

    init {
        // Relies on bind having run first, since model is non-null only after it.
        itemView.setOnClickListener { onClick(model!!) }
    }

    override fun bind(model: PathIndicatorModel, position: Int) {
        this.model = model

        // A root such as File("/") has an empty name, so "/" is shown instead.
        pathText.text = if (model.path.name.isNotEmpty()) model.path.name else "/"
    }

    class Factory(configure: Factory.() -> Unit): ViewHolderFactory {
        override val layoutRes = R.layout.item_path_indicator

        init { configure() }

        lateinit var onClick: (PathIndicatorModel) -> Unit

        override fun createViewHolder(itemView: View): BaseViewHolder<*> {
            return PathIndicatorViewHolder(itemView, onClick)
        }
    }
}
