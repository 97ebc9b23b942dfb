/*
 * Immutable holder for a remaining time split into hours, minutes and seconds.
 */
package cn.calterix.base.dev.handler.smartWardrobe

data class WardrobeTimeData(
    val LeftHour: Int,
    val LeftMin: Int,
    val LeftSec: Int,
)
