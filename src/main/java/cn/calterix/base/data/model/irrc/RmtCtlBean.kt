/*
 * Holds thirteen record fields, all Strings, including isDisable and the time fields, except
 * deviceTypeId and brandId, which are Ints.
 */
package cn.calterix.base.data.model.irrc

data class RmtCtlBean(
    val id: String,
    val sortNum: String,
    val isDisable: String,
    val createTime: String,
    val createBy: String,
    val updateBy: String,
    val updateTime: String,
    val deviceId: String,
    val name: String,
    val modelId: String,
    val deviceTypeId: Int,
    val brandId: Int,
    val icon: String
)
