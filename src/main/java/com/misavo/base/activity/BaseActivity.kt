package com.misavo.base.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * isActive is true from onCreate until the state is saved or the activity is destroyed, the span
 * in which fragment transactions may be committed.
 */
abstract class BaseActivity : AppCompatActivity() {

    var isActive = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActive = true
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isActive = false
    }

    override fun onDestroy() {
        isActive = false
        super.onDestroy()
    }
}
