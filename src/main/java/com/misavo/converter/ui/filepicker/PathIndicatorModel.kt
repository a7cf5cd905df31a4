/*
 * Wraps a path as a list item; its stable id is fetched lazily, once, from the path's string form.
 */
package com.misavo.converter.ui.filepicker

import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.common.StringIdRegistry
import java.io.File

data class PathIndicatorModel(
    val path: File
) : ListItem, StableIdItem {
    override val idLong: Long by lazy {
        StringIdRegistry.getId(path.toString())
    }
}
