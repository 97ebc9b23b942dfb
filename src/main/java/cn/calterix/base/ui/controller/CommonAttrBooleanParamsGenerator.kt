/*
 * Builds a one-field JSON command string that maps key to the value of BaseDeviceVm's TRUE or
 * FALSE constant, inserted without quotes.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.vm.device.BaseDeviceVm

class CommonAttrBooleanParamsGenerator(private val key: String) : RemoteApiParamsGenerator<Boolean> {
    override fun getParams(value: Boolean): String {
        val v = if (value) BaseDeviceVm.BooleanValue.TRUE else BaseDeviceVm.BooleanValue.FALSE
        return "{\"$key\": ${v.value}}"
    }
}
