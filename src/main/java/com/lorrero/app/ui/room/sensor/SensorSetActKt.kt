@file:JvmName("SensorSetActKt")

package com.lorrero.app.ui.room.sensor

import cn.calterix.base.data.model.home.CommonlyUsedDevice

/**
 * Process-wide mutable state shared by every SensorSetAct. Later assignments affect the next
 * activity created.
 */
var dataList: MutableList<CommonlyUsedDevice> = arrayListOf()
