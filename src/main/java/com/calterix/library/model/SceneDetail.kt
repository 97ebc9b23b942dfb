/*
 * Groups a list of rule entries and a list of action entries under one id and enterprise.
 */
package com.calterix.library.model

data class SceneDetail(
    val enterpriseId:String,
    val id:String,
    val isDisable:String,// 0 开
    val name:String,
    val ruleVoList: List<SceneRuleEntity>,
    val scenesSetList: List<SceneActionEntity>
)
