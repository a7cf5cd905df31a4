package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * Stand-in for Google Mobile Ads' banner view (the ad service is not served here): a plain slot
 * that shows where the banner goes.
 */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun loadAd() {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }
}
