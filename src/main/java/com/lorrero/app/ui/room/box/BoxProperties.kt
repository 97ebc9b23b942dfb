package com.lorrero.app.ui.room.box

// 盒子属性
data class BoxProperties(
    val configType: Any,
    val createBy: String,
    val createTime: String,
    val dataType: Any,
    val desc: Any,
    val deviceId: String,
    val enterpriseId: Any,
    val id: String,
    val isDisable: String,
    val key: String,
    val name: String,
    val nickName: Any,
    val productId: Any,
    val sceneId: Any,
    val selectDatas: Any,
    val sortNum: Any,
    val status: Any,
    val triggerTime: Any,
    val type: String,
    val updateBy: String,
    val updateTime: String,
    val value: Any
)
