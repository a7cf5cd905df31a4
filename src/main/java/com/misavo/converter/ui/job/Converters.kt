package com.misavo.converter.ui.job

import com.misavo.converter.util.toMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * What FFmpeg does for a job: its inputs, where the output goes, the output format and the
 * arguments put between the inputs and the output.
 */
data class Converters(
        val inputUris: List<String>,
        val outputTreeUri: String,
        val oFormat: String,
        val commandTemplate: String,
        val extras: Map<String, String>
) {
    fun toJson(): String = JSONObject()
            .put("inputUris", JSONArray(inputUris))
            .put("outputTreeUri", outputTreeUri)
            .put("oFormat", oFormat)
            .put("commandTemplate", commandTemplate)
            .put("extras", JSONObject(extras))
            .toString()

    companion object {
        fun fromJson(json: String): Converters {
            val o = JSONObject(json)
            val inputs = o.getJSONArray("inputUris")
            return Converters(List(inputs.length()) { inputs.getString(it) }, o.getString("outputTreeUri"),
                    o.getString("oFormat"), o.getString("commandTemplate"), o.getJSONObject("extras").toMap())
        }
    }
}
