package cn.calterix.base.dev.handler.curtain

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

/**
 * @Package:cn.calterix.base.dev.handler.curtain
 * @ClassName: CurtainView
 */
interface CurtainView: BaseDeviceView<CurtainAttrProvider>,  OnTriggerListener<CurtainAttrProvider> {


    // 外光板灯开关
    fun onUpdateOutlineLightSwitch(deviceAttrValue: String)

    // 外光板灯明暗
    fun onUpdateOutlineLightBrightness(deviceAttrValue: String)

    // 氛围灯开关
    fun onUpdateAtmoLightSwitch(deviceAttrValue: String)

    // 氛围灯明暗
    fun onUpdateAtmoLightBrightness(deviceAttrValue: String)

    // 氛围灯工作模式
    fun onUpdateAtmoLightWorkMode(deviceAttrValue: String)

    // 氛围灯工作颜色
    fun onUpdateAtmoLightWorkColor(deviceAttrValue: String)


}
