/*
 * One editable row per output name. Each edit goes through onNameChanged with the row's position,
 * and the model that comes back decides whether the "file exists" error shows.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectoutput

import android.view.View
import android.widget.EditText
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import com.misavo.converter.util.addTextChangeListener
import vn.com.wes.converter.R

/**
 * An output file name, editable; a name whose file exists in the output folder shows an error.
 */
internal class OutputFileViewHolder(
    itemView: View,
    onNameChanged: (position: Int, fileName: String) -> OutputFileAdapterModel
) : BaseViewHolder<OutputFileAdapterModel>(itemView) {
    private val nameView: EditText = itemView.findViewById(R.id.edtOutputName)
    /**
     * Updated in bind because the same holder is reused for other rows, and the listener reads it
     * on each edit.
     */
    private var position = 0

    init {
        nameView.addTextChangeListener { showConflict(onNameChanged(position, it.toString())) }
    }

    override fun bind(model: OutputFileAdapterModel, position: Int) {
        // Set before setText, because setText fires the text listener, which must write to this
        // row's slot.
        this.position = position
        nameView.setText(model.fileName)
    }

    private fun showConflict(model: OutputFileAdapterModel) {
        nameView.error = if (model.isConflict) itemView.context.getString(R.string.output_file_exists) else null
    }

    class Factory(private val onNameChanged: (Int, String) -> OutputFileAdapterModel) : ViewHolderFactory {
        override val layoutRes = R.layout.item_output_file

        override fun createViewHolder(itemView: View): BaseViewHolder<*> = OutputFileViewHolder(itemView, onNameChanged)
    }
}
