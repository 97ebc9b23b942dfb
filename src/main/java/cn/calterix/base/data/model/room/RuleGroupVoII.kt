package cn.calterix.base.data.model.room

/**
 * 房间规则组
 */
data class RuleGroupVoII(
    var createBy: String = "",
    var createTime: String = "",
    var desc: String = String(),
    var enterpriseId: String = String(),
    var id: String = "",
    var isDisable: String = "",
    var name: String = "",
    var ruleVoList: List<String> = emptyList(),
    var scenesSetList: List<ScenesSetII> = emptyList(),
    var sortNum: String = String(),
    var updateBy: String = "",
    var updateTime: String = "",
)
