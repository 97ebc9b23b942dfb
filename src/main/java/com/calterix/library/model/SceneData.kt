package com.calterix.library.model

/**
 * Scene record. Flags are strings of "0" or "1", and the meaning differs by field: commonlyScene
 * and isShow use "0" for yes or on. name is the only nullable field.
 */
data class SceneData(
    val applyType: String,
    //是否设置快捷方式，默认：0-是 1-否
    val commonlyScene: String,
    //企业ID，默认：0
    val enterpriseId: String,
    //是否点击执行 0-否 1-是
    val exeClient : String,
    //网关id
    val gatewayId: String,
    //家庭ID
    val homeId: String,
    //场景id
    val id: String,
    //是否执行任务（触发)，默认：0-否 1-是 可多选
    val isAuto: String,
    //是否禁用或开启，默认：0-否 1-是
    val isDisable: String,
    //是否重复，默认：0-否 1-是
    val isReuse: String,
    //是否开启通知，默认0-开启 1-关闭
    val isShow: String,
    //执行方式 0-手动 1-触发 2-定时
    val linkageType: String,
    //名称
    val name: String?,
    //备注
    val remark: String,
    //房间id
    val roomId: String,
    //规则组id
    val ruleGroupId: String,
    //规则组详情
    val ruleGroupVoList: List<SceneDetail>,
    //场景规则
    val sceneSetRuleVoList: List<SceneRuleEntity>,
    //场景类型；操作类型 1-场景 2-任务 3-自动化
    val sceneType: String,
    /** 99是默认场景 */
    val sndControl: Int,
    //系统场景id（空代表自定义场景）
    val sysSceneId:String,
    //用户id
    val userId: String

)
