/*
 * Collects settings for converting a chosen video into a GIF and queues the conversion jobs.
 * onViewCreated wires a video picker, a frame-rate seek bar, a date-based default file name and a
 * GifConverter folder under external storage. onActivityResult stores the picked Uri, and
 * onDialogResult replaces the name. The toolbar action opens a confirmation dialog whose exit
 * button shows an interstitial ad; once the ad closes, it calls startConversion, which checks
 * storage permission, creates the destination file and hands tasks built by GifTaskBuilder to
 * jobWorkerManager. These steps share state through videoUri, outputDir and outputFileName.
 */
package com.misavo.converter.ui.screens

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.hk.video.converter.worker.JobWorkerManager
import com.misavo.base.ads.AdsManager
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.permission.FileNames
import com.misavo.base.permission.StoragePermissions
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.ToolbarController
import com.misavo.base.ui.state.ListState
import com.misavo.base.ui.state.TitleProvider
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.toolbar.DefaultToolbarController
import com.misavo.converter.ui.activities.PermissionTransparentActivity
import com.misavo.converter.ui.gif.GifTaskBuilder
import com.misavo.converter.util.showToast
import com.misavo.converter.util.formatDate
import com.misavo.converter.worker.ConvertJob
import vn.com.wes.converter.R
import java.io.File
import java.util.Date

class VideoToGifSettingFragment : BaseFragment(), ActivityHost, TitleProvider,
    ListState {

    /**
     * Fetched in onCreate, so it is set before any view callback can reach startConversion.
     */
    private lateinit var jobWorkerManager: JobWorkerManager
    /**
     * Assigned in onViewCreated. startConversion dereferences it with !!, so it must be called
     * only after the view exists.
     */
    private var outputDir: File? = null
    private val layoutResId = R.layout.fragment_setting_gif
    override fun getLayoutResId(): Int = layoutResId

    /**
     * Stays null until a video is picked; startConversion uses null to show a toast instead of
     * queuing.
     */
    private var videoUri: Uri? = null

    override val title = "Setting Convert Gif"

    override val toolbarController: ToolbarController = DefaultToolbarController()
    override val contentLayoutId = R.layout.actionbar_default

    // The job is queued once the dialog's exit button is pressed
    override fun onActionClick(): Boolean {
        showJobCreatedDialog()
        return true
    }

    override val actionIcon: Int = R.drawable.ic_check_black_24dp


    /**
     * Disposed in onDestroy.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.jobWorkerManager = DatabaseProvider.getJobWorkerManager()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.btnAddVideo).setOnClickListener {
            val intent = Intent()
            intent.setType("video/*")
            intent.action = Intent.ACTION_GET_CONTENT
            // Request code 123 is matched in onActivityResult to recognise this picker's result.
            startActivityForResult(Intent.createChooser(intent, "Select Video"), 123)
        }



        // Seeds the label with the bar's starting value, since the listener only reports later
        // changes.
        view.findViewById<TextView>(R.id.txtRate).text = view.findViewById<SeekBar>(R.id.seekBarRate).progress.toString()
        view.findViewById<SeekBar>(R.id.seekBarRate)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.txtRate).text = progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        outputFileName = getString(R.string.prefix_gif, Date().formatDate())
        requireView().findViewById<TextView>(R.id.txtTenfile).text= outputFileName
        // Points at the GifConverter folder under the external storage root. The path is also
        // shown in the edit text, but startConversion uses this field, not the text.
        outputDir =
            File(Environment.getExternalStorageDirectory(), "GifConverter")
        // The return value of mkdirs is ignored; startConversion makes the folder again.
        if (!outputDir!!.exists()) {
            outputDir!!.mkdirs()
        }
        requireView().findViewById<EditText>(R.id.edtUrlFileConvert).setText(outputDir!!.path)
        requireView().findViewById<ImageView>(R.id.imvEditname).setOnClickListener {
            val alertDialog = EditNameDialog()
            alertDialog.show(childFragmentManager, "Thay đổi tên file")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_FIRST_USER -> {          // Get String data from Dialog
                if (data != null) {
                    data.extras?.let {
                        val fileName = it.getString("NAME_FILE")
                        if (!fileName.isNullOrEmpty()) {
                            outputFileName = fileName
                            requireView().findViewById<TextView>(R.id.txtTenfile).text= outputFileName
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared after its first use in onViewCreated. Kotlin initialises it when the object is
     * built, so this placement has no effect.
     */
    private var outputFileName: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A selection is kept only for RESULT_OK with code 123 and a non-null data Uri; otherwise
        // the previous selection stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                val selectedVideoUri = data?.data ?: return
                // input file
                videoUri = selectedVideoUri
                // Resolves the content Uri to a path for display only; startConversion resolves it
                // again when it builds the tasks.
                requireView().findViewById<TextView>(R.id.edtUriVideo).text= FileNames.getFilePath(context, selectedVideoUri)
            }
        }
    }

    private fun showJobCreatedDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.title_create_job_success)
        // Together with the outside-touch setting below, this keeps the dialog open until one of
        // its two buttons is pressed.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.exit) { dialogInterface, _ ->
            AdsManager.getInstance().interstitialAds.show(
                onAdClosed = {
                    dialogInterface.dismiss()
                    if (startConversion()) {
                        // Navigation happens only when startConversion returns true, so it is
                        // skipped when the permission screen was opened instead.
                        this.navigator?.hasBackStack()
                    }
                }
            )
        }
        builder.setNegativeButton(
            R.string.convert_other_files,
            DismissDialogListener
        )
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun startConversion(): Boolean {
        // This is the only path that returns false: it launches PermissionTransparentActivity as a
        // new task and queues nothing.
        if (!StoragePermissions.hasStoragePermissions(context!!)) {
            startActivity(
                Intent(context, PermissionTransparentActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return false
        }
        if (videoUri != null) {
            // Joins the folder and the current name as given. For example, GifConverter plus
            // outputFileName gives GifConverter/<name>, with no extension added here.
            val outputFile = File(outputDir, outputFileName)

            // Creates an empty destination file, and its folder, before the job runs. An existing
            // file with the same name is kept as is.
            outputDir!!.mkdirs()
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            // Both the title and the file Uri come from outputFileName, so a rename in the dialog
            // changes both.
            val output = ConvertJob.FinalOutput(
                title = outputFileName,
                outputUri = Uri.fromFile(outputFile).toString(),
            )
            val videoPath = FileNames.getFilePath(context, videoUri)
            val videoFile = File(videoPath)
            // Passes one input file Uri, the seek bar value read at this moment and the checkbox
            // state. A single output is given, and each task created is enqueued in order.
            val tasks = GifTaskBuilder(
                arrayListOf(Uri.fromFile(videoFile).toString()), requireView().findViewById<SeekBar>(R.id.seekBarRate).progress, requireView().findViewById<CheckBox>(R.id.checkChange).isChecked
            ).createTasks(arrayListOf(output))
            tasks.forEach { task ->
                jobWorkerManager.enqueue(task)
            }
        } else {
            // Execution still reaches return true below, so the caller goes on to navigate even
            // though nothing was queued.
            showToast("Bạn chưa chọn video để convert", Toast.LENGTH_SHORT)
        }
        return true
    }
}
