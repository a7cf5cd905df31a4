/*
 * Lets the user trim a video passed in through the intent, and returns the trimmed clip's Uri to
 * the caller. The trimmer view reports back through listener callbacks. Starting a trim shows a
 * blocking progress dialog. A result, an error or a cancel dismisses the dialog, then toasts or
 * finishes.
 */
package com.misavo.converter.ui.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.misavo.base.activity.DelegateActivity
import life.knowledge4.videotrimmer.K4LVideoTrimmer
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener
import vn.com.wes.converter.R

class TrimmerActivity : DelegateActivity(), OnTrimVideoListener, OnK4LVideoListener {

    private lateinit var mProgressDialog: ProgressDialog
    private val videoTrimmer by lazy { findViewById<K4LVideoTrimmer>(R.id.videoTrimmer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trimmer)
        setSupportActionBar(findViewById(R.id.toolbar))

        val extraIntent = intent
        var path: Uri? = null
        if (extraIntent != null) {
            // Stays null if the intent lacks the extra, and the null path is still handed to the
            // trimmer.
            path = extraIntent.getParcelableExtra("EXTRA_VIDEO_PATH")
        }
        mProgressDialog = ProgressDialog(this)
        // The dialog is not cancelable, so the user cannot dismiss it while a trim is running.
        mProgressDialog.setCancelable(false)
        mProgressDialog.setMessage(getString(R.string.trimming_progress))
        videoTrimmer.setMaxDuration(10)
        videoTrimmer.setOnTrimVideoListener(this)
        videoTrimmer.setOnK4LVideoListener(this)
        videoTrimmer.setVideoURI(path)
        videoTrimmer.setVideoInformationVisibility(true)
    }

    override fun onTrimStarted() {
        mProgressDialog.show()
    }

    override fun onError(message: String?) {
        mProgressDialog.cancel()
        // Toasts are posted through runOnUiThread, since these callbacks may arrive off the main
        // thread.
        runOnUiThread { Toast.makeText(this@TrimmerActivity, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onVideoPrepared() {
        runOnUiThread { Toast.makeText(this@TrimmerActivity, "Video Prepared", Toast.LENGTH_SHORT).show() }
    }

    override fun getResult(resultVideoUri: Uri?) {
        mProgressDialog.cancel()
        // A null Uri sets no result, so the caller gets the default cancelled outcome. Either way
        // the screen closes.
        if (resultVideoUri != null) {
            runOnUiThread(SavedPathToast(resultVideoUri, this))
            val data = Intent()
            data.putExtra("LINK_VIDEO_CUT", resultVideoUri)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    override fun cancelAction() {
        mProgressDialog.cancel()
        // Releases the trimmer's resources before closing on a user cancel.
        videoTrimmer.destroy()
        finish()
    }
}
