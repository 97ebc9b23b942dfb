package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

abstract class Base001AttrProvider(device: CommonlyUsedDevice) :
    BaseProvider(device), DcpAttrProvider001 {
    override fun getArgActionName(): String = "action"

    /**
     * These match Dcp001's state checks: "1" selects the open item and "0" selects close.
     */
    override fun getOpenActionValue(): String = "1"

    override fun getPauseActionValue(): String = "2"

    override fun getCloseActionValue(): String = "0"

}
