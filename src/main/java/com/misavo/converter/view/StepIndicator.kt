package com.misavo.converter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One dot per step of the job maker; the dots up to the current step are filled.
 */
class StepIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val stepCount = 5
    private var step = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSteps(step: Int) {
        this.step = step
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / stepCount.toFloat()
        for (i in 1..stepCount) {
            paint.color = if (i <= step) Color.WHITE else 0x66FFFFFF
            canvas.drawCircle(cellWidth * (i - 0.5f), height / 2f, height / 4f, paint)
        }
    }
}
