/*
 * Exposes ventilation-device commands as view-model methods. Each method wraps one call in
 * simpleEmit from BaseDeviceVm and hands the caller a LiveData of Resource. Switch and select
 * commands pass their argument to same-named top-level functions in this package and yield
 * ChangeDevBean. Mode starts, parameter sets and filter actions yield InvokeServiceBean. They do
 * so either through those functions or by calling repository.roomService.invokeService directly
 * with the device's productKey, deviceName, a service identifier and an argument string.
 * ManuModeEntity and AutoModeEntity carry the settings handed to the mode-start and parameter-set
 * calls.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.onFilterTotalLayerTog as onFilterTotalLayerTogBlock
import cn.calterix.base.data.vm.device.onSelectManuCycleMode as onSelectManuCycleModeBlock
import cn.calterix.base.data.vm.device.onSelectManuWindSpeed as onSelectManuWindSpeedBlock
import cn.calterix.base.data.vm.device.onSetAutoParams as onSetAutoParamsBlock
import cn.calterix.base.data.vm.device.onSetManuParams as onSetManuParamsBlock
import cn.calterix.base.data.vm.device.onStartAutoMode as onStartAutoModeBlock
import cn.calterix.base.data.vm.device.onStartManuMode as onStartManuModeBlock
import cn.calterix.base.data.vm.device.onSwitchAromaDrawer as onSwitchAromaDrawerBlock
import cn.calterix.base.data.vm.device.onSwitchAutoAntiHum as onSwitchAutoAntiHumBlock
import cn.calterix.base.data.vm.device.onSwitchAutoAroma as onSwitchAutoAromaBlock
import cn.calterix.base.data.vm.device.onSwitchAutoHum as onSwitchAutoHumBlock
import cn.calterix.base.data.vm.device.onSwitchAutoMode as onSwitchAutoModeBlock
import cn.calterix.base.data.vm.device.onSwitchAutoWarm as onSwitchAutoWarmBlock
import cn.calterix.base.data.vm.device.onSwitchHumDrawer as onSwitchHumDrawerBlock
import cn.calterix.base.data.vm.device.onSwitchManuAnion as onSwitchManuAnionBlock
import cn.calterix.base.data.vm.device.onSwitchManuAntiHum as onSwitchManuAntiHumBlock
import cn.calterix.base.data.vm.device.onSwitchManuAroma as onSwitchManuAromaBlock
import cn.calterix.base.data.vm.device.onSwitchManuHum as onSwitchManuHumBlock
import cn.calterix.base.data.vm.device.onSwitchManuMode as onSwitchManuModeBlock
import cn.calterix.base.data.vm.device.onSwitchManuSter as onSwitchManuSterBlock
import cn.calterix.base.data.vm.device.onSwitchManuToAutoEnable as onSwitchManuToAutoEnableBlock
import cn.calterix.base.data.vm.device.onSwitchManuWarm as onSwitchManuWarmBlock
import java.io.Serializable

/**
 * Every delegating member calls its top-level counterpart through an import alias ending in Block.
 * Inside the class, an unqualified onSwitchAutoMode(o) would resolve to the member itself and
 * recurse without end, so the alias is what reaches the package-level function.
 */
class VentilationVM : BaseDeviceVm() {
    /**
     * SwitchAutoMode
     */
    fun onSwitchAutoMode(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAutoModeBlock(o) }

    /**
     * SwitchAutoWarm
     */
    fun onSwitchAutoWarm(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAutoWarmBlock(o) }

    /**
     * SwitchAutoAntiHum
     */
    fun onSwitchAutoAntiHum(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAutoAntiHumBlock(o) }

    /**
     * SwitchAutoAroma
     */
    fun onSwitchAutoAroma(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAutoAromaBlock(o) }

    /**
     * SwitchAutoHum
     */
    fun onSwitchAutoHum(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAutoHumBlock(o) }

    /**
     * SwitchManuMode
     */
    fun onSwitchManuMode(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuModeBlock(o) }

    /**
     * SwitchManuAnion
     */
    fun onSwitchManuAnion(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuAnionBlock(o) }

    /**
     * SwitchManuSter
     */
    fun onSwitchManuSter(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuSterBlock(o) }

    /**
     * SwitchManuHum
     */
    fun onSwitchManuHum(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuHumBlock(o) }

    /**
     * SwitchManuAroma
     */
    fun onSwitchManuAroma(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuAromaBlock(o) }

    /**
     * SwitchManuAntiHum
     */
    fun onSwitchManuAntiHum(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuAntiHumBlock(o) }

    /**
     * SwitchManuWarm
     */
    fun onSwitchManuWarm(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuWarmBlock(o) }

    /**
     * SwitchHumDrawer
     */
    fun onSwitchHumDrawer(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchHumDrawerBlock(o) }

    /**
     * SwitchAromaDrawer
     */
    fun onSwitchAromaDrawer(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchAromaDrawerBlock(o) }

