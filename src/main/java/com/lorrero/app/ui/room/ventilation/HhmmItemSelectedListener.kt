/*
 * Enforces a 30-minute floor on the hour and minute wheels: whichever wheel moves, an hour
 * position of 0 with a minute position below 30 moves the minute wheel to 30.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class HhmmItemSelectedListener (
    private val hh: Ref.ObjectRef<View>,
    private val mm: Ref.ObjectRef<View>,
    ) : WheelView.OnItemSelectedListener<String> {
        override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
            // 运行时长至少30分钟
            val hour = (hh.element as WheelView<*>).selectedItemPosition
            val minuteWheel = mm.element as WheelView<*>
            // For example 0 h 10 min becomes 0 h 30 min, while 1 h 10 min is left as is.
            if (hour == 0 && minuteWheel.selectedItemPosition < 30) {
                minuteWheel.setSelectedItemPosition(30)
            }
        }
    }
