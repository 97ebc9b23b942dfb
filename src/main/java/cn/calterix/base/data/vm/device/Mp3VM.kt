/*
 * Sends control commands to the device held in dev, which comes from BaseDeviceVm. Each method
 * builds a one-key JSON object, turns it into a string, and passes it to repository.deviceService
 * along with dev's productKey and deviceName. The call runs inside simpleEmit, and the result
 * comes back as LiveData of Resource. Play mode and volume are set through setDeviceAttr. Playback
 * commands go through setDeviceService to the MusicPlayControl service, each with its own CtrlType
 * number.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

class Mp3VM : BaseDeviceVm() {

    /**
     * modeNum is written unchanged as MusicPlayMode; no range check happens here.
     */
    fun onChangePlayMode(
        modeNum: Int
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        // Every !! throws NullPointerException when dev, its productKey or its deviceName is null,
        // so dev must be set before any of these methods runs.
        repository.deviceService.setDeviceAttr(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            JSONObject().apply {
                put("MusicPlayMode", modeNum)
            }.toString()
        )
    }

    fun onChangePlayModeInvokeService(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // The payload is built and logged before the device is resolved
        val params = JSONObject().apply {
            // This sends CtrlType 2; the other MusicPlayControl calls send 1 from onPlay, 3 from
            // onPause, 0 from onStop, 4 from onPrevious and 5 from onNext.
            put("CtrlType", 2)
        }.toString().apply {
            // apply returns the string itself, so params still holds the JSON text, such as
            // {"CtrlType":2}, after it is logged at error level.
            LogUtils.e(this)
        }
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            params
        )
    }

    fun onPlay(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            JSONObject().apply {
                put("CtrlType", 1)
            }.toString()
        )
    }

    fun onPause(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            JSONObject().apply {
                put("CtrlType", 3)
            }.toString()
        )
    }

    fun onStop(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            JSONObject().apply {
                put("CtrlType", 0)
            }.toString()
        )
    }

    /**
     * Any Int is accepted and sent as ucVolume without clamping.
     */
    fun onChangeVolume(
        volume: Int
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        repository.deviceService.setDeviceAttr(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            JSONObject().apply {
                put("ucVolume", volume)
            }.toString()
        )
    }


    fun onPrevious(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            JSONObject().apply {
                put("CtrlType", 4)
            }.toString()
        )
    }

    fun onNext(
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        repository.deviceService.setDeviceService(
            dev!!.productKey!!,
            dev!!.deviceName!!,
            "MusicPlayControl",
            JSONObject().apply {
                // Five is the highest CtrlType this class sends.
                put("CtrlType", 5)
            }.toString()
        )
    }

}
