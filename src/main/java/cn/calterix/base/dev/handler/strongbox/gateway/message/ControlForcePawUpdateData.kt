package cn.calterix.base.dev.handler.strongbox.gateway.message

//---------ControlForcePawUpdate-------------
data class ControlForcePawUpdateData(val NewPasswd: String)
