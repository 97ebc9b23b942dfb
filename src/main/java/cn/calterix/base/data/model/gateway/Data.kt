/*
 * Holds a home id paired with its owner id, both required.
 */
package cn.calterix.base.data.model.gateway

data class Data(
    val homeId:String,
    val ownerId:String
)
