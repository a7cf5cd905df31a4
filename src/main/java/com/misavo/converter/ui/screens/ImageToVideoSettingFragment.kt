/*
 * Shows settings for turning images into a video: two seek bars whose values are mirrored into
 * text labels, a date-based output file name that the user can replace through EditNameDialog, and
 * an exit button. onViewCreated wires every listener and fills in the default name. onDialogResult
 * later takes a renamed value and overwrites both the field and its label. The toolbar action only
 * returns true, so nothing is converted from this screen.
 */
package com.misavo.converter.ui.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.ToolbarController
import com.misavo.base.ui.state.ListState
import com.misavo.base.ui.state.TitleProvider
import com.misavo.converter.ui.toolbar.DefaultToolbarController
import com.misavo.converter.util.formatDate
import vn.com.wes.converter.R
import java.util.Date

class ImageToVideoSettingFragment : BaseFragment(), ActivityHost, TitleProvider, ListState {
    /**
     * Holds the current output name. It is set from the prefix_gif string in onViewCreated and is
     * replaced only by a non-empty name from the dialog.
     */
    private var outputFileName: String =""

    private val layoutId = R.layout.fragment_videoconvert_setting_gif
    override fun getLayoutResId(): Int = layoutId
    override val title = "Setting Convert Image to Video"
    override val toolbarController: ToolbarController = DefaultToolbarController()
    override val contentLayoutId: Int = R.layout.actionbar_default

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the label with the bar's starting progress, because the listener below fires only
        // on later changes; a bar at 10 shows 10 before any touch.
        view.findViewById<TextView>(R.id.txtRateFrame).text = view.findViewById<SeekBar>(R.id.seekBarFrame).progress.toString()

        view.findViewById<SeekBar>(R.id.seekBarFrame).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar,progress: Int, fromUser: Boolean) {
                // Looks the label up through requireView on every change, so the bar must only
                // move while the fragment's view exists.
                requireView().findViewById<TextView>(R.id.txtRateFrame).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        view.findViewById<TextView>(R.id.txtRateTrans).text = view.findViewById<SeekBar>(R.id.seekBarTrans).progress.toString()

        view.findViewById<SeekBar>(R.id.seekBarTrans)
            .setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?,progress: Int, fromUser: Boolean) {
                    requireView().findViewById<TextView>(R.id.txtRateTrans).text = progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
        requireView().findViewById<Button>(R.id.btnExitJobVideo).setOnClickListener {
            navigator?.hasBackStack()
        }

        view.findViewById<ImageView>(R.id.imvEditnameVideo).setOnClickListener {
            val alertDialog = EditNameDialog()
            // onDialogResult below reads the new name from a NAME_FILE extra sent with
            // RESULT_FIRST_USER.
            alertDialog.show(childFragmentManager, "Thay đổi tên file")
        }
        // Builds the default name by putting the formatted current date into the prefix_gif string
        // resource.
        outputFileName = getString(R.string.prefix_gif, Date().formatDate())
        requireView().findViewById<TextView>(R.id.txtTenfilevideo).text=outputFileName
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_FIRST_USER -> {          // Get String data from Dialog
                // Any other result code is ignored. A null intent, a missing bundle, a missing key
                // or an empty string leaves the previous name and label unchanged.
                if (data != null) {
                    data.extras?.let {
                        val fileName = it.getString("NAME_FILE")
                        if (!fileName.isNullOrEmpty()) {
                            outputFileName = fileName
                            requireView().findViewById<TextView>(R.id.txtTenfilevideo).text= outputFileName
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true without doing any work.
     */
    override fun onActionClick(): Boolean = true

    override val actionIcon: Int get() = R.drawable.ic_check_black_24dp
}
