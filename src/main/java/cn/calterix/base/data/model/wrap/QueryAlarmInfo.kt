package cn.calterix.base.data.model.wrap

/**
 * Every filter is optional and starts null; page and rows are strings, not numbers.
 */
class QueryAlarmInfo {
    var equalAlarmType:String?=null //否 String  1:告警类型 2：异常类型
    var equalDeviceName:String?=null //否 String  监控设备名称
    var equalDeviceSerial:String?=null
    var equalHomeId:String?=null
    var equalIdentifier:String?=null //否 String  属性标识符
    var equalIotUserId:String?=null //否 String  表示自己端的账号Id
    var equalProductKey:String?=null //否 String  否 String 产品唯一标识
    var gtRecordTime:String?=null
    /**
     * gtTs and ltTs give the lower and upper bounds on the timestamp.
     */
    var gtTs:String?=null //否 String  大于Ts
    var ltTs:String?=null //否 String  小于ts
    var page:String?=null
    var rows:String?=null

}
