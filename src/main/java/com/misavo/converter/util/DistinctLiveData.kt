/*
 * Drops any setValue whose value equals the current one, so observers never see repeats.
 */
package com.misavo.converter.util

import android.arch.lifecycle.MutableLiveData

class DistinctLiveData<T> : MutableLiveData<T>() {
    override fun setValue(value: T) {
        if (value != this.value) {
            super.setValue(value)
        }
    }

}
