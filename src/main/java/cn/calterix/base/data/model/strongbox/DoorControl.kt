package cn.calterix.base.data.model.strongbox

/*开关门控制协议*/
data class DoorControl(
    val DoorType: Int,
    //控制开关 0是关，1是开
    val action: Int,
    val Password: String

)
