/*
 * Provider that looks up the TurntableAllSw attribute through getAttrByKey on first use and caches
 * it until the next parse.
 */
package cn.calterix.base.dev.handler.tableSideBoard

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class TableSideBoardAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device),
    TableSideBoardAttrProvider {
    private var turntableAllSw: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        // Clears the cache so that the next lookup reads from the newly parsed attributes and not
        // from a stale item.
        turntableAllSw = null
    }

    override fun obtainTurntableAllSwAttr(): DeviceAttrBeanItem? {
        // A null result is not cached, so the lookup is repeated on each call until the key is
        // found.
        if (turntableAllSw == null) {
            turntableAllSw = getAttrByKey(ATTR_KEY_TURN_TABLE_ALL_SW)
        }
        return turntableAllSw
    }
}

const val ATTR_KEY_TURN_TABLE_ALL_SW = "TurntableAllSw"
