/*
 * Shows a popup with start and stop entries. A tap closes the popup, then sends 0 for start or 1
 * for stop to listener. Taps pass through the lastClickTime throttle shared with the other pops.
 * The popup is placed beside an anchor using its own measured size.
 */
package com.calterix.library.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.PopupWindow
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime

/**
 * 工程执行弹窗
 */
class ExecPop constructor(context: Context, var listener: ((Int) -> Unit)? = null) :
    PopupWindow(context) {
    var view: View

    init {
        view = LayoutInflater.from(context).inflate(R.layout.exec_pop, null)
        view.findViewById<TextView>(R.id.tv_exec_start).apply {
            setOnClickListener {
                // Ignore clicks within 800 ms of the last one, except on checkable views
                val currentTimeMillis = System.currentTimeMillis()
                // Passes when more than 800 ms have gone since the last throttled click or when
                // the view is Checkable; a second tap 300 ms after the first is dropped.
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // Dismissing first means the popup is already closed when the listener runs.
                    dismiss()
                    listener?.invoke(0)
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_exec_stop).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    dismiss()
                    listener?.invoke(1)
                }
            }
        }
        contentView = view

        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun getMenuWidth(): Int {
        // Measuring with spec 0, UNSPECIFIED, gives the content's natural size each time.
        view.measure(0, 0)
        return view.measuredWidth
    }

    fun getMenuHeight(): Int {
        view.measure(0, 0)
        return view.measuredHeight
    }

    fun show(anchor: View) {
        val location = intArrayOf(0, 0)
        anchor.getLocationOnScreen(location)
        // The x offset of minus the menu width puts the menu to the anchor's left. A y above 1000
        // px also flips it upward by its height.
        super.showAsDropDown(
            anchor,
            -this.getMenuWidth(),
            if (location[1] > 1000) -this.getMenuHeight() else 0,
            Gravity.BOTTOM or Gravity.RIGHT
        )

    }
}
