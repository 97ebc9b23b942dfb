/*
 * Extends the 002 base provider by caching the SHWFinalSt attribute after each base parse and
 * serving that item as the switch attribute.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.test.CDTJ_7501

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp002.Base002AttrProvider

class CDTJ_7501_002AttrProvider(device: CommonlyUsedDevice) :
    Base002AttrProvider(device) {
    /**
     * This is null until the first parse, so obtainSwitchAttr returns null before then.
     */
    private var SHWFinalSt: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        SHWFinalSt = getAttrByKey("SHWFinalSt")
    }

    override fun obtainSwitchAttr(): DeviceAttrBeanItem? {
        return SHWFinalSt
    }
}
