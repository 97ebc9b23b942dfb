/*
 * Sends curtain commands to a device service: each method builds a JSON parameter string and
 * passes it, with the bound device's product key and name, to setDeviceService inside simpleEmit,
 * which returns the LiveData. For the default "CurControl" identifier the JSON carries action and
 * SwPercent. For any other identifier it carries only action.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource

class PowerCurtainVM : BaseDeviceVm() {
    /**
     * 开全部
     * @param identifier 服务指令
     */
    fun onAllOpen(identifier: String = "CurControl"): LiveData<out Resource<InvokeServiceBean>> {
        return simpleEmit {
            // onAllOpen(): {"action":1,"SwPercent":100}; onAllOpen("X"): {"action":1}.
            val params = if (identifier == "CurControl") {
                "{\"action\":1,\"SwPercent\":100}"
            } else "{\"action\":1}"
            // The !! operators throw inside the emit block if dev, its productKey or its
            // deviceName is null, so dev must be set first.
            repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                identifier,
                params
            )
        }
    }

    /**
     * 暂停
     * @param identifier 服务指令
     */
    fun onPause(identifier: String = "CurControl"): LiveData<out Resource<InvokeServiceBean>> {
        return simpleEmit {
            // Under "CurControl" pause still sends SwPercent 100 and differs from opening only by
            // action 2.
            val params = if (identifier == "CurControl") {
                "{\"action\":2,\"SwPercent\":100}"
            } else "{\"action\":2}"
            repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                identifier,
                params
            )
        }
    }

    /**
     * 关全部
     * @param identifier 服务指令
     */
    fun onAllClose(identifier: String = "CurControl"): LiveData<out Resource<InvokeServiceBean>> {
        return simpleEmit {
            val params = if (identifier == "CurControl") {
                "{\"action\":0,\"SwPercent\":100}"
            } else "{\"action\":0}"
            repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                identifier,
                params
            )
        }
    }

    /**
     * 调整百分比
     * @param percent 百分比
     * @param identifier 服务指令
     */
    fun onAdjust(percent: Int, identifier: String = "CurControl"): LiveData<out Resource<InvokeServiceBean>> {
        return simpleEmit {
            // The percent is inserted unchecked, so onAdjust(40) yields
            // {"action":1,"SwPercent":40}. With another identifier the percent is dropped and the
            // payload equals onAllOpen's.
            val params = if (identifier == "CurControl") {
                "{\"action\":1,\"SwPercent\":$percent}"
            } else "{\"action\":1}"
            repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                identifier,
                params
            )
        }
    }
}
