package com.misavo.converter.util

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

/**
 * LiveData used as a trigger: an observer added while a value is already set
 * skips that value and is only notified of later triggers.
 */
class TriggerLiveData : LiveData<Any>() {

    fun trigger() {
        // A new Any() never equals the previous value, so every call notifies. It must be called
        // on the main thread, as setValue requires.
        value = Any()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<Any?>) {
        super.observe(owner, wrapObserver(observer))
    }

    override fun observeForever(observer: Observer<Any?>) {
        super.observeForever(wrapObserver(observer))
    }

    /**
     * LiveData delivers its current value to a new observer. When a value is already set, the
     * wrapper swallows that value if it is the first delivery.
     */
    private fun wrapObserver(observer: Observer<Any?>) =
        SkipFirstObserver(value, observer)
}
