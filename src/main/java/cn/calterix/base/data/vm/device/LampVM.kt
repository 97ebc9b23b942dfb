/*
 * Builds JSON payloads for a lamp device and sends them through repository.deviceService, each one
 * wrapped in simpleEmit. Mode names and mode content are written as device attributes with
 * setDeviceAttr, and the mode id is appended to the property key. Switching, colour, mode-run,
 * delete and refresh requests go to setDeviceService under a named service with a JSON argument.
 * Every call reads productKey and deviceName from dev, so dev and both fields must be non-null
 * before any method runs, or !! throws NullPointerException inside the block.
 */
package cn.calterix.base.data.vm.device

import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

class LampVM : BaseDeviceVm() {


    /**
     * The id is folded into the key, so each mode has its own attribute: setModeInfo(3, "Party")
     * sends {"LfTreeModeBsInfor3":{"modeId":3,"modeName":"Party"}}.
     */
    fun setModeInfo(modeId: Int, modeName: String) = simpleEmit {
        val other = JSONObject()
        other.put("modeId", modeId)
        other.put("modeName", modeName)
        val params = JSONObject()
        params.put("LfTreeModeBsInfor$modeId", other)
        val strParams = params.toString()
        // Logs the full payload at error level before it is sent.
        LogUtils.e(strParams)
        repository.deviceService.setDeviceAttr(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                strParams
        )
    }

    /**
     * The content is stored as a plain string value and is not parsed, so setModeContent(2, "abc")
     * sends {"LfTreeModeContent2":"abc"}.
     */
    fun setModeContent(modeId: Int, content: String) = simpleEmit {
        val params = JSONObject()
        params.put("LfTreeModeContent$modeId", content)
        repository.deviceService.setDeviceAttr(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                params.toString()
        )
    }

    fun setGroupCtrl(
            groupId: Int,
            op: OP,
            brightness: Int,
            r: Int,
            g: Int,
            b: Int
    ) = simpleEmit {
        // The colour channels are nested in an RGBColor object beside the switch and brightness
        // values, not sent as top-level keys.
        val color = JSONObject()
        color.put("Red", r)
        color.put("Green", g)
        color.put("Blue", b)

        val other = JSONObject()
        other.put("LightGroup", groupId)
        other.put("Switch", op.value)
        other.put("Brightness", brightness)
        other.put("RGBColor", color)

        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "oneKeyGroupCtr",
                other.toString()
        )
    }

    /**
     * Sends the mode id, the run count, op.value as action and executeDelay to the oneKeyModeSw
     * service.
     */
    fun setModeCtrl(modeId: Int, runTimes: Int, op: OP, executeDelay: Int) = simpleEmit {
        val other = JSONObject()
        other.put("modeId", modeId)
        other.put("runTimes", runTimes)
        other.put("action", op.value)
        other.put("executeDelay", executeDelay)

        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "oneKeyModeSw",
                other.toString()
        )
    }


    fun setLampCtrl(
            lightLoop: Int,
            op: OP,
            brightness: Int,
            r: Int,
            g: Int,
            b: Int
    ) = simpleEmit {
        val color = JSONObject()
        color.put("Red", r)
        color.put("Green", g)
        color.put("Blue", b)

        val other = JSONObject()
        // The payload has the same shape as in setGroupCtrl, but the target is keyed as LightLoop
        // instead of LightGroup.
        other.put("LightLoop", lightLoop)
        other.put("Switch", op.value)
        other.put("Brightness", brightness)
        other.put("RGBColor", color)

        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "oneKeyGroupCtr",
                other.toString()
        )
    }


    /**
     * Sends only the mode id to the oneKeyModeDel service, so the caller can pass nothing else.
     */
    fun removeMode(modeId: Int) = simpleEmit {
        val other = JSONObject()
        other.put("modeId", modeId)
        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "oneKeyModeDel",
                other.toString()
        )
    }

    /**
     * Sends an empty JSON object, since this request carries no arguments.
     */
    fun refreshAllModeInfo() = simpleEmit {
        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "refreshModeBsInfor",
                "{}"
        )
    }

    fun setAllLampCtrl(op: OP, brightness: Int, r: Int, g: Int, b: Int) = simpleEmit {
        val color = JSONObject()
        color.put("Red", r)
        color.put("Green", g)
        color.put("Blue", b)

        // No group or loop key is set here, and FadeTime and DelayTime are fixed at 2 and 0 rather
        // than taken from the caller.
        val other = JSONObject()
        other.put("Switch", op.value)
        other.put("Brightness", brightness)
        other.put("RGBColor", color)
        other.put("FadeTime", 2)
        other.put("DelayTime", 0)
        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "oneKeyAllLight",
                other.toString()
        )
    }

    /**
     * Asks the device to refresh the content of one mode, identified only by modeId.
     */
    fun refreshModeContent(modeId: Int) = simpleEmit {
        val other = JSONObject()
        other.put("modeId", modeId)
        repository.deviceService.setDeviceService(
                dev!!.productKey!!,
                dev!!.deviceName!!,
                "refreshModeContent",
                other.toString()
        )
    }

}
