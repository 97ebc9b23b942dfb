/*
 * Fixes the brightness and color bounds for the one-key scene light, and names its service ids and
 * the prefixes of its data keys.
 */
package cn.calterix.base.dev.attrs

/**
 * 一键情景属性
 */
object DevBasicLightAttrs {

    /**
     * Brightness runs from 0 to 100, both ends included. Color runs from 2700 to 6500, so its
     * lowest value is not zero.
     */
    const val MAX_BRIGHTNESS = 100
    const val MIN_BRIGHTNESS = 0
    const val MAX_COLOR = 6500
    const val MIN_COLOR = 2700

    //一键情景-服务
    internal object Service {
        //一键情景模式设置服务
        const val ONE_KEY_MODE_SWITCH = "oneKeyModeSw"

        //一键全灯服务
        const val ONE_KEY_SET_ALL_LIGHT = "oneKeyAllLight"

        //一键组控服务
        const val ONE_KEY_GROUP_CTRL = "oneKeyGroupCtr"
    }

    //一键情景-属性KEY前缀
    internal object DataKeyPrefix {
        //模式状态
        const val MODE_STATUS = "BasicLtModeSta"

        //模式内容
        const val MODE_CONTENT = "BasicLtModeContent"

        //当前激活组
        const val ACTIVE_GROUP = "BasicLtActiveGroup"

        //模式信息
        const val MODE_INFO = "BasicLtModeBsInfor"

        //亮度状态
        const val BRIGHTNESS = "BasicLtBrightness"

        //开关状态
        const val SWITCH = "BasicLtSw"
    }
}
