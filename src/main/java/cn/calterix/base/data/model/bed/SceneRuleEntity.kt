package cn.calterix.base.data.model.bed

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. deviceId
 * defaults to empty and type to 0 rather than null; comparison values stay strings whatever
 * dataType says.
 */
data class SceneRuleEntity(
    var id:String ?= null,
    //设备触发条件（AC01：设备触发 AC02：时间触发）
    // 也为类型 1 设备触发 2 时间触发
    var triggerType: String? = null,
    //条件类型  旧语音控制建议CI01
    var conditionType: String? = null,

    //设备id
    var deviceId: String = "",
    //设备名字
    var deviceName: String? = null,
    //设备属性key：比如cycle  height
    var deviceAttrKey: String? = null,
    // 设备属性名字key：比如cycle  height
    var deviceAttrName:String ?= null,

    // 属性 的介绍 心率 呼吸
    var identifiterName:String ?= null,
    //数据类型 （N 数字 B 枚举 E 文本）
    var dataType: String? = null,
    //比较标志（==，>=，<=，<,>，<>（不等于））
    var compareFlag: String? = null,
    //比较值
    var compareValue: String? = null,
    //String值
    var compareValueStr: String? = null,
    //循环时间（0：不循环  127：周日到周六）
    var cycleTime: String? = null,
    //触发时间
    var triggerTime: String? = null,
    //时间段开始时间
    var timeStart: String? = null,
    //时间段结束时间
    var timeEnd: String? = null,
    //事件名称 （语音自己定义 当type为 2的时候）
    var eventName: String? = null,
    //假定是 1 拥有条件    2  执行条件
    var type:Int = 0

):Serializable
