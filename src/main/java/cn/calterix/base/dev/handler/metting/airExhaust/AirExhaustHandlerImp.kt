/*
 * Drives an exhaust fan with up to eight switches. It creates the attribute provider and registers
 * one trigger and state pair per switch, so incoming property changes reach the view. To toggle a
 * switch, it reads the cached value from the provider, inverts it, and sends it with the index
 * through the loopCtrl service. The view then observes the returned LiveData. The provider cache
 * is shared state: only SwitchState writes it, and exchangeSwitch reads it, so a toggle starts
 * from the last reported value.
 */
package cn.calterix.base.dev.handler.metting.airExhaust

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.metting.LoopCtrl
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.metting.airExhaust.attrTrigger.state.SwitchState
import cn.calterix.base.dev.handler.metting.airExhaust.attrTrigger.trigger.SwitchTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

import com.blankj.utilcode.util.GsonUtils

/**
 * 排气扇控制
 */
class AirExhaustHandlerImp(view: AirExhaustView, device: CommonlyUsedDevice) : BaseAttrHandler<AirExhaustView, AirExhaustAttrProvider>(view, device),
    AirExhaustHandler {

    /**
     * Switches are numbered 1 to maxSize, so indices 1 through 8 each get a trigger.
     */
    private val maxSize=8

    override fun createAttrProvider(device: CommonlyUsedDevice): AirExhaustAttrProvider {
        return AirExhaustAttrProviderImp(device)
    }

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<AirExhaustAttrProvider>) {
        // Registration sits inside executeOnView because each SwitchState needs the view instance.
        executeOnView {
            for (index in 1..maxSize) {
                attrTriggerManager.addTrigger(SwitchTrigger(attrProvider, index), SwitchState(it, attrProvider, index))
            }
        }
    }

    override fun exchangeSwitch(index:Int) {
        // Stops before any service call when checkNetWork reports false.
        if (!checkNetWork()){
            return
        }

        // When the index has no attribute, the call does nothing.
        attrProvider.obtainSwitchAttr(index)?.let {
            var deviceAttrValue=it.deviceAttrValue
            // Only "0" and "1" are inverted, so "1" becomes "0" and the reverse; any other stored
            // value is sent back unchanged.
            if (it.deviceAttrValue=="0") {
                deviceAttrValue="1"
            }else if (it.deviceAttrValue=="1"){
                deviceAttrValue="0"
            }
            // The index is sent as a string, so switch 2 currently at "1" is serialized as
            // LoopCtrl("2", "0").
            val params=GsonUtils.toJson(LoopCtrl(index.toString(),deviceAttrValue))
            // The cached attribute is left as it is here and changes only when SwitchState
            // receives a property change.
            val data: LiveData<out Resource<InvokeServiceBean>> = invokeDeviceService(SERVICE_loopCtrl, params)
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, data)
            }
        }
    }
}
