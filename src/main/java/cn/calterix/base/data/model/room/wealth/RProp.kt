/*
 * Holds the right door switch property as a string, defaulting to "0".
 */
package cn.calterix.base.data.model.room.wealth

data class RProp(
    val WIDRightDoorSw: String = "0"
)
