/*
 * Defines the display side of this device: it is the trigger listener set in the handler and gets
 * one update method per reading.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

interface WuHengNewWinView : BaseDeviceView<WuHengNewWinProvider>,
    OnTriggerListener<WuHengNewWinProvider> {

    /**
     * Each update carries the loop index and a non-null attribute item, unlike the provider's
     * nullable results.
     */
    fun onUpdateXfAirInTem(looperIndex:Int,attrItem: DeviceAttrBeanItem)
    fun onUpdateXfAirInHum(looperIndex:Int,attrItem: DeviceAttrBeanItem)
    fun onUpdateXfAirInCH2O(looperIndex:Int,attrItem: DeviceAttrBeanItem)
    fun onUpdateXfAirInPM25(looperIndex:Int,attrItem: DeviceAttrBeanItem)
    fun onUpdateXfAirInTVOC(looperIndex:Int,attrItem: DeviceAttrBeanItem)
    fun onUpdateXfAirInCO2(looperIndex:Int,attrItem: DeviceAttrBeanItem)
}
