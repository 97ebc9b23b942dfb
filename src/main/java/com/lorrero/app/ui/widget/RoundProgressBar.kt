/*
 * Draws a light grey full circle and then a blue arc over it, whose sweep follows progress.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise to progress out of 100, the filter life left. */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var progress = 0
        set(value) {
            // invalidate makes each new value trigger a redraw.
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the 12 px stroke keeps the ring inside the view bounds.
        val half = paint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        paint.color = Color.LTGRAY
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.rgb(0x1A, 0x68, 0xD8)
        // Starts at the top (-90°) and clamps the value first. Example: 25 gives a 90° sweep, 150
        // a full ring and -5 nothing.
        canvas.drawArc(rect, -90f, 360f * progress.coerceIn(0, 100) / 100, false, paint)
    }
}
