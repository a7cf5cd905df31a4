/*
 * Shows a video-quality spinner and, when asked, builds an Mp4CmdBuilder from the inputs and the
 * quality value at the selected position.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.mp4

import android.os.Bundle
import android.view.View
import android.widget.Spinner
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import vn.com.wes.converter.R

class Mp4CmdBuilderFragment : CommandBuilderFragment() {

    companion object {
        /**
         * Indexed by the spinner's selected position, so the spinner needs one entry per value, in
         * the same order.
         */
        private val qualityValues = arrayOf("2", "6", "12", "18", "26")
    }

    /**
     * Looked up on each access, so it only works while the view exists.
     */
    private val spinnerVideoQuality get() = requireView().findViewById<Spinner>(R.id.spinnerVideoQuality)

    override fun getLayoutResId() = R.layout.fragment_convert_mp4

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spinnerVideoQuality.run {
            // Defaults to the second entry, value 6.
            setSelection(1)
        }
    }

    override fun buildCommand(onSuccess: (CmdBuilder) -> Unit) {
        // For example, position 3 passes 18; the callback runs immediately.
        val cmdBuilder = Mp4CmdBuilder(inputFileUris, qualityValues[spinnerVideoQuality.selectedItemPosition])
        onSuccess(cmdBuilder)
    }

}
