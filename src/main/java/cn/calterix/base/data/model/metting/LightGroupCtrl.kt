/*
 * Holds integer control values for one light group; DelayTime and FadeTime default to zero when
 * they are left out.
 */
package cn.calterix.base.data.model.metting

data class LightGroupCtrl(
    val LightGroup: Int,
    val Switch: Int,
    val Brightness: Int,
    val ColorTemp: Int,
    val DelayTime: Int = 0,
    val FadeTime: Int = 0
)
