/*
 * Turns a list of input files into one FLAC audio conversion job per file. getAutoGenOutputs
 * proposes an output name for each input, and createTasks receives the final outputs in the same
 * order, pairing input i with output i. All jobs share one argument string built from the
 * compression level and the optional silence trimming.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.flac

import com.misavo.converter.ui.job.Converters
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder

class FlacCommandBuilder(
    inputFiles: List<String>,
    private val compressionLevel: Int,
    private val trimSilence: Boolean
) : CmdBuilder(inputFiles) {

    /**
     * Number of inputs; both output lists are sized and indexed against it.
     */
    val size: Int get() = inputFileUris.size

    override fun getAutoGenOutputs(): List<AutoGenOutput> = List(size) { index ->
        AutoGenOutput(
            baseName = getFileBaseName(index),
            extension = "flac"
        )
    }

    override fun createTasks(finalOutputs: List<FinalOutput>): List<Job> {
        // Throws IllegalStateException unless there is exactly one final output per input, so the
        // index pairing below cannot go out of range.
        check(finalOutputs.size == size)
        // The trailing space lets the next fragment be appended directly; level 5 gives
        // "-compression_level 5 ".
        val compressionLevelOption = "-compression_level $compressionLevel "

        // When enabled, silenceremove cuts leading audio below -50dB and, at the end, silence
        // below -50dB lasting at least one second; otherwise nothing is added.
        val trimmer = if (trimSilence) "-af silenceremove=start_periods=1:start_duration=0:start_threshold=-50dB:" +
                "stop_periods=1:stop_duration=1:stop_threshold=-50dB " else ""

        // Maps every audio stream of the first input and copies its global metadata.
        val commandTemplate = "-hide_banner" +
                " -map 0:a -map_metadata 0:g " +
                "-codec:a flac " +
                compressionLevelOption +
                trimmer

        // Each job converts a single input to its matching output, with no extra substitutions.
        return List(size) { index ->
            Job(
                title = finalOutputs[index].title,
                cmd = Converters(
                    inputUris = listOf(inputFileUris[index]),
                    outputTreeUri = finalOutputs[index].outputUri,
                    oFormat = "flac",
                    commandTemplate = commandTemplate,
                    emptyMap()
                )
            )
        }
    }
}
