/*
 * Names the bed's service ids and attribute keys, and the integer codes those calls and attributes
 * carry for lift, light and massage. The service and attribute key objects are module-internal,
 * while the code objects are public.
 */
package cn.calterix.base.dev.attrs

object DevBedAttrs {
    internal object Service {
        //升降
        const val CTRL_LIFT = "MotorLiftCtrl"
        //灯
        const val CTRL_SET_LIGHT_MODE = "LightCtrl"
        //灯（启/停自动模式参数设置）
        const val CTRL_SET_LIGHT_AI_PARAMS = "LtParamSet"
        //按摩
        const val CTRL_MASSAGE = "MassageCtrl"
        //保存记忆参数
        const val CTRL_SET_MEMORY_PARAMS = "MemoryModeSave"
    }

    internal object ReadOnlyAttr {
        //灯总开关
        const val LIGHT_SWITCH = "LightSwitch"
        //灯工作模式
        const val LIGHT_MODE = "LightWorkMode"
        //灯自动启动时间
        const val LIGHT_AUTO_OFF_START_TIME = "LtAutoModeStartTime"
        //灯自动关闭时间
        const val LIGHT_AUTO_OFF_END_TIME = "LtAutoModeEndTime"
        //灯自动关闭延时
        const val LIGHT_AUTO_OFF_DELAYED = "LtAutoCloseTime"
        //按摩模式(按摩器总开关)
        const val MASSAGE_MODE = "MassageMode"

        //腿部按摩强度
        const val MASSAGE_STRENGTH_LEG = "LegVibrateStrength"

        //腰部按摩强度
        const val MASSAGE_STRENGTH_WAIST = "WaistVibrateStrength"
        const val MASSAGE_LEFT_TIME = "MassageLeftTime"

        //背部按摩强度
        const val MASSAGE_STRENGTH_BACK = "BackVibrateStrength"
    }

    //可读写属性
    internal object WritableAttr {
        //升降工作方式
        const val WORK_MODE_LIFT = "WorkMode"
    }

    //升降方式
    object LiftCtrlType {
        /**
         * Stop is 0x0, so a zero value reads as stopped rather than as a direction.
         */
        const val STOPPED = 0x0
        const val DOWN = 0x1
        const val UP = 0x2
    }

    /**
     * These codes mean different areas from LiftAreaForV2. Here 0x1 is the leg but there it is the
     * right back, and here 0x2 is back-and-leg but there it is the leg, so each code must be read
     * with its matching table.
     */
    object LiftArea {
        //背部
        const val BACK = 0x0
        //腿部
        const val LEG = 0x1
        //同时背部、腿部
        const val BACK_AND_LEG = 0x2
    }

    object LiftAreaForV2 {
        //左侧背部
        const val LEFT_BACK = 0x0
        //右侧背部
        const val RIGHT_BACK = 0x1
        //腿部
        const val LEG = 0x2
    }

    //按摩模式（按摩器总开关）
    object MassageMode {
        //关闭
        const val NONE = 0x0
        //持续按摩
        const val CONTINUED = 0x1
        //法度按摩
        const val LAW = 0x2
    }

    //震动等级
    object ShakeLevel {
        /**
         * Levels rise from 0x0 (none) to 0x3 (strong), so a larger value is always a stronger
         * level.
         */
        const val NONE = 0x0
        const val WEAK = 0x1
        const val MIDDLE = 0x2
        const val STRONG = 0x3
    }

    //角度模式
    object DegreeMode {
        const val NONE = 0x0
        const val LIE_DOWN = 0x1
        const val GOOD_HEALTH = 0x2
        const val VIEWING = 0x3
        const val RELIEVE_SNORING = 0x4
        const val MEMORY = 0x5
        /**
         * Left and right variants start at 0x6 and come in pairs up to 0xD. GOOD_HEALTH has no
         * such pair.
         */
        const val LIE_DOWN_LEFT = 0x6
        const val LIE_DOWN_RIGHT = 0x7
        const val VIEWING_LEFT = 0x8
        const val VIEWING_RIGHT = 0x9
        const val RELIEVE_SNORING_LEFT = 0xA
        const val RELIEVE_SNORING_RIGHT = 0xB
        const val MEMORY_LEFT = 0xC
        const val MEMORY_RIGHT = 0xD
    }

    //灯总开关模式
    object LightMode {
        /**
         * AUTO at 0x2 is a third state beside off and on, so this value cannot be handled as a
         * boolean.
         */
        const val OFF = 0x0
        const val ON = 0x1
        const val AUTO = 0x2
    }
}
