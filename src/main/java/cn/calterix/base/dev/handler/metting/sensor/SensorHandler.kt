/*
 * Marker interface that adds nothing to DeviceHandler; SensorHandlerImp implements it.
 */
package cn.calterix.base.dev.handler.metting.sensor

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface SensorHandler: DeviceHandler {


}
