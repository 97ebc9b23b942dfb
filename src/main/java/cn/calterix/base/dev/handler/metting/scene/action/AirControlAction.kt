/*
 * Turns one air-conditioner loop setting into four property commands and sends them in a fixed
 * sequence. createCommand builds the switch, mode, temperature and wind-speed AttrCommands. Each
 * command is keyed by a property name plus loopIndex and aimed at the AC device that
 * createAttrCommandImp picks from deviceProvider. execute then hands each command to
 * deviceHandler. createCommand must run first, because reading the four lateinit fields earlier
 * throws.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.AttrCommand
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler
import cn.calterix.base.dev.handler.metting.scene.command.ProductAttr

/*
   空调混合动作
   */
class AirControlAction constructor(
    private val airMode: AirMode,
    private val switch: String,
    private val windSpeed: String,
    private val temper: String,
    private val loopIndex: Int,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : BaseAction(deviceProvider, deviceHandler) {

    /**
     * Only builds the commands, so nothing is sent until execute; calling it again replaces all
     * four fields with fresh commands.
     */
    override fun createCommand() {
                       /**任务一*/
        switchCommand = createSwitchCommand()
                       /**任务二*/
        modeCommand = createModeCommand()
                       /**任务三*/
        temperCommand = createTemperCommand()
                       /**任务四*/
        windSpeedCommand = createWindSpeedCommand()
    }

    /**
     * Sends switch, mode, temperature, then wind speed, and throws if createCommand has not run.
     */
    override fun execute() {
        switchCommand.execute(deviceHandler)
        modeCommand.execute(deviceHandler)
        temperCommand.execute(deviceHandler)
        windSpeedCommand.execute(deviceHandler)
    }

    /**
     * 开关任务
     */
    private fun createSwitchCommand(): AttrCommand {
        // Example: loopIndex 2 with switch "1" gives key LoopSw2 and value "1", sent to
        // ACDevice[0].
        val attrKey = "LoopSw${loopIndex}"
        val attrValue = "$switch"
        return createAttrCommandImp(attrKey, attrValue)
    }

    /**
     * 风速任务
     */
    private fun createWindSpeedCommand(): AttrCommand {
        val attrKey = "LoopWindSpeed${loopIndex}"
        val attrValue = "$windSpeed"
        return createAttrCommandImp(attrKey, attrValue)
    }

    /**
     * 温度任务
     */
    private fun createTemperCommand(): AttrCommand {
        val attrKey = "LoopTemper${loopIndex}"
        val attrValue = "$temper"
        return createAttrCommandImp(attrKey, attrValue)
    }

    /**
     * 模式任务
     */
    private fun createModeCommand(): AttrCommand {
        val attrKey = "LoopMode${loopIndex}"
        /*
                                制冷（cold:1）
                                制热（hot:4）
                               */
        val attrValue = when (airMode) {
            // Only cold maps to 1 and every other AirMode value maps to 4, passed on as the text
            // "1" or "4".
            AirMode.cold -> 1
            else -> 4
        }
        return createAttrCommandImp(attrKey, "$attrValue")
    }

    /**
     *构造通用一个一个创建属性任务（回路3对应deviceList的index1，其余回路对应index0）
     */
    private fun createAttrCommandImp(attrKey: String, attrValue: String): AttrCommand {
        val AcDevice = deviceProvider.ACDevice
        // Loop 3 targets the second AC entry and every other loop the first, so ACDevice needs at
        // least two entries when loopIndex is 3; LoopTemper3 with temper "26" becomes
        // ProductAttr(ACDevice[1] key and name, LoopTemper3, "26").
        val index = if (loopIndex == 3) 1 else 0

        val attr = ProductAttr(
            AcDevice[index].productKey,
            AcDevice[index].deviceName,
            attrKey,
            attrValue
        )
        return AttrCommand(attr)
    }

    /*--------------Field区------------*/

             /**任务一：开关*/
    private lateinit var switchCommand: AttrCommand

             /**任务二：模式*/
    private lateinit var modeCommand: AttrCommand

             /**任务四：风速*/
    private lateinit var windSpeedCommand: AttrCommand

             /**任务三：温度*/
    private lateinit var temperCommand: AttrCommand

}
