/*
 * Shows the FLAC option controls and, on Next, turns them into a FlacCommandBuilder for the files
 * passed in as inputFileUris. The label beside the slider is kept in step with the slider's
 * progress.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.flac

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import com.misavo.converter.util.setOnProgressChangeListener
import vn.com.wes.converter.R

/**
 * FLAC options: the compression level and whether silence is trimmed.
 */
class FlacOptionsFragment : CommandBuilderFragment() {

    /**
     * These getters look the view up on every read, so they work only while the fragment has a
     * view.
     */
    private val sbCompressionLevel get() = requireView().findViewById<SeekBar>(R.id.sbCompressionLevel)
    private val tvCompressionLevel get() = requireView().findViewById<TextView>(R.id.tvCompressionLevel)
    private val cbTrimSilence get() = requireView().findViewById<CheckBox>(R.id.cbTrimSilence)

    override fun getLayoutResId() = R.layout.fragment_convert_flac

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sbCompressionLevel.setOnProgressChangeListener { tvCompressionLevel.text = it.toString() }
        // The listener reports only later changes, so the label starts from the slider's current
        // progress here.
        tvCompressionLevel.text = sbCompressionLevel.progress.toString()
    }

    /**
     * onSuccess runs at once, with the slider and checkbox values read at this moment.
     */
    override fun buildCommand(onSuccess: (CmdBuilder) -> Unit) = onSuccess(
        FlacCommandBuilder(inputFileUris, sbCompressionLevel.progress, cbTrimSilence.isChecked)
    )
}
