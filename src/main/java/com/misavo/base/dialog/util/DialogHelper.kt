/*
 * Closes a dialog on request and delivers its result to a single receiver, preferring a
 * ResultCallback parent fragment over the activity.
 */
package com.misavo.base.dialog.util

import android.content.Intent
import com.misavo.base.dialog.BaseDialogFragment
import com.misavo.base.dialog.callback.ResultCallback

object DialogHelper {

    fun dismissAndDispatch(dismiss: Boolean, dialog: BaseDialogFragment?, data: Intent?, requestCode: Int, resultCode: Int) {
        if (dialog == null) {
            throw IllegalStateException("Dialog cannot be null !")
        }

        if (dismiss) {
            dialog.dismiss()
        }
        val parent = dialog.parentFragment
        // If neither the parent fragment nor the activity implements ResultCallback, the result is
        // dropped without any error.
        if (parent != null && parent is ResultCallback) {
            parent.onDialogResult(requestCode, resultCode, data)
        } else {
            val activity = dialog.activity

            if (activity != null && activity is ResultCallback) {
                activity.onDialogResult(requestCode, resultCode, data)
            }
        }
    }
}
