/*
 * A screen that keeps DevBaseAct's behaviour and only supplies the activity_plug layout.
 */
package com.lorrero.app.ui.room

import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

/**智能插座
 */
class PlugAct : DevBaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_plug
    }
}
