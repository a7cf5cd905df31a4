/*
 * Builds the two known view models by exact class, giving JobManagerViewModel the app context; any
 * other class throws IllegalArgumentException.
 */
package com.misavo.converter

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.misavo.converter.ui.screens.audio.jobmaker.JobMakerViewModel
import com.misavo.converter.ui.screens.history.JobManagerViewModel
import com.misavo.converter.util.appContext

/** Makes the app's view models. */
object AppInjector {
    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The unchecked cast holds because each branch builds exactly the class it matched.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            JobManagerViewModel::class.java -> JobManagerViewModel(appContext)
            JobMakerViewModel::class.java -> JobMakerViewModel()
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }
}
