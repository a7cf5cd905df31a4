package com.misavo.converter.ui.filepicker

import android.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.misavo.converter.ui.common.ItemAdapter
import com.misavo.converter.ui.common.ItemType
import com.misavo.converter.util.ensureDirectory
import com.misavo.converter.util.listFilesOrEmpty
import vn.com.wes.converter.R
import java.io.File

/**
 * Folder browser made of the path indicator and file rows: a folder row opens that folder, a path
 * item goes back up to it, a file row toggles its tick. With foldersOnly the list holds the
 * folders under a "create new folder" row, which asks a name and opens the new folder.
 */
class FolderBrowser(
    private val pathList: RecyclerView,
    private val fileList: RecyclerView,
    private val foldersOnly: Boolean,
    private val isSelected: (File) -> Boolean,
    private val onFileClick: (File) -> Unit,
    private val onOpen: (File) -> Unit
) {
    lateinit var folder: File
        private set

    private val pathAdapter = ItemAdapter.Builder {
        types[PathIndicatorModel::class.java] = ItemType(types.size, PathIndicatorViewHolder.Factory {
            onClick = { open(it.path) }
        })
    }.build()

    private val fileAdapter = ItemAdapter.Builder {
        types[FileListModel::class.java] = ItemType(types.size, FileViewHolder.FileListDelegate {
            onClickListener = { model, _ -> onRowClick(model) }
        })
    }.build()

    init {
        pathList.layoutManager = LinearLayoutManager(pathList.context, LinearLayoutManager.HORIZONTAL, false)
        pathList.adapter = pathAdapter
        fileList.layoutManager = LinearLayoutManager(fileList.context)
        fileList.adapter = fileAdapter
    }

    fun open(folder: File) {
        this.folder = folder
        pathAdapter.setItems(generateSequence(folder) { it.parentFile }.toList().reversed().map { PathIndicatorModel(it) })
        pathList.scrollToPosition(pathAdapter.itemCount - 1)
        // Folders first, then files, each by name.
        val rows = folder.listFilesOrEmpty()
            .filter { it.isDirectory || !foldersOnly }
            .sortedWith(compareBy({ it.isFile }, { it.name }))
            .map { FileListModel(it, if (it.isDirectory) 0 else 1, isSelected(it)) }
        fileAdapter.setItems(if (foldersOnly) listOf(FileListModel(folder, 2)) + rows else rows)
        onOpen(folder)
    }

    private fun onRowClick(model: FileListModel) {
        when (model.type) {
            0 -> open(model.path)
            1 -> {
                onFileClick(model.path)
                model.isSelected = isSelected(model.path)
            }
            2 -> {
                val nameView = EditText(fileList.context)
                AlertDialog.Builder(fileList.context)
                    .setTitle(R.string.create_new_folder)
                    .setView(nameView)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        open(File(folder, nameView.text.toString()).ensureDirectory())
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }
}
