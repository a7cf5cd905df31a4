package com.misavo.converter.ui.screens.history

import android.os.Build
import android.os.StrictMode
import android.util.SparseArray

val stringsById = SparseArray<String>()

// Turns off the StrictMode penalty for exposing file:// URIs, once, through reflection
private val disabledFileExposedStrictMode: Boolean by lazy {
	try {
		// Below API 24 nothing is called, and the value is still true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
		}
	}
	catch (ignored: Throwable) {
	}
	// True even if the call failed, so it only means an attempt was made.
	return@lazy true
}

val isDisabledFileExposedStrictMode: Boolean
	get() = disabledFileExposedStrictMode
