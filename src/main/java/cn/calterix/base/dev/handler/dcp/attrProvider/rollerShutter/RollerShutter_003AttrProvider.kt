/*
 * Supplies curtain angle and position attributes and boundary messages to the 003 base provider.
 * parse looks up both attributes using the keys returned by getAttrAngleArgName and
 * getAttrPositionArgName. A subclass that overrides those methods therefore changes which items
 * get cached. The four tip methods return fixed Chinese messages for the position and angle
 * limits.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.rollerShutter

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp003.Base003AttrProvider

open class RollerShutter_003AttrProvider(device: CommonlyUsedDevice) : Base003AttrProvider(device) {

    private var CurtainAngle: DeviceAttrBeanItem? = null
    private var CurtainPosition: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean){
        super.parse(deviceAttrBean)
        // Keys come from the overridable name methods instead of literals. With the defaults
        // below, they resolve to "CurtainAngle" and "CurtainPosition".
        CurtainAngle = getAttrByKey(getAttrAngleArgName())
        CurtainPosition = getAttrByKey(getAttrPositionArgName())
    }

    override fun obtainCurtainPositionAttr(): DeviceAttrBeanItem? {
        return CurtainPosition
    }

    override fun obtainCurtainAngleAttr(): DeviceAttrBeanItem? {
        return CurtainAngle
    }

    override fun getPositionMinValueTip(): String {
        return "窗帘已全关"
    }

    override fun getPositionMaxValueTip(): String {
        return "窗帘已全开"
    }

    override fun getAngleMinValueTip(): String {
        return "已达到最小角度"
    }

    override fun getAngleMaxValueTip(): String {
        return "已达到最大角度"
    }

    override fun getAttrAngleArgName(): String {
        return "CurtainAngle"
    }

    override fun getAttrPositionArgName(): String {
        return "CurtainPosition"
    }

}
