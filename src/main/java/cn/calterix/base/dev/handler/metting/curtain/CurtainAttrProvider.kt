/*
 * Declares the lookup for a curtain's current open state attribute, which returns null when the
 * attribute is absent.
 */
package cn.calterix.base.dev.handler.metting.curtain

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface CurtainAttrProvider : AttrProvider {

    fun obtainCurOpenSt():DeviceAttrBeanItem?
}
