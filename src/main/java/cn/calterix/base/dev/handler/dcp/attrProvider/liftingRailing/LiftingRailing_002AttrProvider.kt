/*
 * Reads the FinalSta and FaultCodeList attributes from a parsed bean and hands them to the 002
 * base provider. FinalSta serves as the switch state and FaultCodeList as the fault list. The
 * class is open for subclasses.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.liftingRailing

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp002.Base002AttrProvider

open class LiftingRailing_002AttrProvider(device: CommonlyUsedDevice) : Base002AttrProvider(device) {

    private var FinalSta: DeviceAttrBeanItem? = null
    private var FaultCodeList: DeviceAttrBeanItem? = null

    /**
     * Runs super.parse first, then caches both items. Until parse has run, both getters return
     * null.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean){
        super.parse(deviceAttrBean)
        FinalSta = getAttrByKey("FinalSta")
        FaultCodeList = getAttrByKey("FaultCodeList")
    }

    override fun obtainFaultCodeListAttr(): DeviceAttrBeanItem? {
        return FaultCodeList
    }

    override fun obtainSwitchAttr(): DeviceAttrBeanItem? {
        return FinalSta
    }

}
