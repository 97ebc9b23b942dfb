/*
 * Declares the six per-loop air reading lookups that the handler's triggers and states are given
 * through attrProvider; each takes a loop index and may return null.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface WuHengNewWinProvider:AttrProvider{

    fun obtainXfAirInTem(looperIndex:Int):DeviceAttrBeanItem?
    fun obtainXfAirInHum(looperIndex:Int):DeviceAttrBeanItem?
    fun obtainXfAirInCH2O(looperIndex:Int):DeviceAttrBeanItem?
    fun obtainXfAirInPM25(looperIndex:Int):DeviceAttrBeanItem?
    fun obtainXfAirInTVOC(looperIndex:Int):DeviceAttrBeanItem?
    fun obtainXfAirInCO2(looperIndex:Int):DeviceAttrBeanItem?

}
