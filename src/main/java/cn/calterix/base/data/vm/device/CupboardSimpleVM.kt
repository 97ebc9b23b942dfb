/*
 * Sends control commands to a cupboard appliance and manages its sterilize appointment timers,
 * each call returning LiveData of a Resource built by the inherited simpleEmit. The six switch
 * setters follow one pattern: a single-key JSON object built from op.value is written through
 * repository.deviceService.setDeviceAttr to the device held in the inherited dev. Creating and
 * editing timers go through AliRepository.roomService, while deleting goes through deviceService
 * with ids the caller passes in. dev, its productKey and its deviceName must be set before any
 * setter runs.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.PresetParam
import cn.calterix.base.data.model.room.EditPresetParam
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource

/**
 * 橱电柜 的vm
 */
class CupboardSimpleVM : BaseDeviceVm() {

    /**
     * 除烟
     */
    fun setSmokeCollect(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            // The value is spliced in unquoted, so with op.value of 1 the body becomes
            // {"CBsmokeCollectSw":1}; the setters differ only in the key.
            val attr = "{\"CBsmokeCollectSw\":${op.value}}"
            // The !! assertions throw NullPointerException inside the emitted block when dev,
            // productKey or deviceName is null.
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     * 加热
     */
    fun setHeater(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            val attr = "{\"CBheaterSw\":${op.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     * 无影灯
     */
    fun setShadowless(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            // This key lacks the CB prefix that the other switch keys carry.
            val attr = "{\"oneKeyShadowlessSw\":${op.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     * 洗壁模式
     */
    fun setWallClean(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            val attr = "{\"CBwallCleanSw\":${op.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     * 燃气阀
     */
    fun setGasValve(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            val attr = "{\"CBGasValveSw\":${op.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     * 水阀
     */
    fun setWaterValve(op: OP): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            val attr = "{\"CBWaterValveSw\":${op.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!, dev!!.deviceName!!, attr)
        }
    }

    /**
     *橱电柜创建消毒预约定时
     */
    fun createSterilizeAppointmentTime(presetParam: PresetParam): LiveData<out Resource<SetTimeBean>> {
        return simpleEmit {
            // Creating and editing take different parameter types, PresetParam and EditPresetParam,
            // and both go through AliRepository.roomService rather than the repository instance.
            AliRepository.roomService.setTime(presetParam)
        }
    }

    /**
     *橱电柜编辑消毒预约定时
     */
    fun editSterilizeAppointmentTime(presetParam: EditPresetParam): LiveData<out Resource<SetTimeBean>> {
        return simpleEmit {
            AliRepository.roomService.editTime(presetParam)
        }
    }

    /**
     * 删除橱电柜预约定时
     */
    fun deleteSterilizeAppointmentTime(
        sceneId: String,
        deviceId: String,
        deviceAttrKey: String
    ): LiveData<out Resource<Any?>> {
        // Unlike the switch setters, this reads nothing from dev; the scene, device and attribute
        // key all come from the caller.
        return simpleEmit {
            repository.deviceService.deleteSterilizeScene(sceneId, deviceId, deviceAttrKey)
        }
    }


}
