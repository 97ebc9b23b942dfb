/*
 * AC mode; AirControlAction sends cold as 1 and hot as 4.
 */
package cn.calterix.base.dev.handler.metting.scene.action

enum class AirMode {
    cold,
    hot
}
