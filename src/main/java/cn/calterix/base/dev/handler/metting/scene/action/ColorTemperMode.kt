/*
 * Light colour mode; LightAction maps warm to 2700, cold to 6500 and default to 5000.
 */
package cn.calterix.base.dev.handler.metting.scene.action

enum class ColorTemperMode {
    warm,
    default,
    cold
}
