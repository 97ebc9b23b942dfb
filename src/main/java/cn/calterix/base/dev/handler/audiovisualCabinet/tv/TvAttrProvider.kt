/*
 * Gives the cabinet TV access to its attribute items, one getter per attribute. Each result is
 * nullable, so callers must handle a missing item.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 视听柜电视属性提供者
 */
interface TvAttrProvider : AttrProvider {

    /**
     * Show-mode light switch item; its brightness has a separate getter further down.
     */
    fun obtainShowModeSw(): DeviceAttrBeanItem?

    /**
     * 电视模式开关的状态持有
     */
    fun obtainTvModeSwitch(): DeviceAttrBeanItem?

    /**
     * 电视机开关状态持有
     */
    fun obtainTvSwitch(): DeviceAttrBeanItem?

    /**
     * 电视环境灯亮度状态持有
     */
    fun obtainTvEnvLight(): DeviceAttrBeanItem?

    fun obtainAutoTrack(): DeviceAttrBeanItem?

    /**
     * 支架位置状态
     */
    fun obtainBracketLocationAttr(): DeviceAttrBeanItem?

    /**
     * 展示模式灯亮度状态
     */
    fun obtainBookCabInBakLtBrightness(): DeviceAttrBeanItem?

}
