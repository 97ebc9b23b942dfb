/*
 * Builds a JSON command string whose fixed "action" field holds the TRUE or FALSE constant's
 * value, inserted without quotes.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.vm.device.BaseDeviceVm

class CommonServiceActionBooleanParamsGenerator : RemoteApiParamsGenerator<Boolean> {
    override fun getParams(value: Boolean): String {
        val v = if (value) BaseDeviceVm.BooleanValue.TRUE else BaseDeviceVm.BooleanValue.FALSE
        return "{\"action\": ${v.value}}"
    }
}
