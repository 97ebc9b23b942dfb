/*
 * Wraps a left door property object in the field named prop.
 */
package cn.calterix.base.data.model.room.wealth

data class LeftParam(
    val prop: LProp
)
