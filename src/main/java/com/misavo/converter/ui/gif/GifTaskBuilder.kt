/*
 * Turns input files into one gif conversion Job per file, and every job shares one frame-rate and
 * transdiff argument string.
 */
package com.misavo.converter.ui.gif

import com.misavo.converter.ui.job.Converters
import com.misavo.converter.ui.job.Job
import com.misavo.converter.worker.ConvertJob
import com.misavo.converter.worker.ConvertJob.FinalOutput

class GifTaskBuilder(
        inputFiles: List<String>,
        private val fps: Int,
        private val transparentDiff: Boolean) : ConvertJob(inputFiles) {

    override fun fileCount() = inputFileUris.size

    override fun createTasks(finalOutputs: List<FinalOutput>): List<Job> {
        // Outputs pair with inputs by index, so the counts must match; otherwise check throws
        // IllegalStateException.
        check(finalOutputs.size == fileCount())
        // Transparent diff keeps FFmpeg's transdiff on, e.g. "-r 10 -gifflags +transdiff ".
        val args = StringBuffer("-r $fps ")
                .append(if (transparentDiff) "-gifflags +transdiff " else "-gifflags -transdiff ")
                .toString()

        // Job i takes input i and output i. For example, fps 15 without transparentDiff passes "-r
        // 15 -gifflags -transdiff ".
        return finalOutputs.mapIndexed { index, finalOutput ->
            Job(
                    title = finalOutput.title,
                    cmd = Converters(listOf(inputFileUris[index]), finalOutput.outputUri, "gif", args, emptyMap())
            )
        }
    }

}
