/*
 * Opens SleepActivity from the bed screen once per accepted click, passing each of the activity's
 * virtual sleep devices as a Tpair of its name and device name.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime

import com.lorrero.app.ui.room.sleep.SleepActivity
import com.lorrero.app.ui.room.sleep.Tpair

class OpenSleepReportClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        // Clicks that come within time ms of the last accepted click on this view are dropped, but
        // Checkable views pass every time; for example, with time 500, a click 300 ms after the
        // last accepted one is ignored.
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            thisSingleClick.run {
                // If virtualSleep is null, the list stays empty and SleepActivity still starts.
                val list: ArrayList<Tpair> = arrayListOf()
                activity.virtualSleep?.forEach {
                    list.add(Tpair(it.name,it.deviceName))
                }
                Intent(activity,SleepActivity::class.java).apply {
                    // The key "DeviceList" must match the one SleepActivity reads back.
                    putParcelableArrayListExtra("DeviceList", list)
                }.also { activity.startActivity(it) }
            }
        }

    }
}
