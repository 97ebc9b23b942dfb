/*
 * Types this device's handler as a DeviceHandler, adding no members.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface WuHengNewWinHandler:DeviceHandler {
}
