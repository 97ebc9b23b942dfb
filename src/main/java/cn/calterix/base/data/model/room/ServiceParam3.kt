package cn.calterix.base.data.model.room

/**
 * 服务参数
 */
data class ServiceParam3(
        var dataType: String = "",
        var identifier: String = "",
        var name: String = "",
        var value: String = "",
)
