/*
 * Contract for keeping a set of device data builders (BaseDcp) and feeding them a device's
 * attributes, either fetched over the network or replayed from the last fetched copy.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp

interface DcpManager {
    /**
     * 增加设备数据构造器
     */
    fun addDcp(dcp: BaseDcp<*, *>, device: CommonlyUsedDevice)
    /**
     * 清理设备数据构造器
     */
    fun clearDcp()
    /**
     * 加载设备数据属性(没有刷新)
     */
    fun loadDeviceAttrs(device: CommonlyUsedDevice)
    /**
     * 加载设备详情(在线状态)
     */
    fun loadDeviceDesc(device: CommonlyUsedDevice)
    /**
     * 设备本地数据从缓存读取
     */
    fun refreshDeviceAttrs()
}
