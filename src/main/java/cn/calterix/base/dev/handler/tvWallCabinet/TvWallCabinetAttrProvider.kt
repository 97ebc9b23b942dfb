/*
 * Extends AttrProvider with one getter per tv wall cabinet attribute. Each getter returns a
 * nullable DeviceAttrBeanItem, so callers must handle a missing attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface TvWallCabinetAttrProvider : AttrProvider {

    /**
     * Getters with a B suffix are separate attributes from their unsuffixed counterparts, not
     * aliases, and the implementation reads a different key for each.
     */
    fun obtainMainEnvLight(): DeviceAttrBeanItem?

    fun obtainMainEnvLightB(): DeviceAttrBeanItem?

    fun obtainTvModeSwitch(): DeviceAttrBeanItem?

    fun obtainLeisureModeSwitch(): DeviceAttrBeanItem?

    fun obtainLeisureModeSwitchB(): DeviceAttrBeanItem?

    fun obtainTvSwitch(): DeviceAttrBeanItem?

    fun obtainTvEnvLight(): DeviceAttrBeanItem?

    fun obtainTvEnvLightB(): DeviceAttrBeanItem?

    fun obtainBracketLocation(): DeviceAttrBeanItem?

    fun obtainAutoTrack(): DeviceAttrBeanItem?

    fun obtainRotateTurn(): DeviceAttrBeanItem?

    fun obtainLeisureLight(): DeviceAttrBeanItem?

    fun obtainLeisureLightB(): DeviceAttrBeanItem?

    fun obtainTurntableSwB(): DeviceAttrBeanItem?

    fun obtainTurntableCycleLtSwB(): DeviceAttrBeanItem?

    fun obtainTurntableNeonLtSw(): DeviceAttrBeanItem?
}
