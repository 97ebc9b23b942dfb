/*
 * A device model that adds a string-to-string map and a list of window statuses.
 */
package com.lorrero.app.ui.room.ventilation

import cn.calterix.base.data.model.WindowStatus

import com.lorrero.app.ui.base.DeviceModel

class VentilationModel : DeviceModel() {
    val hashMap = HashMap<String, String>()
    val windowStatus = ArrayList<WindowStatus>()
}
