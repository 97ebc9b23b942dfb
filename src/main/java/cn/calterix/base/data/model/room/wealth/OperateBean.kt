/*
 * Operation reply carrying only a result string, empty by default.
 */
package cn.calterix.base.data.model.room.wealth

data class OperateBean(
    val result: String = ""
)
