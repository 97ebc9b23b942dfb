/*
 * Holds a scene trigger rule as cycle, trigger time and trigger type strings, without an id.
 */
package cn.calterix.base.data.model.room

data class SceneSetRuleVo(
    var cycleTime: String,
    /*在什么什么时段加载这个场景按钮。for example，每天早上七点加载这个场景按钮。那么cycleTime=“每天”，triggerTime=“07:00”*/
    var triggerTime: String,
    var triggerType: String
)
