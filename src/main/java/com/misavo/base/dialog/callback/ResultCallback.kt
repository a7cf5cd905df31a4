/*
 * Receives a dialog's request code, result code and optional data when the dialog closes.
 */
package com.misavo.base.dialog.callback

import android.content.Intent

interface ResultCallback {
    fun onDialogResult(requestCode: Int,resultCode: Int , data:Intent?)
}
