/*
 * Draws a round-capped arc spanning 270 degrees. Each frame moves its start angle on by 10 degrees
 * and schedules the next frame for as long as the view is shown.
 */
package com.calterix.library.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The spinner of LoadingDialog: an arc that turns while the view is shown.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#1A68D8")
    }
    private val bounds = RectF()
    private var angle = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke scales with the view's width, and the half-stroke inset keeps the arc's edge
        // inside the view. For example, width 100 gives a stroke of 10 and bounds from 5 to 95.
        paint.strokeWidth = width / 10f
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, angle, 270f, false, paint)
        // The modulo keeps the angle between 0 and 360. Once isShown is false, no further frame is
        // posted until something invalidates the view again.
        angle = (angle + 10f) % 360f
        if (isShown) postInvalidateDelayed(16)
    }
}