    /**
     * SelectManuCycleMode
     */
    fun onSelectManuCycleMode(c: Cycle): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSelectManuCycleModeBlock(c) }

    /**
     * SelectManuWindSpeed
     */
    fun onSelectManuWindSpeed(l: Level): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSelectManuWindSpeedBlock(l) }

    /**
     * 手动转自动是否使能
     */
    fun onSwitchManuToAutoEnable(o: OP): LiveData<out Resource<ChangeDevBean>> = simpleEmit { onSwitchManuToAutoEnableBlock(o) }

    /**
     * Takes the whole entity, so any field the caller never set keeps its default: switches at
     * OP.CLOSE.value, cycle at Cycle.IN.value, wind speed at Level.LOW.value, numbers at 0.
     */
    fun onStartManuMode(entity: ManuModeEntity): LiveData<out Resource<InvokeServiceBean>> = simpleEmit { onStartManuModeBlock(entity) }

    /**
     * Same rule as onStartManuMode: unset AutoModeEntity fields keep their OP.CLOSE.value or 0
     * defaults.
     */
    fun onStartAutoMode(entity: AutoModeEntity): LiveData<out Resource<InvokeServiceBean>> = simpleEmit { onStartAutoModeBlock(entity) }

    fun onSetAutoParams(entity: AutoModeEntity): LiveData<out Resource<InvokeServiceBean>> = simpleEmit { onSetAutoParamsBlock(entity) }
    /**
     * Raw-string overload. The args text goes unchanged to the SetAutoParams service without
     * passing through AutoModeEntity, so the caller must build the argument text itself.
     */
    fun onSetAutoParams(args: String): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // Requires dev and both its productKey and deviceName to be non-null when the block runs;
        // otherwise the !! operators throw NullPointerException.
        repository.roomService.invokeService(dev!!.productKey!!, dev!!.deviceName!!, "SetAutoParams", args)
    }

    // Common
    fun invokeService(identifier: String, args: String): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // Same call shape as the fixed-identifier methods in this class, but the caller picks the
        // service identifier; the same non-null requirement on dev applies.
        repository.roomService.invokeService(dev!!.productKey!!, dev!!.deviceName!!, identifier, args)
    }


    fun onSetManuParams(entity: ManuModeEntity): LiveData<out Resource<InvokeServiceBean>> = simpleEmit { onSetManuParamsBlock(entity) }
    /**
     * Raw-string counterpart of the entity overload above, targeting the SetManuParams service
     * with the caller's text as is.
     */
    fun onSetManuParams(args: String): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.roomService.invokeService(dev!!.productKey!!, dev!!.deviceName!!, "SetManuParams", args)
    }

    /**
     * WorkFilterForceTog needs no input from the caller, so its argument string is a fixed empty
     * object.
     */
    fun onWorkFilterForceTog(): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.roomService.invokeService(dev!!.productKey!!, dev!!.deviceName!!, "WorkFilterForceTog", "{}")
    }

    /**
     * Like onWorkFilterForceTog, this sends a fixed empty object to the WorkFilterReset service
     * and needs dev set.
     */
    fun onWorkFilterReset(): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.roomService.invokeService(dev!!.productKey!!, dev!!.deviceName!!, "WorkFilterReset", "{}")
    }

    /**
     * This method does no range check on layer; any int is passed straight to the top-level block.
     */
    fun onFilterTotalLayerTog(layer: Int): LiveData<out Resource<InvokeServiceBean>> = simpleEmit { onFilterTotalLayerTogBlock(layer) }


    /**
     * 手动模式数据类
     */
    class ManuModeEntity : Serializable {
        /**
         * 负离子模式配置
         */
        var mXfManuAnionSw = OP.CLOSE.value
        /**
         * Pairs with the anion switch above. It starts at 0, so an entity built without setting it
         * carries 0.
         */
        var mXfManuAnionTime = 0

        /**
         * 杀菌模式配置
         */
        var mXfManuSterSw = OP.CLOSE.value
        /**
         * Pairs with the sterilisation switch and also defaults to 0.
         */
        var mXfManuSterTime = 0

        /**
         * 香氛模式配置
         */
        var mXfManuAromaSw = OP.CLOSE.value
        /**
         * Interval paired with the aroma switch; default 0.
         */
        var mXfManuAromaInterval = 0

        /**
         * 加热模式配置
         */
        var mXfManuWarmSw = OP.CLOSE.value
        /**
         * Time paired with the warm switch; default 0.
         */
        var mXfManuWarmTime = 0

        /**
         * 加湿模式配置
         */
        var mXfManuHumSw = OP.CLOSE.value
        /**
         * Percentage-style setting paired with the humidify switch; default 0.
         */
        var mXfManuHumPer = 0

        /**
         * 除湿器模式配置
         */
        var mXfManuAntiHumSw = OP.CLOSE.value
        /**
         * Paired with the dehumidifier switch; default 0, like the other numeric fields.
         */
        var mXfManuAntiHumPer = 0


        /**
         * 循环模式配置
         */
        var mXfManuCycleMode = Cycle.IN.value

        /**
         * 风速等级配置
         */
        var mXfManuWindSpeed = Level.LOW.value


        /**
         * 手动转自动配置
         */
        var mXfManuToAutoEnable = OP.CLOSE.value
    }

    /**
     * 自动模式数据类
     */
    class AutoModeEntity : Serializable {

        /**
         * 香氛模式配置
         */
        var mXfAutoAromaSw = OP.CLOSE.value
        /**
         * Interval paired with the auto aroma switch; default 0 until the caller sets it.
         */
        var mXfAutoAromaInterval = 0

        /**
         * 加热模式配置
         */
        var mXfAutoWarmSw = OP.CLOSE.value
        /**
         * Time paired with the auto warm switch; default 0.
         */
        var mXfAutoWarmTime = 0


        /**
         * 加湿模式配置
         */
        var mXfAutoHumSw = OP.CLOSE.value
        /**
         * Paired with the auto humidify switch; default 0.
         */
        var mXfAutoHumPer = 0


        /**
         * 除湿器模式配置
         */
        var mXfAutoAntiHumSw = OP.CLOSE.value
        /**
         * Paired with the auto dehumidifier switch; default 0.
         */
        var mXfAutoAntiHumPer = 0
    }
}
