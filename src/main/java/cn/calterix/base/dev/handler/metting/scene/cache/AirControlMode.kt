/*
 * Immutable record of one air-control circuit's settings, mostly held as strings.
 */
package cn.calterix.base.dev.handler.metting.scene.cache

data class AirControlMode(
    val looperIndex: Int,   //回路位置
    val switch: String,
    val mode: String,
    val windSpeed: String,
    val temper: String
)
