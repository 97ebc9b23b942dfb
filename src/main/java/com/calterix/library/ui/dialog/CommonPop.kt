/*
 * Builds a popup with room and home switches whose starting states come from the constructor. Each
 * click reports the switch's checked state to listener with type 0 (room) or 1 (home). Clicks go
 * through the click throttle in lastClickTime, which the other pops also use. The popup sizes
 * itself from its own content and opens left of an anchor, going upward when the anchor is low on
 * screen.
 */
package com.calterix.library.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.PopupWindow
import androidx.appcompat.widget.SwitchCompat
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime

/**
 * 所有房间Pop
 */
class CommonPop constructor(context: Context, roomHide: Boolean = false, homeHide: Boolean = false, var listener: ((ishide: Boolean, type: Int) -> Unit)? = null) ://type 0所有房间 1所有服务
    PopupWindow(context) {
    /**
     * Inflated once in init and kept for measuring; it is also the popup's contentView.
     */
    var view: View

    init {
        view = LayoutInflater.from(context).inflate(R.layout.common_pop, null)
        view.findViewById<SwitchCompat>(R.id.room_switch).apply {
            isChecked = roomHide
            setOnClickListener {
                // Ignore clicks within 800 ms of the last one, except on checkable views
                val currentTimeMillis = System.currentTimeMillis()
                // A SwitchCompat is Checkable, so this test always passes here and every toggle is
                // reported.
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // CompoundButton toggles before running the click listener, so isChecked
                    // already holds the new state.
                    listener?.invoke(isChecked, 0)
                }
            }
        }
        view.findViewById<SwitchCompat>(R.id.home_switch).apply {
            isChecked = homeHide
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    listener?.invoke(isChecked, 1)
                }
            }
        }
        contentView = view
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun getMenuWidth(): Int {
        // A spec of 0 is UNSPECIFIED, so this yields the content's natural size on every call.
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
        // Example: an anchor whose top is at y 1200 px gives a y offset of minus the menu height,
        // so the menu opens above it; at y 400 the offset is 0 and it drops below.
        super.showAsDropDown(anchor, -this.getMenuWidth(), if (location[1] > 1000) -this.getMenuHeight() else 0, Gravity.BOTTOM or Gravity.RIGHT)

    }
}
