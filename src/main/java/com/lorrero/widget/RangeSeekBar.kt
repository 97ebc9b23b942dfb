/*
 * Subclasses the library seek bar to expose the left thumb as an Int progress and to accept the
 * app's OnRangeChangedListener, which it wraps in a library listener.
 */
package com.lorrero.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The app's range seek bar: the library bar (com.jaygoo.widget) whose listener hears this view.
 */
open class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.jaygoo.widget.RangeSeekBar(context, attrs, defStyleAttr) {

    /** The left thumb's value, as whole steps. */
    var progress: Int
        get() = leftSeekBar.progress.toInt()
        set(value) = setProgress(value.toFloat())

    /**
     * The inner call resolves to the library's overload by argument type, not back to this method.
     * Each callback passes this view instead of the library's view argument, and a null listener
     * is handed on as null.
     */
    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        setOnRangeChangedListener(listener?.let { l ->
            object : com.jaygoo.widget.OnRangeChangedListener {
                override fun onRangeChanged(view: com.jaygoo.widget.RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) =
                    l.onRangeChanged(this@RangeSeekBar, leftValue, rightValue, isFromUser)

                override fun onStartTrackingTouch(view: com.jaygoo.widget.RangeSeekBar, isLeft: Boolean) =
                    l.onStartTrackingTouch(this@RangeSeekBar, isLeft)

                override fun onStopTrackingTouch(view: com.jaygoo.widget.RangeSeekBar, isLeft: Boolean) =
                    l.onStopTrackingTouch(this@RangeSeekBar, isLeft)
            }
        })
    }
}
