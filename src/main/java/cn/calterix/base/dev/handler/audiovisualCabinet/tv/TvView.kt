/*
 * Callbacks a TV view receives when cabinet attributes change; most pass the attribute's raw
 * string value, while light brightness arrives as an Int.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

/**
 * 视听柜电视view
 */
interface TvView : BaseDeviceView<TvAttrProvider> {
    /**
     * 更新展示模式开关的状态
     */
    fun onUpdateShowModeSwState(deviceAttrValue: String)

    /**
     * 更新电视模式开关的状态
     */
    fun onUpdateTvModeSwitch(attrValue: String)

    fun onUpdateTVSwitch(attrValue: String)
    /**
     * 更新展示模式灯的亮度
     */
    fun onUpdateBookCabInBakLtBrightnessState(deviceAttrValue: String)

    /**
     * Takes a number rather than the attribute's string value.
     */
    fun onUpdateTVLightState(brightness: Int)

    fun onUpdateAutoTrackState(attrValue: String)

    fun onUpdateLocationState(attrValue: String)

}
