/*
 * Activity that only hands the activity_alarm_host layout to BaseAct's layout hook.
 */
package com.lorrero.app.ui.room.alarmHost

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class AlarmHostActivity : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_host
    }
}
