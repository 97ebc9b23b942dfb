/*
 * Answers lookups for six air readings of one device. Each method pairs its reading's attribute
 * key with a loop index and hands both to the inherited getAttrByLoopIndex. The handler builds
 * this class through createAttrProvider.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class WuHengNewWinAttrProviderImp(
    device: CommonlyUsedDevice
) : BaseProvider(device), WuHengNewWinProvider {

    /**
     * looperIndex is passed on unchanged, and the nullable result comes straight from
     * getAttrByLoopIndex, so callers must handle a missing attribute.
     */
    override fun obtainXfAirInTem(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInTem, looperIndex)

    override fun obtainXfAirInHum(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInHum, looperIndex)

    override fun obtainXfAirInCH2O(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInCH2O, looperIndex)

    override fun obtainXfAirInPM25(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInPM25, looperIndex)

    override fun obtainXfAirInTVOC(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInTVOC, looperIndex)

    override fun obtainXfAirInCO2(looperIndex: Int): DeviceAttrBeanItem? =
        getAttrByLoopIndex(attr_XfAirInCO2, looperIndex)

}
