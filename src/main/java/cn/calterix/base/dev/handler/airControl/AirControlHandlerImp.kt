/*
 * Controls an air conditioner on top of BaseAttrHandler. An AirControlProviderImp supplies the
 * attribute items, and one trigger/state pair is registered for each attribute. When loading
 * finishes, every attribute value is pushed to the AirControlView. Each user command first checks
 * the network. Switch and temperature commands also write the new value into the cached attribute
 * and refresh before sending it with setDeviceAttr, and the result is observed through
 * commonObserver with the bound fragment.
 */
package cn.calterix.base.dev.handler.airControl

import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.dev.handler.airControl.attrTrigger.state.LoopOnlineState
import cn.calterix.base.dev.handler.airControl.attrTrigger.state.ModeState
import cn.calterix.base.dev.handler.airControl.attrTrigger.state.SwitchState
import cn.calterix.base.dev.handler.airControl.attrTrigger.state.TemperState
import cn.calterix.base.dev.handler.airControl.attrTrigger.state.WindSpeedState
import cn.calterix.base.dev.handler.airControl.attrTrigger.trigger.LoopOnlineTrigger
import cn.calterix.base.dev.handler.airControl.attrTrigger.trigger.ModeTrigger
import cn.calterix.base.dev.handler.airControl.attrTrigger.trigger.SwitchTrigger
import cn.calterix.base.dev.handler.airControl.attrTrigger.trigger.TemperTrigger
import cn.calterix.base.dev.handler.airControl.attrTrigger.trigger.WindSpeedTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

/**
 *空调；节点设备->属性处理
 */
