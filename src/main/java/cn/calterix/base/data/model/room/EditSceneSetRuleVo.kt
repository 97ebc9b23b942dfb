/*
 * Holds an editable scene trigger rule: an id plus cycle, trigger time and trigger type strings.
 */
package cn.calterix.base.data.model.room

data class EditSceneSetRuleVo(
    var id: String = "",
    /*在什么什么时段加载这个场景按钮。for example，每天早上七点加载这个场景按钮。那么cycleTime=“每天”，triggerTime=“07:00”*/
    var cycleTime: String,
    var triggerTime: String,
    var triggerType: String
)
