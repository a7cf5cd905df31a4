package com.misavo.converter.ui.screens.audio.jobmaker

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.misavo.converter.ConvertCommand
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder
import com.misavo.converter.util.DistinctLiveData
import com.misavo.converter.util.TriggerLiveData
import java.io.File

/**
 * State of the job maker, shared by its steps: the step shown (1 to 5), the selected files, the
 * chosen format and the command built on step 3.
 */
class JobMakerViewModel : ViewModel() {
    private val step = DistinctLiveData<Int>().apply { setValue(1) }
    private val selectedFiles = DistinctLiveData<List<File>>().apply { setValue(emptyList()) }
    private val peakAreaCollapsed = DistinctLiveData<Boolean>().apply { setValue(false) }
    private val resetEvent = TriggerLiveData()
    private var command: ConvertCommand? = null
    var cmdBuilder: CmdBuilder? = null

    fun step(): LiveData<Int> = step

    fun selectedFiles(): LiveData<List<File>> = selectedFiles

    fun peakAreaCollapsed(): LiveData<Boolean> = peakAreaCollapsed

    fun resetEvent(): LiveData<Any> = resetEvent

    fun goToStep(step: Int) {
        this.step.setValue(step)
    }

    fun collapsePeakArea() {
        peakAreaCollapsed.setValue(true)
    }

    fun toggleFile(file: File) {
        val files = checkNotNull(selectedFiles.value)
        selectedFiles.setValue(if (file in files) files - file else files + file)
    }

    fun setCommand(command: ConvertCommand) {
        this.command = command
    }

    // Throws before a format is chosen; step 3 and later come only after setCommand.
    fun selectedFormat(): ConvertCommand = checkNotNull(command)

    /**
     * Clears the selection and the command, then asks the job maker to go back to step 1.
     */
    fun startNewJob() {
        selectedFiles.setValue(emptyList())
        command = null
        cmdBuilder = null
        resetEvent.trigger()
    }
}
