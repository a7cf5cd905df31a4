/*
 * Draws one file picker row and its selection marker, and a nested factory builds these rows. bind
 * stores the model and position for the click handler, sets name and icon only when given a new
 * model instance, then syncs the marker. A click passes the stored model and position to the
 * listener and then re-syncs the marker from the model's isSelected.
 */
package com.misavo.converter.ui.filepicker

import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import vn.com.wes.converter.R

/**
 * Row for a file, a folder or the "create new folder" entry.
 */
class FileViewHolder(
    itemView: View,
    onClickListener: (FileListModel, Int) -> Unit
) : BaseViewHolder<FileListModel>(itemView) {

    /**
     * Both stay null until the first bind, so the row must be bound before it can be clicked, or
     * the non-null assertions throw.
     */
    private var model: FileListModel? = null
    private var position: Int? = null

    private val iconView: AppCompatImageView = itemView.findViewById(R.id.ivFileIcon)
    private val nameView: TextView = itemView.findViewById(R.id.tvFileName)

    /**
     * Last selection state drawn; starting as null means the first updateSelection call always
     * draws.
     */
    private var selectedState: Boolean? = null

    init {
        itemView.setOnClickListener {
            onClickListener(model!!, position!!)
            // Reads isSelected again after the listener runs, so a toggle made inside the listener
            // shows without a rebind.
            updateSelection(isSelected = model!!.isSelected)
        }
    }

    override fun bind(model: FileListModel, position: Int) {

        // Rebinding the same instance skips reloading text and icon; a type outside 0, 1 and 2
        // keeps whatever the row showed before.
        if (model !== this.model) {
            when (model.type) {
                // folder
                0 -> {
                    nameView.text = model.path.name
                    iconView.setImageResource(R.drawable.ic_folder_black_24dp)
                }
                // file
                1 -> {
                    nameView.text = model.path.name
                    iconView.setImageResource(R.drawable.ic_file_black_24dp)
                }
                // "create new folder" entry
                2 -> {
                    nameView.setText(R.string.create_new_folder)
                    iconView.setImageResource(R.drawable.ic_create_new_folder_black_24dp)
                }
            }
        }

        this.model = model
        this.position = position

        updateSelection(model.isSelected)
    }

    private fun updateSelection(isSelected: Boolean) {

        // Redraws only on a real change, e.g. binding true twice draws the tick once.
        if (isSelected != selectedState) {
            selectedState = isSelected

            // A TextView marquee scrolls only while the view is selected or focused, so this flag
            // drives the marquee set below.
            nameView.isSelected = isSelected

            val drawable =
                if (isSelected) {
                    nameView.ellipsize = TextUtils.TruncateAt.MARQUEE
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_tick_green_24dp)
                } else {
                    nameView.ellipsize = TextUtils.TruncateAt.MIDDLE
                    null
                }

            // The relative variant puts the tick at the end side, which respects right-to-left
            // layouts; it needs API 17, so older devices use the fixed right side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }

        }
    }

    /**
     * The init lambda runs during construction, so it must assign onClickListener there, or
     * createViewHolder throws on the uninitialized lateinit property.
     */
    class FileListDelegate(init: FileListDelegate.() -> Unit) : ViewHolderFactory {

        lateinit var onClickListener: (FileListModel, Int) -> Unit

        override val layoutRes: Int = R.layout.item_file_list

        init {
            init(this)
        }

        override fun createViewHolder(itemView: View): BaseViewHolder<*> {
            return FileViewHolder(itemView, onClickListener)
        }

    }

}
