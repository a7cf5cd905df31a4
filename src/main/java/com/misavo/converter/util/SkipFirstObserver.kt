package com.misavo.converter.util

import android.arch.lifecycle.Observer

internal class SkipFirstObserver(
    private var skipNext: Boolean,
    private val observer: Observer<Any?>
) : Observer<Any?> {
    /**
     * When skipNext starts true, only the first delivered value is dropped and every later one
     * passes through.
     */
    override fun onChanged(value: Any?) {
        if (!skipNext) {
            observer.onChanged(value)
        } else {
            skipNext = false
        }
    }
}
