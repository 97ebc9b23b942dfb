package cn.calterix.base.data.model.bluetooth

/**
 * 蓝牙应答: code 为设备回传的帧(如 "FE 00 01 FF")
 */
open class BluetoothResponse(val code: String)
