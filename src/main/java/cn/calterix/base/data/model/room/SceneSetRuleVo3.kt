package cn.calterix.base.data.model.room

/**
 * Scene定时设置
 * */
public data class SceneSetRuleVo3(
    //循环时间
    var cycleTime: String = "",
    var id: String = "",
    //触发天
    var triggerDay: String = "",
    //触发时间
    var triggerTime: String = "",
    //触发类型
    var triggerType: String = "",
){

}
