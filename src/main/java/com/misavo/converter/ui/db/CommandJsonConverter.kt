package com.misavo.converter.ui.db

import com.misavo.converter.ui.model.Converters

/**
 * Stores Converters as JSON text, so fromJson must read back whatever toJson writes.
 */
class CommandJsonConverter {

    fun toJson(command: Converters): String = command.toJson()

    fun fromJson(json: String): Converters = Converters.fromJson(json)
}
