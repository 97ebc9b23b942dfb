/*
 * On each scroll change, the position is checked against the first child's measured height. A
 * vertical move whose viewport bottom reaches the child's bottom fires onScrollToEnd. Otherwise, a
 * vertical move to the top fires onScrollToStart.
 */
package cn.calterix.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells when it reaches its end (to load the next page) or its start.
 */
class MonitorNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    interface OnScrollChangeListener {
        fun onScrollToEnd()
        fun onScrollToStart()
    }

    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val child = getChildAt(0) ?: return
        // t != oldt ignores horizontal-only changes. With height 800 and a child 2000 tall, any t
        // of 1200 or more fires, again on every further vertical move there. When the content is
        // shorter than the view, end wins over start.
        if (t != oldt && t + height >= child.measuredHeight) {
            listener?.onScrollToEnd()
        } else if (t != oldt && t == 0) {
            listener?.onScrollToStart()
        }
    }
}
