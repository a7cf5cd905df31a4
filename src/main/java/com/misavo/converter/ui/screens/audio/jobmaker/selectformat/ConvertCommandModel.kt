/*
 * Pairs a conversion command with whether it can be picked, as a list item with a stable id.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectformat

import com.misavo.converter.ConvertCommand
import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.common.StringIdRegistry

data class ConvertCommandModel(
    val command: ConvertCommand,
    val enabled: Boolean
) : ListItem, StableIdItem {
    /**
     * Derived only from the command name, so the enabled flag never changes the id.
     */
    override val idLong = StringIdRegistry.getId(command.name)
}
