/*
 * Writes t1 and t2 into tvcontet1 and tvcontet4, each with 时 inserted after two characters and 分
 * appended.
 */
package com.lorrero.app.ui.room.water

import android.widget.TextView

import com.lorrero.app.R

internal class TimeTextUpdate(private val activity: AutoSettingActivity, private val t1: String, private val t2: String) : () -> Unit {
    override fun invoke() {
        // For example, "0830" shows as 08时30分.
        activity.findViewById<TextView>(R.id.tvcontet1).text = StringBuilder(t1).insert(2, "时").append("分")
        activity.findViewById<TextView>(R.id.tvcontet4).text = StringBuilder(t2).insert(2, "时").append("分")
    }
}
