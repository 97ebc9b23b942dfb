/*
 * Holds the left door switch property as a string, defaulting to "0".
 */
package cn.calterix.base.data.model.room.wealth

data class LProp(
    val WIDLeftDoorSw: String = "0"
)
