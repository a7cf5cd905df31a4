package com.misavo.converter.util

import android.arch.lifecycle.Observer

internal class SkipFirstObserver(
    private var skipped: Any?,
    private val observer: Observer<Any?>
) : Observer<Any?> {
    /**
     * The first delivery is dropped only when it is the skipped value itself; a value set after
     * it, and every later one, passes through.
     */
    override fun onChanged(value: Any?) {
        if (value !== skipped) {
            observer.onChanged(value)
        }
        skipped = null
    }

    /** Equal to the observer it wraps, so LiveData's removeObserver with that observer finds it. */
    override fun equals(other: Any?) = other === this || other == observer

    override fun hashCode() = observer.hashCode()
}
