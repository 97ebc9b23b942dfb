/*
 * Declares the air-conditioner operations a view layer can call: switch, mode, wind speed and
 * temperature changes, reads of the current attribute items and online status, and binding a
 * fragment.
 */
package cn.calterix.base.dev.handler.airControl

import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

/**
 *空调；节点设备->属性处理
 */
interface AirControlHandler : DeviceHandler {

    val isAirControlClose: Boolean

    fun changeSwitch(attrValue: String)

    fun changeSwitch()

    val currMode: DeviceAttrBeanItem

    fun changeMode(attrValue: String)

    val currWinSpeed: DeviceAttrBeanItem

    fun changeWindSpeed(attrValue: String)

    fun temperJian()

    fun temperJia()

    val currTemp: DeviceAttrBeanItem

    fun changedTemper(attrValue: String)

    val isOnLine:Boolean

    fun bindFragment(fragment: Fragment)
}
