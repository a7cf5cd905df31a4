/*
 * A Runnable that toasts the saved video's path, so the message can be posted with runOnUiThread.
 */
package com.misavo.converter.ui.activities

import android.content.Context
import android.net.Uri
import android.widget.Toast
import vn.com.wes.converter.R

internal class SavedPathToast(
        private val uri: Uri,
        private val activity: TrimmerActivity
) : Runnable {

    override fun run() {
        Toast.makeText(activity, activity.getString(R.string.video_saved_at, uri.path), Toast.LENGTH_SHORT).show()
    }
}
