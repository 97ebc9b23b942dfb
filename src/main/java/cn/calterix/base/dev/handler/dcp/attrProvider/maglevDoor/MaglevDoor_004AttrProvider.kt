/*
 * Adapts a maglev door to the two-sided 004 interface on top of BaseProvider. The left side is the
 * MDNorOpenModeSw attribute, cached on each parse and reused as the left service identifier and
 * argument name, with open "1" and close "0". The right side has no status attribute. It uses
 * service "MDOpenAutoClose", an empty argument name and open value, and close value "0".
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.maglevDoor

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp004.DcpAttrProvider004
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Shared key for the attribute lookup and for the left service and argument names, so renaming it
 * changes all three.
 */
const val MaglevDoor_Attr_MDNorOpenModeSw = "MDNorOpenModeSw"
class MaglevDoor_004AttrProvider(device: CommonlyUsedDevice) : BaseProvider(device),
    DcpAttrProvider004 {

    private var MDNorOpenModeSw: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        MDNorOpenModeSw = getAttrByKey(MaglevDoor_Attr_MDNorOpenModeSw)
    }

    override val isLeftServiceControl: Boolean
        get() = false

    override val isRightServiceControl: Boolean
        get() = true

    override fun obtainLeftSwitchAttr(): DeviceAttrBeanItem? {
        return MDNorOpenModeSw
    }

    override fun obtainRightSwitchAttr(): DeviceAttrBeanItem? {
        return null
    }

    override val leftServiceIdentifier: String
        get() = MaglevDoor_Attr_MDNorOpenModeSw

    override val leftArgActionName: String
        get() = MaglevDoor_Attr_MDNorOpenModeSw

    override val leftOpenActionValue: String
        get() = "1"

    override val leftCloseActionValue: String
        get() = "0"

    override val rightServiceIdentifier: String
        get() = "MDOpenAutoClose"

    override val rightArgActionName: String
        get() = ""

    override val rightOpenActionValue: String
        get() = ""

    override val rightCloseActionValue: String
        get() = "0"
}
