package cn.calterix.base.dev.handler.strongbox.gateway.message

//------------ControlBackUp-----------------
data class ControlBackUpData(val MotorType:Int, val action:Int)
