/*
 * Control contract for the meeting room. Implementations start and stop the area, run scenes by
 * id, load home and device data, and hand out per-device handlers for air conditioning, lights,
 * curtain and exhaust. They also switch the computer, main power, projection and video source, and
 * report gateway connection. getAppDeviceType has a default body returning "centerControl".
 */
package cn.calterix.base.dev.handler.metting

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airControl.AirControlHandler
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustHandler
import cn.calterix.base.dev.handler.metting.curtain.CurtainHandler
import cn.calterix.base.dev.handler.metting.light.LightHandler

/**
 * Function: 支持的功能
 *              设备 ： 灯光 ，空调 ，窗帘，风机
 *
 *              切换信源，打开 电脑，关闭电脑
 *              开启、关闭 投影
 *
 */
interface MettingHandler {

    val deviceHandlerProvider: DeviceListProvider

    /**
     * 开启区域
     */
    fun activate()

    /**
     * 销毁区域
     */
    fun dispose()

    /**
     * 执行场景
     */
    fun executeScene(sceneId: String)

    fun loadHomeDescInfo(honeId: String)

    fun loadDeviceList(id: String)

    //获取空调处理接口
    fun getACHandler(device: CommonlyUsedDevice): AirControlHandler

    /**
     * This overload takes no device and returns every air-conditioner handler.
     */
    fun getACHandler():List<AirControlHandler>

    /*
    *   获取灯光、窗帘、风机
    * */
    val leftLightHandler: LightHandler?

    val rightLightHandler: LightHandler?

    val curtainHandler: CurtainHandler?

    val airExhaustHandler: AirExhaustHandler?

    fun getAppDeviceType() :String = "centerControl"

    fun changeComputerPower(isOpen: Boolean)

    /**
     * 是否连接上网关了
     */
    fun isGatewayConnected(): Boolean

    /**
     * 总电源切换
     */
    fun changeMainSwitch(isOpen: Boolean)

    fun changeProjectionSwitch()

    /**
     * 切换视频信源
     */
    fun changeVideoSource()

    /**
     * 开启关闭投影
     */
    fun changeProjectionPower(isOpen: Boolean)


}
