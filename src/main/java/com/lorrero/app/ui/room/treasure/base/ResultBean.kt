/*
 * Scan or reply message holding a code, a device list and a type that defaults to -999.
 */
package com.lorrero.app.ui.room.treasure.base

import android.bluetooth.BluetoothDevice

//自定义回复bean
data class ResultBean(val code: Int = CODE_SUCCESS,
                      val btList: MutableList<BluetoothDevice> = mutableListOf(),
                      val type: Int = -999) {
    override fun toString(): String {
        return "ResultBean(code=$code, type=$type, btList=$btList)"
    }
}
