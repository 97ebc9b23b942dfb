/*
 * A RecyclerView that runs an optional callback on each touch-down. When scrollable is false, it
 * consumes every touch so that neither the list nor its items react.
 */
package com.lorrero.app.ui.room

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R

class MyRv @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {
    var scrollable = true
    var l: (() -> Unit)? = null
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // The callback runs before the scrollable check, so it still fires while touches are
            // blocked.
            l?.invoke()
        }
        if (!scrollable) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
