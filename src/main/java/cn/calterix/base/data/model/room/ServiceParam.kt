package cn.calterix.base.data.model.room

/**
 * 服务参数
 */
data class ServiceParam(
    var identifier: String = "",
    var name: String = "",
    var value: String = "",
    var dataType: String = "",
)
