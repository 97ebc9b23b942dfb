/*
 * Binds the WinControl service to the shared open/pause/close action values of
 * Base001AttrProvider, but reports no open, pause or close attribute, so Dcp001 never gets
 * selection updates from it.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.test.CDTJ_7501

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp001.Base001AttrProvider

class CDTJ_7501_001AttrProvider(device: CommonlyUsedDevice) :
    Base001AttrProvider(device) {
    override val serviceIdentifier: String get() = "WinControl"

    override fun obtainOpenAttr(): DeviceAttrBeanItem? = null

    override fun obtainPauseAttr(): DeviceAttrBeanItem? = null

    override fun obtainCloseAttr(): DeviceAttrBeanItem? = null

}
