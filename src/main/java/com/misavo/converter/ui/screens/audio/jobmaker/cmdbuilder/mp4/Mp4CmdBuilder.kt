/*
 * Builds MP4 conversion jobs. It suggests one output name per input, then makes one Job per input
 * once the final names and locations are known, matching the two lists by index.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.mp4

import com.misavo.converter.ui.job.Converters
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder

/**
 * One MP4 job per input file: MPEG-4 video at the given quantizer (2 is the best) and AAC audio.
 */
class Mp4CmdBuilder(
    inputFiles: List<String>,
    private val quality: String
) : CmdBuilder(inputFiles) {

    /**
     * Each output keeps its input's base name with an mp4 extension, in input order.
     */
    override fun getAutoGenOutputs(): List<AutoGenOutput> = List(inputFileUris.size) { index ->
        AutoGenOutput(baseName = getFileBaseName(index), extension = "mp4")
    }

    override fun createTasks(finalOutputs: List<FinalOutput>): List<Job> {
        // Throws IllegalStateException unless there is exactly one final output per input.
        check(finalOutputs.size == inputFileUris.size)
        // The quality is placed into the template as given, so "2" gives "-c:v mpeg4 -q:v 2 -c:a
        // aac ".
        return List(inputFileUris.size) { index ->
            Job(
                title = finalOutputs[index].title,
                cmd = Converters(
                    inputUris = listOf(inputFileUris[index]),
                    outputTreeUri = finalOutputs[index].outputUri,
                    oFormat = "mp4",
                    commandTemplate = "-c:v mpeg4 -q:v $quality -c:a aac ",
                    emptyMap()
                )
            )
        }
    }
}
