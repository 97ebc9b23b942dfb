package cn.calterix.base.data.vm.device

/**
 * 通用设置设备属性接口
 */
suspend fun DevVm.setDeviceAttr(
    attrKey: String,
    value: String,
    productKey: String,
    deviceName: String
) =
    repository.deviceService.setDeviceAttr(
        productKey, deviceName, "{\"$attrKey\":$value}"
    )