class AirControlHandlerImp(view: AirControlView, device: CommonlyUsedDevice) :
        BaseAttrHandler<AirControlView, AirControlProvider>(view, device),
        OnTriggerListener<AirControlProvider>,
        AirControlHandler {

    /**
     * Builds the provider for this device; the triggers below and all obtain calls in this class
     * read from it.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): AirControlProvider {
        return AirControlProviderImp(device)
    }

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<AirControlProvider>) {
        // The block receives the view as it, so each state object is built against that view and
        // the shared provider.
        executeOnView {
            //设置触发器
            attrTriggerManager.addTrigger(
                SwitchTrigger(attrProvider), SwitchState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                ModeTrigger(attrProvider), ModeState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                WindSpeedTrigger(attrProvider), WindSpeedState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                TemperTrigger(attrProvider), TemperState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                LoopOnlineTrigger(attrProvider), LoopOnlineState(it, attrProvider)
            )
            // Registers this handler so onBeforeAttrChanged and onAfterAttrChanged are called
            // around attribute changes.
            attrTriggerManager.setTriggerListener(this)
        }
    }

    //属性变化前调用
    override fun onBeforeAttrChanged(attrProvider: AirControlProvider) {}

    /**
     * Forwards the change to the view only if one is still attached; otherwise it is dropped.
     */
    override fun onAfterAttrChanged(attrProvider: AirControlProvider) {
        getView()?.onAfterAttrChanged(attrProvider)
    }

    /**
     * 属性加载结束时调用，将设备状态绑定到UI。
     */
    override fun onLoadAttrFinish(attrProvider: AirControlProvider) {
        // The provider is bound to deviceInfo before bindDeviceStatus reads its attributes. The
        // later getView()!! throws if no view is attached at this point.
        super.onLoadAttrFinish(attrProvider)
        //将回路对应的设备信息
        attrProvider.bindAirControl(deviceInfo)
        bindDeviceStatus(getView()!!)
    }

    /**
     * Holds the latest detail from onLoadDeviceStateFinish; it stays null until that callback
     * runs.
     */
    private var deviceDetail: DeviceDetailBean? = null

    override fun onLoadDeviceStateFinish(deviceDetail: DeviceDetailBean) {
        super.onLoadDeviceStateFinish(deviceDetail)
        this.deviceDetail = deviceDetail
    }

    /**
     * 更新设置项
     */
    private fun bindDeviceStatus(view: AirControlView) {
        // Each attribute the provider lacks is skipped without a call. onBindDeviceStatusFinish is
        // still called last, even if every attribute is missing.
        attrProvider.obtainSwitchAttr()?.apply {
            view.onUpdateSwitchAttr(deviceAttrValue)
        }

        attrProvider.obtainModeAttr()?.apply {
            view.onUpdateModeAttr(deviceAttrValue)
        }

        attrProvider.obtainWindSpeedAttr()?.apply {
            view.onUpdateWindSpeedAttr(deviceAttrValue)
        }

        attrProvider.obtainTemperAttr()?.apply {
            view.onUpdateTemperAttr(deviceAttrValue)
        }

        attrProvider.obtainLoopOnLineAttr()?.apply {
            view.onUpdateLoopOnlineAttr(deviceAttrValue)
        }
        view.onBindDeviceStatusFinish(attrProvider)
    }

    /**
     * True only when the switch value is exactly "0"; a missing switch attribute yields false.
     */
    override val isAirControlClose: Boolean
        get() = attrProvider.obtainSwitchAttr()?.deviceAttrValue == "0"

    /**
     * Throws NullPointerException if the provider has no mode attribute, and the same holds for
     * the two getters below.
     */
    override val currMode: DeviceAttrBeanItem
        get() = attrProvider.obtainModeAttr()!!

    override val currWinSpeed: DeviceAttrBeanItem
        get() = attrProvider.obtainWindSpeedAttr()!!

    override val currTemp: DeviceAttrBeanItem
        get() = attrProvider.obtainTemperAttr()!!

    override val isOnLine: Boolean
        get() = deviceInfo.status == "online"

    /**
     * Passed to commonObserver and showTipView; it stays null until bindFragment is called.
     */
    var fragment: Fragment? = null
    override fun bindFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun changeSwitch() {
        if (!checkNetWork()) return
        val attr = attrProvider.obtainSwitchAttr() ?: return
        // Toggles the value: "0" becomes "1", and any other value, including "1", becomes "0".
        val attrValue = "${if (attr.deviceAttrValue == "0") 1 else 0}"
        // Updates the cached value before the request so refreshDeviceAttr shows the new state at
        // once.
        attrProvider.obtainSwitchAttr()?.deviceAttrValue = attrValue
        refreshDeviceAttr()

        val data = setDeviceAttr(attrProvider.switchAttrKey, attrValue)
        executeOnView {
            commonObserver(it, data, fragment = fragment)
        }
    }

    /**
     * Writes the given value without checking it, then follows the same refresh-and-send path as
     * the toggle.
     */
    override fun changeSwitch(attrValue: String) {
        if (!checkNetWork()) return
        attrProvider.obtainSwitchAttr()?.deviceAttrValue = attrValue
        refreshDeviceAttr()

        val data = setDeviceAttr(attrProvider.switchAttrKey, attrValue)
        executeOnView {
            commonObserver(it, data, fragment = fragment)
        }
    }

    /**
     * Unlike the switch and temperature commands, this leaves the cached mode attribute untouched
     * and does not call refreshDeviceAttr before sending. changeWindSpeed works the same way.
     */
    override fun changeMode(attrValue: String) {
        if (!checkNetWork()) return
        val data = setDeviceAttr(attrProvider.modeAttrKey, attrValue)
        executeOnView {
            commonObserver(it, data, fragment = fragment)
        }
    }

    override fun changeWindSpeed(attrValue: String) {
        if (!checkNetWork()) return
        val data = setDeviceAttr(attrProvider.windSpeedAttrKey, attrValue)
        executeOnView {
            commonObserver(it, data, fragment = fragment)
        }
    }

    override fun temperJian() {
        if (!checkNetWork()) return
        val attr = attrProvider.obtainTemperAttr() ?: return
        // A cached value of "26" gives "25". A value that is not an integer makes parseInt throw
        // NumberFormatException. The range check happens in changedTemper, not here.
        val attrValue = "${Integer.parseInt(attr.deviceAttrValue) - 1}"
        changedTemper(attrValue)
    }

    override fun temperJia() {
        if (!checkNetWork()) return
        val attr = attrProvider.obtainTemperAttr() ?: return
        val attrValue = "${Integer.parseInt(attr.deviceAttrValue) + 1}"
        changedTemper(attrValue)
    }

    /**
     * Also reached directly from outside. A non-integer attrValue throws NumberFormatException
     * before any check runs.
     */
    override fun changedTemper(attrValue: String) {
        val value = Integer.parseInt(attrValue)
        // Valid range is 16 to 32 inclusive. At 16, temperJian asks for 15 and only the minimum
        // tip is shown; nothing is stored or sent.
        if (value < 16) {
            showTipView(fragment, "已达最低温度")
            return
        } else if (value > 32) {
            showTipView(fragment, "已达最高温度")
            return
        }

        // Runs after the range check, so an out-of-range value shows its tip even without a
        // network. Calls from temperJian and temperJia check the network a second time here.
        if (!checkNetWork()) return
        attrProvider.obtainTemperAttr()?.deviceAttrValue = attrValue
        refreshDeviceAttr()

        val data = setDeviceAttr(attrProvider.temperAttrKey, attrValue)
        executeOnView {
            commonObserver(it, data, fragment = fragment)
        }
    }
}
