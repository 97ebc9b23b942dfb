/*
 * Holds one trigger condition of a scene, chosen by the conditionType passed in at construction.
 * It is either a device attribute compared with a value or a time range. The description getter
 * renders it as Chinese text, and compareString turns compareFlag into words.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

class SceneConditionInfo(conditionType: String) : Serializable {
    var id = ""
    var conditionType: String? = conditionType //条件类型 ，1:设备属性、2:时间
    var deviceId: String? = null
    var deviceAttrKey: String? = null
    var dataType: String? = null
    /**
     * compareString maps each listed flag to its Chinese word. A null or unlisted flag reads as
     * equals, the same as ==.
     */
    var compareFlag: String? = null //比较标志,属性条件包括 >, <, ==, >=, <=, <>
    //包括 >, <, ==, >=, <=, ⊇ 包含, ⊉ 不包含, <>
    private val compareString: String
        get() = when (compareFlag) {
            ">" -> "大于"
            "<" -> "小于"
            "==" -> "等于"
            ">=" -> "大于等于"
            "<=" -> "小于等于"
            "<>" -> "不等于"
            "\u2287" -> "包含"
            "\u2289" -> "不包含"
            else -> "等于"
        }
    var compareFlagStr: String? = null
    var compareValue: String? = null
    var timeStart: String? = null //条件类型为时间时时间范围的起始时间
    var timeEnd: String? = null
    var deviceAttrName: String? = null
    var deviceName: String? = null
    var desc: String? = null //拼接：属性名称+大于小于等于+数值等

    /**
     * Reading never yields null: while the field is null, each read returns a new empty list that
     * is not stored.
     */
    var deviceList: List<SceneLinkedDevice>? = null
        get() = field ?: ArrayList()
    /**
     * For a device condition with compareFlag >= and compareValue 50, the text ends in 大于等于50. A
     * null compareValue is inserted as the text null, and any unknown type gives the generic
     * condition word.
     */
    val description: String
        get() = when (conditionType) {
            CONDITION_TYPE_DEV -> {
                "${deviceName ?: ""}${deviceAttrName ?: ""}$compareString$compareValue"
            }
            CONDITION_TYPE_TIME -> {
                "在${timeStart ?: ""} ~ ${timeEnd ?: ""}时间范围内"
            }
            else -> {
                "条件"
            }
        }

    companion object {
        const val CONDITION_TYPE_DEV = "1"
        const val CONDITION_TYPE_TIME = "2"
    }

}
