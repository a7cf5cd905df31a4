package com.misavo.converter.worker

import com.misavo.converter.ui.job.Job

/**
 * Base for conversion jobs; each one is given the input URIs it reads from, as strings.
 */
abstract class ConvertJob(
    val inputFileUris: List<String>,
) {
    data class FinalOutput(val title: String, val outputUri: String)

    abstract fun fileCount(): Int

    /** One job per input, writing to the output of the same index. */
    abstract fun createTasks(finalOutputs: List<FinalOutput>): List<Job>
}
