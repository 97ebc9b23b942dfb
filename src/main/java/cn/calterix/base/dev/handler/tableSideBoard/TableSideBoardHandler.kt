/*
 * Device handler contract that adds commands to switch everything on or off.
 */
package cn.calterix.base.dev.handler.tableSideBoard

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface TableSideBoardHandler : DeviceHandler {
    fun openAll()
    fun closeAll()
}
