/*
 * Shows the splash layout, then after a delay finishes itself and opens the main screen.
 */
package com.misavo.converter.ui.activities

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import vn.com.wes.converter.R

class SplashActivity : Activity() {

    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Keep the splash screen up for a second before opening the main screen
        handler.postDelayed(this::openMainActivity, 1000L)
    }

    private fun openMainActivity() {
        finish()
        startActivity(MainActivity.createIntent(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending callback, so the delayed launch cannot fire after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
