/*
 * Sets brightness and colour temperature on light groups across two light devices. Subclasses
 * supply the left and right group numbers, and createCommand builds one ServiceCommand per group.
 * Left groups use lightDevice[0] and right groups use lightDevice[1], each calling the
 * oneKeyGroupCtrCct service with a Gson-encoded LightGroupCtrl. execute then sends every left
 * command before any right one through deviceHandler. The command lists live as long as the object
 * and each createCommand call appends to them, so a second call would make execute send every
 * group twice.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.data.model.airControl.Device
import cn.calterix.base.data.model.metting.LightGroupCtrl
import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler
import cn.calterix.base.dev.handler.metting.scene.ServiceCommand
import cn.calterix.base.dev.handler.metting.scene.command.ProductService

import com.blankj.utilcode.util.GsonUtils

/*
   灯光混合动作
   */
abstract class LightAction constructor(
    private val brightness: Int,
    private val colorTempMode: ColorTemperMode,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : BaseAction(deviceProvider, deviceHandler) {

    /**
     * Reads each subclass group list once, so commands follow the order of the listed group
     * numbers.
     */
    override fun createCommand() {
        leftGroupIndex.forEach {
            leftCommandList.add(createLeftCommand(it))
        }
        rightGroupIndex.forEach {
            rightCommandList.add(createRightCommand(it))
        }
    }

    override fun execute() {
        leftCommandList.forEach {
            it.execute(deviceHandler)
        }
        rightCommandList.forEach {
            it.execute(deviceHandler)
        }
    }

    /*
       构造左边组的灯光任务
       */
    private fun createLeftCommand(groupIndex: Int): ServiceCommand {
        val allProductService = getLeftProductService(groupIndex, getLightDevice())
        val command = ServiceCommand(allProductService)
        return command
    }

    /*
   构造右边组的灯光任务
   */
    private fun createRightCommand(groupIndex: Int): ServiceCommand {
        val leftProductService = getRightProductService(groupIndex, getLightDevice())
        val command = ServiceCommand(leftProductService)
        return command
    }

    private fun getLeftProductService(
        groupIndex: Int,
        lightDeviceList: List<Device>
    ): ProductService {
        // Left groups always target the first light device and right groups the second, so
        // lightDevice needs at least two entries.
        return createRightProductServiceImp(groupIndex, lightDeviceList[0])
    }

    private fun getRightProductService(
        groupIndex: Int,
        lightDeviceList: List<Device>
    ): ProductService {
        return createRightProductServiceImp(groupIndex, lightDeviceList[1])
    }

    /**
     * 构造产品灯光服务
     */
    private fun createRightProductServiceImp(
        groupIndex: Int,
        lightDevice: Device
    ): ProductService {
        /*
             [创建productService]
             */
        val productKey = lightDevice.productKey
        val deviceName = lightDevice.deviceName
        // Left and right groups call this same service identifier; only the device and the group
        // number inside the arguments differ.
        val identifier = "oneKeyGroupCtrCct"

        val argJson = buildArgJson(groupIndex, brightness, colorTempMode)
        return ProductService(productKey, deviceName, identifier, argJson)
    }

    /**
     * 获取灯光设备
     */
    private fun getLightDevice(): List<Device> {
        return deviceProvider.lightDevice
    }

    /**
     * 构造灯光命令的参数对象
     */
    private fun buildArgJson(
        groupIndex: Int,
        brightness: Int,
        colorTempMode: ColorTemperMode
    ): String {
        /*
                 构造占位参数
                 */
        val onOff = if (brightness > 0) 1 else 0
        // Example: group 4, brightness 80, warm builds LightGroupCtrl(4, 1, 80, 2700, 0, 0),
        // then turns it into JSON with Gson.
        val colorTemp = when (colorTempMode) {
            // Any mode other than warm or cold, which here means default, gives 5000.
            ColorTemperMode.warm -> 2700
            ColorTemperMode.cold -> 6500
            else -> 5000
        }
        // Brightness 0 makes onOff 0, so group 3 in default mode is encoded from LightGroupCtrl(3,
        // 0, 0, 5000, 0, 0).
        val param = LightGroupCtrl(
            groupIndex,
            onOff,
            brightness,
            colorTemp,
            0,
            0
        )
        return GsonUtils.toJson(param)
    }

    /*--------------Field区--------------*/

    /*
       左边灯光组总任务
       */
    private val leftCommandList = mutableListOf<ServiceCommand>()

    /*
       右边灯光组总任务
       */
    private val rightCommandList = mutableListOf<ServiceCommand>()

    /*--------------子类实现区-------------*/
    protected abstract val leftGroupIndex: MutableList<Int>

    protected abstract val rightGroupIndex: MutableList<Int>

}
