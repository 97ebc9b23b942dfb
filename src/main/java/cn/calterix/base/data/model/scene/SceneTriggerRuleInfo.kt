/*
 * Describes one scene trigger and renders it as a readable Chinese sentence. The trigger can be a
 * device attribute, a timed schedule or a device event. The description getter switches on
 * triggerType, which the constructor sets. Timed triggers pick a daily, one-off or weekly form
 * from cycleTime. Attribute triggers join the device name, the attribute name, the comparison
 * wording and the value.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

/**
 * 场景触发条件
 */
class SceneTriggerRuleInfo(triggerType: String) : Serializable {
    companion object {
        const val TRIGGER_TYPE_DEV_ATTR = "1" //设备属性
        const val TRIGGER_TYPE_TIME = "2" //定时
        const val TRIGGER_TYPE_DEV_EVENT = "3" //"设备事件"

        /**
         * Indexed by weekday number with Sunday at 0, matching the cycleTime digits.
         */
        val day = arrayOf("日", "一", "二", "三", "四", "五", "六")

        /**
         * 条件判断的比较运算符
         */
        fun getCompareValue(index: Int): String {
            return when (index) {
                1 -> ">"
                2 -> "<"
                else -> "=="
            }
        }
    }

    var id = ""
    var deviceId: String? = null
    var triggerType = "1"
    var deviceAttrKey: String? = null
    var dataType: String? = null
    var compareFlag: String? = null
    var compareFlagStr: String? = null

    var compareValue: String? = null
    var triggerTime: String? = "00:00" //触发时间
    var triggerDay: String? = "2020-12-02" //触发日期
    var cycleTime: String? = "7" //执行周期；1-6周一到周六，0周日，7执行一次，8每天

    var cycleTimeStr: String? = ""

    /**
     * Runs after the field defaults above, so the constructor argument replaces the "1" default.
     */
    init {
        this.triggerType = triggerType
    }

    /**
     * 设备事件名称id
     */
    var eventName: String? = null

    /**
     * 设备事件名称
     */
    var eventNameStr: String? = null

    /**
     * 属性名称
     */
    var deviceAttrName: String? = null
    var identifiterName: String? = null

    /**
     * 设备名称
     */
    var deviceName: String? = null
    /**
     * Reads as an empty list when unset, but the getter does not store it, so each read of a null
     * field returns a new list.
     */
    var deviceList: List<SceneLinkedDevice>? = null
        get() = field ?: ArrayList()


    /**
     * 场景触发名称
     */
    var incidentName: String? = null

    /**
     * 展示条件的语句
     */
    var desc: String? = null

    /**
     * 显示组装完成后的触发条件
     */
    val description: String get() {
        // "-10" has no constant and is shown as an unlock-record event; unknown types fall back to
        // a generic label.
        return when (triggerType) {
            TRIGGER_TYPE_TIME -> {
                getTriggerTimeString()
            }
            TRIGGER_TYPE_DEV_EVENT -> {
                "触发事件-${identifiterName ?: eventNameStr ?: ""}"
            }
            "-10" -> {
                "触发事件-开锁记录"
            }
            TRIGGER_TYPE_DEV_ATTR -> {
                (deviceName ?: "") + (deviceAttrName ?: "") + getCompareString() + (compareValue ?: "")
            }
            else -> {
                "触发条件"
            }
        }
    }

    /**
     * 判断时间触发不同的显示
     */
    private fun getTriggerTimeString(): String {
        // "8" means every day and "7" one run; anything else, including null, is read as a comma
        // list of weekdays.
        return when (cycleTime) {
            "8" -> {
                "每天 " + getTimeFormat()
            }
            "7" -> {
                "下一次 " + getTimeFormat()
            }
            else -> {
                getTriggerDayTimeString()
            }
        }
    }

    /**
     * 转换时间
     */
    private fun getTimeFormat(): String {
        // For "08:30" this gives "08时30分"; a null time or one without a colon yields an empty
        // string.
        val split = triggerTime?.split(":")?.toTypedArray()
        return if (split != null && split.size >= 2) {
            String.format("%s时%s分", split[0], split[1])
        } else ""
    }

    /**
     * 按周循环的展示
     */
    private fun getTriggerDayTimeString(): String {
        val sb = StringBuilder()
        val dayWeek = cycleTime?.split(",")?.toTypedArray()
        if (dayWeek != null) {
            for (s in dayWeek) {
                // Non-numeric entries such as blanks are skipped; each number indexes day
                // directly.
                val i = s.toIntOrNull() ?: continue
                sb.append(day[i])
                sb.append("、")
            }
        }
        // Example: "1,3" with "07:05" gives "每周一、三 07时05分", since the substring drops the trailing
        // separator; with no valid day it falls back to the one-off wording.
        return if (sb.isNotEmpty()) {
            "每周" + sb.substring(0, sb.length - 1) + " " + getTimeFormat()
        } else {
            return "下一次 " + getTimeFormat()
        }
    }

    /**
     * Turns compareFlag symbols, including the superset signs for contains and not-contains, into
     * words; null or unknown flags read as equals.
     */
    fun getCompareString(): String {
        return when (compareFlag) {
            ">" -> "大于"
            "⊇" -> "包含"
            "⊉" -> "不包含"
            "<" -> "小于"
            ">=" -> "大于等于"
            "<=" -> "小于等于"
            "<>" -> "不等于"
            else -> "等于"
        }
    }
}
