/*
 * Callbacks the meeting-room screen implements, on top of BaseView. The handler side calls them to
 * refresh scene states, to show switch states for lights, curtain, exhaust and projection, to
 * report gateway connect and disconnect, and to signal that device handlers are initialised. The
 * provider methods build the per-device view for a given CommonlyUsedDevice.
 */
package cn.calterix.base.dev.handler.metting

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airControl.MettingAirControlView
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustView
import cn.calterix.base.dev.handler.metting.curtain.CurtainView
import cn.calterix.base.dev.handler.metting.light.left.LeftLightView
import cn.calterix.base.dev.handler.metting.light.right.RightLightView
import cn.calterix.base.dev.handler.tvStand.base.BaseView

/**
 * Function: 设置 主页会议室 界面
 *              设置  更新 会议室 设备
 */
interface MettingView : BaseView {

    fun updateTalkSceneState()

    fun updateProjectionSceneState()

    fun updateLeaveSceneState()

    fun changeLightSwitch(isOpen: Boolean)

    fun changeCurtainSwitch(isOpen: Boolean)

    fun changeAirExhaustSwitch(isOpen: Boolean)

    fun changeProjectionSwitch(isOpen: Boolean)

    fun onGatewayConnected()

    fun onGatewayDisConnect()

    /**
     * Called once device handlers have been set up, after which the views can be bound.
     */
    fun onAfterInitDeviceHandler()

    fun providerLeftLightView(commonlyUsedDevice: CommonlyUsedDevice): LeftLightView

    fun providerRightLightView(commonlyUsedDevice: CommonlyUsedDevice): RightLightView

    fun providerAirControlView(commonlyUsedDevice: CommonlyUsedDevice): MettingAirControlView

    fun providerCurtainView(commonlyUsedDevice: CommonlyUsedDevice): CurtainView

    fun providerAirExhaustView(commonlyUsedDevice: CommonlyUsedDevice): AirExhaustView
}
