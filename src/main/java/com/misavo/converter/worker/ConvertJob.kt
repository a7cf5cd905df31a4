package com.misavo.converter.worker

/**
 * Base for conversion jobs; each one is given the input URIs it reads from, as strings.
 */
abstract class ConvertJob(
    val inputFileUris: List<String>,
) {
    data class FinalOutput(val title: String, val outputUri: String)
}
