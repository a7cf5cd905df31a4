/*
 * Sets up a GIF conversion for one video and queues it as background jobs. The video Uri comes in
 * under "extra_key", through newInstance or saved state, and that one key links newInstance,
 * onCreate and onSaveInstanceState. Once the view exists, the screen shows the output folder
 * GifConverter on external storage, the seek bar value and a file name based on the date. The file
 * name can be changed through EditNameDialog, whose result comes back in onDialogResult. The
 * toolbar action opens a dialog, and its positive button runs startConversion after an
 * interstitial ad. startConversion checks storage permission, creates the output file, builds
 * tasks with GifTaskBuilder and enqueues each one on the JobWorkerManager.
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
import com.misavo.converter.ui.activities.PermissionTransparentActivity
import com.misavo.converter.ui.gif.GifTaskBuilder
import com.misavo.converter.ui.toolbar.DefaultToolbarController
import com.misavo.converter.util.showToast
import com.misavo.converter.util.formatDate
import com.misavo.converter.worker.ConvertJob
import java.io.File
import java.util.Date
import vn.com.wes.converter.R

class GifSettingFragment : BaseFragment(), ActivityHost,
        TitleProvider, ListState {

    /**
     * Stays null when neither saved state nor arguments hold "extra_key"; startConversion then
     * shows a toast instead of queueing work.
     */
    private var videoUri: Uri? = null

    override fun onActionClick(): Boolean {
        showSuccessDialog()
        return true
    }
    override fun getLayoutResId(): Int = R.layout.fragment_setting_camera_to_gif
    override val title = "Setting Convert Gif"
    override val toolbarController: ToolbarController = DefaultToolbarController()
    override val contentLayoutId: Int = R.layout.actionbar_default
    override val actionIcon: Int get() = R.drawable.ic_check_black_24dp

    private lateinit var jobWorkerManager: JobWorkerManager
    private var outputDir: File? = null
    private var fileName: String = ""
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        jobWorkerManager = DatabaseProvider.getJobWorkerManager()
        // Saved state wins over arguments, so a recreated fragment uses the Uri it saved rather
        // than re-reading the arguments.
        if (savedInstanceState !== null) {
            this.videoUri = savedInstanceState.getParcelable("extra_key")
        }else{
            arguments?.apply {
                videoUri = getParcelable("extra_key")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sdcard = Environment.getExternalStorageDirectory()
        outputDir = File(sdcard, "GifConverter")

        // outputDir was assigned on the line above, so the non-null assertions here cannot fail.
        if (!outputDir!!.exists()) {
            outputDir!!.mkdirs()
        }
        requireView().findViewById<TextView>(R.id.txtUrlThumuc).text = outputDir!!.path
        // Sets the label from the seek bar's starting progress so it matches before the user
        // drags; the listener below keeps it in step afterwards.
        requireView().findViewById<TextView>(R.id.txtRateKhunghinhVideo).text = requireView().findViewById<SeekBar>(R.id.seekBarRecord).progress.toString()

        requireView().findViewById<SeekBar>(R.id.seekBarRecord).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                requireView().findViewById<TextView>(R.id.txtRateKhunghinhVideo).text = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {            }
        })

        requireView().findViewById<ImageView>(R.id.imvEditNameRecord).setOnClickListener {
            EditNameDialog().show(childFragmentManager, "Thay đổi tên file")
        }
        // Runs on every view creation, so a recreated view resets the name to the date-based
        // default.
        fileName = getString(R.string.prefix_gif, Date().formatDate())
        requireView().findViewById<TextView>(R.id.txtTenfileconvert).text = fileName

        requireView().findViewById<TextView>(R.id.txtUriVideoRecord).text = videoUri.toString()

    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored for a null Uri, so onCreate's getParcelable then yields null again.
        videoUri?.let {
            outState.putParcelable("extra_key", it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * requestCode is ignored; any dialog result that meets these checks renames the output.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_FIRST_USER with a non-empty NAME_FILE changes the name. Otherwise the previous
        // name stays.
        if (resultCode == Activity.RESULT_FIRST_USER && data !== null) {
            val bundle = data.extras
            if (bundle != null) {
                val name = bundle.getString("NAME_FILE")
                if (name != null && name.length > 0) {
                    fileName = name
                    requireView().findViewById<TextView>(R.id.txtTenfileconvert).text = fileName
                }
            }
        }
    }
    private fun showSuccessDialog() {
        AlertDialog.Builder(context).apply {
            setMessage(R.string.title_create_job_success)
            setCancelable(false)
            // Dismissing and starting the conversion both wait for the interstitial's callback.
            // The fragment moves on with navigator only when startConversion reports true.
            setPositiveButton(R.string.exit) { dialog, _ ->
                AdsManager.getInstance().interstitialAds.show(){
                    dialog.dismiss()
                    if (startConversion()){
                        navigator?.hasBackStack()
                    }
                }
            }
            // The other button also shows an interstitial and closes, but starts no conversion.
            setNegativeButton(R.string.convert_other_files,DismissDialogListener)
        }.create().apply {
            // Together with setCancelable(false), this means the dialog closes only through one of
            // its two buttons.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun startConversion(): Boolean {
        // Without storage permission, the permission activity is launched and false is returned,
        // so nothing is queued and the caller stays put. context!! throws if the fragment is
        // detached.
        if (!StoragePermissions.hasStoragePermissions(context!!)){
            startActivity(Intent(context, PermissionTransparentActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return false
        }
        // Inside run, this is the video Uri. The method returns true whenever permission is held,
        // even after the no-video toast.
        videoUri?.run {
            // An existing file with the same name is kept as is; createNewFile runs only when it
            // is missing.
            val videoFile = File(outputDir, fileName )
            // Made here too: without the permission, onViewCreated could not make the folder.
            outputDir!!.mkdirs()
            if (!videoFile.exists()) {
                videoFile.createNewFile()
            }
            val finalOutputUri = Uri.fromFile(videoFile).toString()
            val finalOutput = ConvertJob.FinalOutput(
                    fileName,
                    finalOutputUri
            )
            // The content Uri is resolved to a path by FileNames.getFilePath and turned back into
            // a file Uri, which is the form GifTaskBuilder receives.
            val path = FileNames.getFilePath(context, this)
            val fileVideo = File(path)

            // The seek bar progress and checkbox state are read now, at conversion time; they are
            // not saved with the fragment state.
            val converter = GifTaskBuilder(listOf(Uri.fromFile(fileVideo).toString()), requireView().findViewById<SeekBar>(R.id.seekBarRecord).progress, requireView().findViewById<CheckBox>(R.id.ckb_record).isChecked )

            // Only one FinalOutput is passed, and every task it yields is handed to the manager in
            // list order.
            val jobs = converter.createTasks(listOf(finalOutput))
            jobs.forEach {
                jobWorkerManager.enqueue(it)}
        }?:run {
            showToast("Bạn chưa chọn video để convert", Toast.LENGTH_SHORT)
        }
        return true
    }

    companion object {

        /**
         * Uses the same "extra_key" that onCreate and onSaveInstanceState read and write.
         */
        fun newInstance(uri: Uri) = GifSettingFragment().apply {
            arguments = Bundle().apply {
                putParcelable("extra_key", uri)
            }
        }
    }
}
