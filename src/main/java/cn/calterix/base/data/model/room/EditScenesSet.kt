package cn.calterix.base.data.model.room

/**
 * ScenesSetVo.,creat act need it
* */
data class EditScenesSet(
    var id: String = "",
    var actionType: String,
    var deviceAttrKey: String,
    var deviceAttrValue: String,
    var deviceId: String,
    var dataType: String //数据形式 触发条件设置values : value
) {
}
