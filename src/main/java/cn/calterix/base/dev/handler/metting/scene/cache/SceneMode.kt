/*
 * Whole scene snapshot that SceneCache serialises to JSON: per-light and per-circuit air settings
 * plus three on/off flags.
 */
package cn.calterix.base.dev.handler.metting.scene.cache

data class SceneMode(
    val sceneName: String,
    val lightList: List<cn.calterix.base.dev.handler.metting.scene.cache.LightMode>,
    val airControlMode: List<cn.calterix.base.dev.handler.metting.scene.cache.AirControlMode>,
    val airExhaustIsOpen: Boolean,
    val windCurtainIsOpen: Boolean,
    val projectionIsOpen: Boolean
)
