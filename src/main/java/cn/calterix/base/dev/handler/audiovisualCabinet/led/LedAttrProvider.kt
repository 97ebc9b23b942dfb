/*
 * Declares lookups for the LED screen switch and work-season attributes on top of the general
 * attribute provider; both may return null.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface LedAttrProvider : AttrProvider {

    /**
     * LED 屏开关
     */
    fun obtainScreenSw(): DeviceAttrBeanItem?

    /**
     * LED 工作季节模式
     */
    fun obtainWorkSeason(): DeviceAttrBeanItem?
}
