package cn.calterix.base.dev.handler.strongbox.gateway.message

//------------ControlDoor-----------------
data class ControlDoorData(val DoorType: Int, val action: Int, val Password: String)
