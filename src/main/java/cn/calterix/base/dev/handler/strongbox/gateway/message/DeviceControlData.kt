package cn.calterix.base.dev.handler.strongbox.gateway.message

//-----------device control msg --------------------
data class DeviceControlData<out T>(val srv_id: String, val srv_input: T)
