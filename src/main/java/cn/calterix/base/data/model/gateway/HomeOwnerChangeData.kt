/*
 * Holds four read-only strings; equality and hashing compare all four by value.
 */
package cn.calterix.base.data.model.gateway

data class HomeOwnerChangeData(
    /**
     * 原家庭ID
     */
    val homeId: String,
    /**
     * homeId的新业主ID
     */
    val ownerId: String,
    val appReqMachineCode: String,
    val text: String
)
