/*
 * currentValue is the only state. Dragging turns horizontal finger movement into a value change at
 * gap pixels per unit, and setValue clamps, redraws and notifies. onDraw lays integer ticks around
 * a fixed centre indicator from that value. Dragging left raises the value.
 */
package cn.calterix.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal ruler to pick a value (height in cm, weight in kg) by dragging. [currentValue]
 * starts at the middle of [minValue]..[maxValue]; every change is reported to the listener.
 */
class RuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnValueChangedListener {
        fun onValueChanged(value: Float)
    }

    /**
     * Changing minValue or maxValue neither re-clamps currentValue nor redraws. That happens on
     * the next setValue.
     */
    var minValue = 0f
    var maxValue = 200f
    var currentValue = 100f
        private set
    /** Pixels per unit of value. */
    private val gap = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 2f }
    private val indicator = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xD4, 0xA0, 0x4A); strokeWidth = 4f }
    private var listener: OnValueChangedListener? = null
    private var lastX = 0f

    fun setOnValueChangedListener(listener: OnValueChangedListener?) {
        this.listener = listener
    }

    fun setValue(value: Float) {
        // The listener is called even when clamping leaves the value unchanged, so dragging past
        // maxValue keeps reporting maxValue.
        currentValue = value.coerceIn(minValue, maxValue)
        invalidate()
        listener?.onValueChanged(currentValue)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // At density 2, gap is 20 px, so a 30 px move to the left gives delta 1.5.
                val delta = (lastX - event.x) / gap
                if (delta != 0f) {
                    // lastX advances with every applied step, so each move adds only the movement
                    // since the previous one.
                    lastX = event.x
                    setValue(currentValue + delta)
                }
            }
        }
        // Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val center = width / 2f
        // The loop starts at the value under the left edge, truncated, and ends one unit past the
        // right edge. With width 400, gap 20 and value 100.5, v runs from 90 to 111; tick 90 at x
        // -10 falls off-screen.
        var v = (currentValue - center / gap).toInt()
        while (v <= currentValue + center / gap + 1) {
            val x = center + (v - currentValue) * gap
            if (v >= minValue && v <= maxValue) {
                // Every integer divisible by 10 gets a half-height tick, and the others a
                // quarter-height tick.
                val h = if (v % 10 == 0) height * 0.5f else height * 0.25f
                canvas.drawLine(x, 0f, x, h, paint)
            }
            v++
        }
        // Drawn after the ticks, so the indicator stays on top at the centre.
        canvas.drawLine(center, 0f, center, height * 0.7f, indicator)
    }
}
