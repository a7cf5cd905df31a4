package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.gif

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import com.misavo.converter.util.setOnProgressChangeListener
import kotlinx.android.synthetic.main.fragment_convert_gif.*

class GifOptionsFragment : CommandBuilderFragment() {

    override val layoutResId: Int get() = vn.com.wes.converter.R.layout.fragment_convert_gif

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the frame-rate label in step with the slider while it is dragged.
        sbGifFps.setOnProgressChangeListener { updateFpsLabel() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Refreshes the label once saved state has restored the slider, so it shows the restored
        // value.
        updateFpsLabel()
    }

    @SuppressLint("SetTextI18n")
    private fun updateFpsLabel() {
        // Shows the bare progress number with no unit, which is why the lint check is suppressed.
        tvGifFps.text = sbGifFps.progress.toString()
    }

    // Slider progress passes through unchanged as the frame rate, so progress 0 yields "-r 0".
    override fun buildCommand(onSuccess: (cmdBuilder: CmdBuilder) -> Unit) = onSuccess(
        GifCommandBuilder(
            inputFiles = inputFileUris2,
            frameRate = sbGifFps.progress,
            useTransparency = cbTransparency.isChecked
        )
    )

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
