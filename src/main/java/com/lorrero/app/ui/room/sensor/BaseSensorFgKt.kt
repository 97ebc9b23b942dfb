@file:JvmName("BaseSensorFgKt")

package com.lorrero.app.ui.room.sensor

/**
 * 传感器设备参数的Key
 */
const val KEY_SENSOR = "keySensor"
