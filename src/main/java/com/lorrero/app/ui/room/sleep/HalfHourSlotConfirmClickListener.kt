/*
 * Turns an hour and minute picked on two wheels into a half-hour slot. The end time is derived as
 * the start plus 30 minutes, wrapping past midnight. block receives the start and end as compact
 * strings, the start as an hour:minute string, and the start in seconds since midnight. The dialog
 * then closes. Repeat taps within timeMillis1 on clickTarget1 are ignored.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getNumFormat
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class HalfHourSlotConfirmClickListener(
    private val clickTarget1: View,
    private val timeMillis1: Long,
    private val hh: Ref.ObjectRef<WheelView<String>>,
    private val mm: Ref.ObjectRef<WheelView<String>>,
    private val block: (lStart: String,lEnd:String,resultTime:String,second:Int) -> Unit,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            // The selected positions themselves are used as the hour and minute numbers.
            val st1 = hh.element.getSelectedItemPosition()
            val st2 = mm.element.getSelectedItemPosition()
            var en1 = 0
            var en2 = 0
            // Adding 30 minutes: 10:45 gives 11:15 by carrying an hour, and 10:20 gives 10:50 with
            // no carry.
            if(st2>=30){
                en1 = st1+1
                en2 = st2 - 30
            }else{
                en1 = st1
                en2 = st2+30
            }
            // Wraps past midnight: a start of 23:40 gives en1 24, which becomes 0, so the end is
            // 00:10.
            if(en1 > 23){
                en1 -= 24
            }
            val startHour = st1.getNumFormat()

            val startMinute = st2.getNumFormat()

            val endHour = en1.getNumFormat()

            val endMinute = en2.getNumFormat()

            // startTime and endTime join hour and minute with no separator, while resultTime puts
            // a colon between them.
            val startTime = "$startHour$startMinute"
            val endTime = "$endHour$endMinute"
            val resultTime = "$startHour:$startMinute"
            // The start in seconds since midnight, e.g. 10:45 gives 10*3600 + 45*60 = 38700; the
            // end time plays no part in it.
            val timeLong = st1*60*60+st2*60

            block.invoke(startTime,endTime,resultTime,timeLong)
            dialog.dismiss()
        }
    }
}
