/*
 * Controls a curtain. It creates the curtain provider and registers a single trigger and state
 * pair from the curtain package. It sends curtainCtrl commands whose JSON bodies differ only in
 * the action value. Each command checks the network first, then lets the view observe the returned
 * LiveData.
 */
package cn.calterix.base.dev.handler.metting.curtain

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.metting.curtain.attrTrigger.state.SwitchState
import cn.calterix.base.dev.handler.metting.curtain.attrTrigger.trigger.SwitchTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class CurtainHandlerImp(view: CurtainView, device: CommonlyUsedDevice) : BaseAttrHandler<CurtainView, CurtainAttrProvider>(view, device), CurtainHandler {


    override fun createAttrProvider(device: CommonlyUsedDevice): CurtainAttrProvider {
        return CurtainAttrProviderImp(device)
    }

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<CurtainAttrProvider>) {
        executeOnView {
            // Registration sits inside executeOnView because the state needs the view instance.
            attrTriggerManager.addTrigger(SwitchTrigger(attrProvider), SwitchState(it, attrProvider))
        }
    }

    override fun openWindow() {
        // No command is sent when checkNetWork reports false.
        if (!checkNetWork()) {
            return
        }
        // Action 1 opens, following the 0 closed and 1 open convention noted beside the service
        // constant.
        val data: LiveData<out Resource<InvokeServiceBean>> = invokeDeviceService(SERVICE_CurControl, "{\"action\":1}")
        executeOnView { view ->
            BaseAttrHandler.commonObserver(view, data)
        }

    }

    override fun closeWindow() {
        if (!checkNetWork()) {
            return
        }
        // Action 0 closes.
        val data: LiveData<out Resource<InvokeServiceBean>> = invokeDeviceService(SERVICE_CurControl, "{\"action\":0}")
        executeOnView { view ->
            BaseAttrHandler.commonObserver(view, data)
        }
    }
}
