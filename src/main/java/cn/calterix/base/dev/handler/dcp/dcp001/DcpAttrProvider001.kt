/*
 * Supplies the service identifier, the argument key and the three action values used to build
 * control commands. It also exposes the stored attribute items that the state classes update.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface DcpAttrProvider001 : AttrProvider {
    val serviceIdentifier: String
    val argActionName: String
    val openActionValue: String
    val pauseActionValue: String
    val closeActionValue: String

    fun obtainOpenAttr(): DeviceAttrBeanItem?
    fun obtainPauseAttr(): DeviceAttrBeanItem?
    fun obtainCloseAttr(): DeviceAttrBeanItem?
}
