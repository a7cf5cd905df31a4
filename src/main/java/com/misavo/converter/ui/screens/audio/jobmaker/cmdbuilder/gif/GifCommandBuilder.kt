/*
 * Builds one GIF conversion job per input file, using the chosen frame rate and transparency
 * setting. Output names come from the input base names with a "gif" extension. createTasks pairs
 * input i with final output i, and every job reuses the same argument string.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.gif

import com.misavo.converter.ui.job.Converters
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder

class GifCommandBuilder(
    inputFiles: List<String>,
    private val frameRate: Int,
    private val useTransparency: Boolean
) : CmdBuilder(inputFiles) {

    /**
     * Number of inputs, which sets the size of both output lists.
     */
    val size: Int get() = inputFileUris.size

    override fun getAutoGenOutputs(): List<AutoGenOutput> = List(size) { index ->
        AutoGenOutput(
            baseName = getFileBaseName(index),
            extension = "gif"
        )
    }

    override fun createTasks(finalOutputs: List<FinalOutput>): List<Job> {
        // Fails with IllegalStateException if the output count differs from the input count.
        check(finalOutputs.size == size)
        // Transparency keeps FFmpeg's transdiff on; without it, transdiff is turned off
        val args = StringBuffer("-r $frameRate ")
            .append(if (useTransparency) "-gifflags +transdiff " else "-gifflags -transdiff ")

        // Each job gets a one-element input list and its paired output location.
        return List(size) { index ->
            Job(
                title = finalOutputs[index].title,
                cmd = Converters(
                    inputUris = listOf(inputFileUris[index]),
                    outputTreeUri = finalOutputs[index].outputUri,
                    oFormat = "gif",
                    commandTemplate = args.toString(),
                    emptyMap()
                )
            )
        }
    }
}
