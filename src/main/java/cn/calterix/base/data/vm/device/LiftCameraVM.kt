package cn.calterix.base.data.vm.device

import org.json.JSONObject

class LiftCameraVM : BaseDeviceVm() {
    fun setLift(op: OP) = simpleEmit {
        val obj = JSONObject()
        obj.put("Camerariseandfall", op.value)
        val s = obj.toString()
        // Throws NullPointerException if dev, its product key or device name is null.
        repository.deviceService.setDeviceAttr(
                dev!!.productKey!!,
                dev!!.deviceName!!, s
        )
    }
}
