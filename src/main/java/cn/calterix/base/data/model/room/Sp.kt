/*
 * Immutable record whose every field has a default, so it can be built with no arguments; text
 * fields start as empty strings.
 */
package cn.calterix.base.data.model.room

/**
 * Each Any default is a new Any(), so two default-built instances are not equal under the
 * generated equals.
 */
data class Sp(
    val createBy: String="",
    val createTime: String="",
    val custom: Any=Any(),
    val dataSpecs: Any=Any(),
    val dataSpecsList: Any=Any(),
    val dataType: String="",
    val deviceServiceId: String="",
    val direction: Any=Any(),
    val enterpriseId: Any=Any(),
    val homeId: Any=Any(),
    val id: String="",
    val identifier: String="",
    val isDisable: String="",
    val isEdit: String="",
    val name: String="",
    val paraOrder: Any=Any(),
    val sortNum: Any=Any(),
    val updateBy: String="",
    val updateTime: String="",
    val userId: Any=Any(),
    val value: String=""
)
