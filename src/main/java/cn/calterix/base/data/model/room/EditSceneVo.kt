package cn.calterix.base.data.model.room

/**
 * 创建Rule行为 主实体类
 * */
public data class EditSceneVo(
    var id: String = "",
    var name: String = "",

    //重复 Y为重复 ,N为不重复
    var isReuse: String = "N", //Y OR N

    //触发条件
    var ruleGroupVoList: List<RuleGroupVoII> = emptyList(),
    //定时设置
    var sceneSetRuleVoList: List<SceneSetRuleVoII> = emptyList(),

    var sndControl: Int = 0 // 0 关闭 ； 1 开启场景音乐;
) {
}
