/*
 * Turns a touch into one of four directions by comparing the finger's offset from the centre along
 * each axis. The listener hears each change of direction, then -1 on release or cancel. The
 * current index also drives onDraw, which marks the pressed side with a small dot on the round
 * pad.
 */
package com.dranovex.ez.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.min

/**
 * 云台方向盘：按下时回调方向 0上 1右 2下 3左，抬起时回调 -1
 */
class ControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnIndexChangeListener {
        fun onChange(index: Int)
    }

    private var listener: OnIndexChangeListener? = null
    private var index = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setListener(listener: OnIndexChangeListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view reports the event as unhandled, so it neither changes the index nor
        // calls the listener.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> change(getIndex(event.x, event.y))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> change(-1)
        }
        return true
    }

    private fun change(newIndex: Int) {
        // Moves within the same quadrant are dropped, so the listener fires once per change of
        // direction rather than once per touch event.
        if (newIndex == index) return
        index = newIndex
        invalidate()
        listener?.onChange(newIndex)
    }

    private fun getIndex(x: Float, y: Float): Int {
        val dx = x - width / 2f
        val dy = y - height / 2f
        // Ties go to the vertical axis, so a touch exactly at the centre gives 0. A point 30 right
        // of and 10 above the centre gives dx 30 and dy -10, so it yields 1.
        return if (abs(dx) > abs(dy)) {
            if (dx > 0) 1 else 3
        } else {
            if (dy > 0) 2 else 0
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(cx, cy)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawCircle(cx, cy, radius, paint)
        if (index != -1) {
            paint.color = Color.parseColor("#EDB96B")
            // The dot sits two thirds of the radius from the centre, toward the pressed side. With
            // radius 90 it is 60 away and has radius 22.5.
            val offset = radius * 2 / 3
            val px = cx + when (index) { 1 -> offset; 3 -> -offset; else -> 0f }
            val py = cy + when (index) { 0 -> -offset; 2 -> offset; else -> 0f }
            canvas.drawCircle(px, py, radius / 4, paint)
        }
    }
}
