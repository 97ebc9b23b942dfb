/*
 * Wraps a right door property object in the field named prop.
 */
package cn.calterix.base.data.model.room.wealth

data class RightParam(
    val prop: RProp
)
