/*
 * Callbacks the left light handler drives: the before and after notices bracket each attribute
 * change, and the three per-loop methods receive the raw attribute string together with the loop
 * index it belongs to.
 */
package cn.calterix.base.dev.handler.metting.light.left

import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface LeftLightView : BaseDeviceView<LightAttrProvider> {
    /**
     * 绑定左侧的代理
     */
    fun bindLeftLightHandler(leftLightHandler: LightHandler)

    /**
     * 属性更新后
     */
    fun onAfterAttrChanged(attrProvider: LightAttrProvider)

    /**
     * 属性更新前
     */
    fun onBeforeAttrChanged(attrProvider: LightAttrProvider)

    /**
     * 亮度更新到视图
     */
    fun onUpdateLeftBrightnessAttr(attrValue: String, loopIndex: Int)

    /**
     * 更新色彩到视图
     */
    fun onUpdateLeftColorTemperAttr(attrValue: String, loopIndex: Int)

    /**
     * 更新开关属性值到视图
     */
    fun onUpdateLeftSwitchAttr(attrValue: String, loopIndex: Int)
}
