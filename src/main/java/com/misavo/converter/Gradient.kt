package com.misavo.converter

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The two colours of a command card's background; each call of toDrawable makes a new drawable.
 */
class Gradient(private val startColor: Int, private val endColor: Int) {

    fun toDrawable(orientation: GradientDrawable.Orientation): Drawable =
        GradientDrawable(orientation, intArrayOf(startColor, endColor))

    companion object {
        val Disabled = Gradient(0xFFBDBDBD.toInt(), 0xFF757575.toInt())
    }
}
