package com.misavo.converter.util

import android.content.Context
import com.misavo.converter.MyApplication

/** The application, for code that holds no context of its own. */
val appContext: Context
    get() = MyApplication.get()
