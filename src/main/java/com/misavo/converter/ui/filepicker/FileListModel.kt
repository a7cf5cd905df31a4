/*
 * Holds one entry of the file picker list: a file path, an integer type and a mutable selection
 * flag. Equality covers all three fields, and a stable id is taken from the path alone.
 */
package com.misavo.converter.ui.filepicker

import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.common.StringIdRegistry
import java.io.File

class FileListModel
(
    val path: File,
    val type: Int,
    var isSelected: Boolean = false
) : ListItem, StableIdItem {

    // Computed once, on first read, from the path's string form, so changing isSelected never
    // changes the id even though it changes equality.
    override val idLong: Long by lazy { StringIdRegistry.getId(path.toString()) }

    // Selection state is part of equality, so a toggled item compares unequal to a copy taken
    // before the toggle.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FileListModel) return false

        if (path != other.path) return false
        if (type != other.type) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    // Mixes the same three fields that equals compares, so equal models always produce equal
    // hashes.
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + type
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "FileListModel(path=$path, type=$type, selected=$isSelected)"
    }

}
