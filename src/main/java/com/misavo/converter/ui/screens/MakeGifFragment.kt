/*
 * Menu screen that starts the conversion flows: video-to-GIF settings, recording a clip with the
 * camera app, and the audio job maker. Each entry first passes a storage permission check. A
 * recorded clip's URI comes back through onActivityResult and is posted to the current thread's
 * message queue, where it opens the GIF settings screen. The picture-to-GIF entry is hidden, but
 * its click handler is still set.
 */
package com.misavo.converter.ui.screens

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.permission.StoragePermissions
import com.misavo.converter.ui.activities.PermissionTransparentActivity
import com.misavo.converter.ui.activities.SelectImageActivity
import com.misavo.converter.ui.screens.audio.jobmaker.JobMakerActivity
import vn.com.wes.converter.R

class MakeGifFragment : BaseFragment() {
    /**
     * Request code for the camera capture; onActivityResult matches results against it.
     */
    private val requestCode = 1

    override fun getLayoutResId() = R.layout.fragment_make_a_gif

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.ln_videotogif).setOnClickListener {
            if(checkPermission()) {
                navigator?.showFragment(VideoToGifSettingFragment())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ln_picturetogif).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.ln_picturetogif).setOnClickListener {
            if (checkPermission()) {
                startActivity(Intent(context, SelectImageActivity::class.java))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ln_cameratogif).setOnClickListener {
            if(checkPermission()) {
                launchVideoCapture()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ln_convertaudio).setOnClickListener {
            if (checkPermission()) {
                startActivity(Intent(context, JobMakerActivity::class.java))
            }
        }

    }

    /**
     * Returns true when storage access is already granted. Otherwise it opens the permission
     * activity in a new task and returns false, so the caller does nothing for this tap.
     */
    private fun checkPermission(): Boolean {
        return if (!StoragePermissions.hasStoragePermissions(context!!)) {
            startActivity(
                Intent(context, PermissionTransparentActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(
                        "PermissionTransparentActivity.PendingIntent",
                        hostActivity().intent?.run {
                            // Copies the host activity's launch intent, keeping its extras, into a
                            // one-shot PendingIntent for the permission activity; if the host has
                            // no intent, the extra is null.
                            PendingIntent.getActivity(
                                context, 101,
                                cloneFilter().putExtras(this),
                                PendingIntent.FLAG_ONE_SHOT
                            )
                        }
                    )
            )
            false
        } else {
            true
        }
    }
    private fun launchVideoCapture() {
        context?.packageManager?.let {
            val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // Only launches when some installed app can handle video capture; otherwise the tap
            // does nothing.
            takeVideoIntent.resolveActivity(it)?.let {
                startActivityForResult(takeVideoIntent, requestCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Handle the URI of the video returned from the Camera app.
            val videoUri = data.data
            videoUri?.run {
                // Posting defers navigation to a later message, after this result callback has
                // returned.
                Handler().post(
                    VideoUriPoster(this, this@MakeGifFragment)
                )
            }
        }
    }

    private class VideoUriPoster(
        private val uri: Uri,
        private val fragment: MakeGifFragment
    ): Runnable {
        override fun run() {
            fragment.navigator?.showFragment(GifSettingFragment.newInstance(uri))
        }
    }
}
