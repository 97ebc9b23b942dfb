/*
 * Callback that receives a device's attribute set once it has loaded.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp

import cn.calterix.base.data.model.room.DeviceAttrBean

interface DeviceLoaderListener {
    fun onLoadAttrFinish(deviceAttr: DeviceAttrBean)
}
