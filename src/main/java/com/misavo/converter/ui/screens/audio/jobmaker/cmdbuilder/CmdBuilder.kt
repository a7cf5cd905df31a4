package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder

import app.log.Logger
import com.misavo.converter.ui.job.Job
import com.misavo.converter.util.splitExtension
import com.misavo.converter.util.toUri

abstract class CmdBuilder(val inputFileUris: List<String>) {

    data class AutoGenOutput(val baseName: String, val extension: String)

    data class FinalOutput(val title: String, val outputUri: String)

    protected fun getFileBaseName(index: Int): String {
        val uri = inputFileUris[index]
        /**
         * A path that ends in a slash, or a URI with no path, falls back to Untitled; otherwise
         * the extension is stripped.
         */
        val fileNameWithExt = uri.toUri().path?.split("/")?.last()
        return if (fileNameWithExt.isNullOrEmpty()) {
            "Untitled"
        } else {
            val (filename, ext) = fileNameWithExt.splitExtension()
            Logger.log("File '$filename' ext '$ext'")
            filename
        }
    }

    abstract fun getAutoGenOutputs(): List<AutoGenOutput>
    abstract fun createTasks(finalOutputs: List<FinalOutput>): List<Job>
}
