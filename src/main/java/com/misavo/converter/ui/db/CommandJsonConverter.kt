/*
 * Lets Room store a Converters value in one text column by turning it into a JSON string and back.
 */
package com.misavo.converter.ui.db

import android.arch.persistence.room.TypeConverter
import com.misavo.converter.ui.job.Converters

class CommandJsonConverter {

    @TypeConverter
    fun toJson(command: Converters): String = command.toJson()

    @TypeConverter
    fun fromJson(json: String): Converters = Converters.fromJson(json)
}
