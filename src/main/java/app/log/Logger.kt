/*
 * Writes debug, info and error lines to Android's log under one tag; error adds the stack trace.
 */
package app.log

import android.util.Log

/** The app's log, under one tag. */
object Logger {
    private const val TAG = "Converter"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
