/*
 * Wraps one output file name and its conflict and override flags as a list row. Its stable id is
 * computed from fileName alone, so the flags never change it.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectoutput

import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.common.StringIdRegistry

/**
 * Model for file output selection adapter
 */
internal data class OutputFileAdapterModel(
        val fileName: String,
        val isConflict: Boolean = false,
        val isOverrideAllowed: Boolean = false) : ListItem, StableIdItem {

    override val idLong = StringIdRegistry.getId(fileName)
}
