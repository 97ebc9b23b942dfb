/*
 * Mutable, serializable record of one product service; apart from id, every field is nullable and
 * starts as null.
 */
package cn.calterix.base.data.model

import java.io.Serializable

/**
 * 产品属性
 */
class DeviceServiceInfo : Serializable{
    var enterpriseId: String? = null
    var identifier: String? = null
    var serviceName: String? = null
    var productId: String? = null
    var productKey: String? = null
    /**
     * Unlike the other fields, id is never null and starts as an empty string.
     */
    var id: String = ""
    var sortNum: Any? = null
    var isDisable: String?= null

}
