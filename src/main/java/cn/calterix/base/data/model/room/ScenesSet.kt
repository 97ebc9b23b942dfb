package cn.calterix.base.data.model.room

/**
 * Same fields as EditScenesSet without id; no defaults, so every field is required.
 */
data class ScenesSet(
    var actionType: String,
    var deviceAttrKey:String,
    var deviceAttrValue:String,
    var deviceId: String,
    var dataType: String //数据形式 触发条件设置values : value
) {
}
