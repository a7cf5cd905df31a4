/*
 * Shows the GIF options screen, with a frame-rate seekbar, a label that echoes its value and a
 * transparency checkbox. On request it turns the current settings into a GifCommandBuilder. The
 * label is updated when the seekbar changes and again after the view state is restored, so it
 * matches the restored progress.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.gif

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import com.misavo.converter.util.setOnProgressChangeListener
import vn.com.wes.converter.R

class GifOptionsFragment : CommandBuilderFragment() {

    /**
     * These getters look the view up on each access and throw if the fragment has no view yet or
     * any more.
     */
    private val sbGifFps get() = requireView().findViewById<SeekBar>(R.id.sbGifFps)
    private val tvGifFps get() = requireView().findViewById<TextView>(R.id.tvGifFps)
    private val cbTransparency get() = requireView().findViewById<CheckBox>(R.id.cbTransparency)

    override fun getLayoutResId() = R.layout.fragment_convert_gif

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label follows every progress change.
        sbGifFps.setOnProgressChangeListener { updateFpsLabel() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Syncs the label with the progress restored from saved state, which the label's own text
        // may not match.
        updateFpsLabel()
    }

    @SuppressLint("SetTextI18n")
    private fun updateFpsLabel() {
        // Shows the raw progress, so a progress of 15 displays "15".
        tvGifFps.text = sbGifFps.progress.toString()
    }

    /**
     * Calls onSuccess right away, reading the current seekbar value as the frame rate and the
     * checkbox state.
     */
    override fun buildCommand(onSuccess: (cmdBuilder: CmdBuilder) -> Unit) = onSuccess(
        GifCommandBuilder(
            inputFiles = inputFileUris,
            frameRate = sbGifFps.progress,
            useTransparency = cbTransparency.isChecked
        )
    )
}
