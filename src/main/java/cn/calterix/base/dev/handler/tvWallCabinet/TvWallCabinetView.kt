/*
 * Declares the UI callbacks for the tv wall cabinet view, which also receives OnTriggerListener
 * calls before and after attribute changes, typed to TvWallCabinetAttrProvider.
 */
package cn.calterix.base.dev.handler.tvWallCabinet

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

/**
 * 一代电视柜ui 相关接口
 */
interface TvWallCabinetView : BaseDeviceView<TvWallCabinetAttrProvider>, OnTriggerListener<TvWallCabinetAttrProvider> {

    /**
     * Switch, location and mode updates pass the raw attribute value string, while light updates
     * pass an Int brightness.
     */
    fun onUpdateTVSwitch(attrValue: String)

    fun onUpdateTvModeSwitch(attrValue: String)

    fun onUpdateLeisureModeSwitch(attrValue: String)

    fun onUpdateTVLightState(brightness: Int)

    fun onUpdateLeisureLightState(brightness: Int)

    fun onUpdateMainLightState(brightness: Int)

    fun onUpdateLocationState(attrValue: String)

    fun onUpdateRotateTurnSwitch(attrValue: String)

    fun onUpdateAutoTrackState(attrValue: String)

    fun onUpdateTurntableCycleLtSw(deviceAttrValue: String)

    fun onUpdateTurntableNeonLtSw(deviceAttrValue: String)

    fun onUpdateLeisureLightStateB(brightness: Int)
}
