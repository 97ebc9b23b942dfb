/*
 * Sends op.value, serialized as JSON under Camerariseandfall, to the inherited dev through
 * deviceService.
 */
package cn.calterix.base.data.vm.device

import org.json.JSONObject

class LiftCameraVM : BaseDeviceVm() {
    fun setLift(op: OP) = simpleEmit {
        val params = JSONObject()
        params.put("Camerariseandfall", op.value)
        val s = params.toString()
        // dev, productKey and deviceName must be non-null here, else !! throws.
        repository.deviceService.setDeviceAttr(
                dev!!.productKey!!,
                dev!!.deviceName!!, s
        )
    }
}
