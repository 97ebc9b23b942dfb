@file:JvmName("UDPServiceKt")

package com.lorrero.app.ui.room.treasure.udp

/*用户触发*/
const val TYPE_IN = "enterareadetection"
/**
 * User-triggered area entry and exit event types.
 */
const val TYPE_OUT = "exitareadetection"

/*安防触发*/
const val TYPE_INVASION = "fielddetection"
const val TYPE_B = "MotionDetectBegin"
const val TYPE_E = "MotionDetectEnd"
