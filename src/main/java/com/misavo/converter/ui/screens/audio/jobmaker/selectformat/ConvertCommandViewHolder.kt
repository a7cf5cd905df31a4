/*
 * Shows one conversion command as a grid card with a gradient background and short name, both
 * dimmed when the command is disabled. A click reports the last bound model through the callback.
 * The nested factory gets that callback from its initializer block and hands it to each holder it
 * creates.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectformat

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.misavo.converter.Gradient
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import vn.com.wes.converter.R

class ConvertCommandViewHolder(
    itemView: View,
    private val onClick: (ConvertCommandModel) -> Unit
) : BaseViewHolder<ConvertCommandModel>(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.ivCardBackground)
    private val nameLabel: TextView = itemView.findViewById(R.id.tvShortName)
    private var model: ConvertCommandModel? = null

    init {
        // Throws if the card is tapped before any bind, because model is still null then.
        itemView.setOnClickListener { onClick(checkNotNull(model)) }
    }

    override fun bind(model: ConvertCommandModel, position: Int) {
        // Skips redrawing when a value-equal model is bound again, such as on a list refresh with
        // no change.
        if (model == this.model) return
        this.model = model
        with(model) {
            val gradient = if (enabled) {
                command.gradient()
            } else {
                Gradient.Disabled
            }
            icon.setImageDrawable(
                gradient.toDrawable(GradientDrawable.Orientation.TL_BR)
            )
            nameLabel.alpha = if (enabled) {
                1.0f
            } else {
                0.5f
            }
            nameLabel.text = command.shortName()
        }
    }

    class ConvertCommandViewHolderFactory(
        initializer: ConvertCommandViewHolderFactory.() -> Unit
    ) : ViewHolderFactory {
        override val layoutRes = R.layout.item_convert_command
        lateinit var onClick: (ConvertCommandModel) -> Unit

        /**
         * The caller's block must set onClick here, otherwise createViewHolder fails on the
         * uninitialized lateinit.
         */
        init {
            initializer()
        }

        override fun createViewHolder(itemView: View): BaseViewHolder<*> {
            return ConvertCommandViewHolder(itemView, onClick)
        }
    }
}
