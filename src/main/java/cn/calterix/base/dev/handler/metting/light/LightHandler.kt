/*
 * Declares the per-loop light controls a view drives, plus a shared isTrigger flag, and converts
 * between a colour temperature in K and the RGB colour JSON.
 */
package cn.calterix.base.dev.handler.metting.light

import cn.calterix.base.data.vm.device.TreeColor
import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler
import cn.calterix.base.utils.DaliLightUtil

import com.blankj.utilcode.util.GsonUtils

interface LightHandler : DeviceHandler {

    fun getAttrProvider(): LightAttrProvider

    fun isLightOpen(loopIndex: Int): Boolean

    fun changeMainSwitch(isOpen: Boolean, colorTemper:Int, groupIndex:Int, loopIndex: Int)

    fun changeLight(brightness: Int, colorTemper:Int, groupIndex:Int, loopIndex:Int)

    fun getBrightness(loopIndex: Int): String

    var isTrigger: Boolean

    companion object{

        // K:2700-6500, 返回2700-6500的K
        fun rgb2k(colorTemp: String): Int {
            // Only the Red channel of the parsed colour is used for the lookup; any K outside
            // 2700..6500, for example 7000, falls back to 2700.
            val treeColor = GsonUtils.fromJson(
                colorTemp,
                TreeColor::class.java
            )
            return DaliLightUtil.getLightByR(treeColor.Red).k.takeIf { it in 2700..6500 } ?: 2700
        }

        // 根据K值返回对应RGB颜色的json
        fun k2rgb(k: Int): String {
            // Looks up the RGB for k and serializes it as TreeColor JSON, the reverse direction of
            // rgb2k.
            val colorRGB = DaliLightUtil.getLightByK(k)
            return GsonUtils.toJson(TreeColor(colorRGB.r, colorRGB.g, colorRGB.b))
        }
    }
}
