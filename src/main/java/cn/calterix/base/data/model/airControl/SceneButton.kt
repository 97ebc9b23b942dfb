/*
 * Holds one scene button record as an immutable value; equality, hashing, copy and destructuring
 * are generated from its twenty-nine constructor properties.
 */
package cn.calterix.base.data.model.airControl

/**
 * Fields such as isDisable and isLastExecute are held as strings, and many others are typed Any,
 * so callers must check or cast these values before using them.
 */
data class SceneButton(
    val buttonId: String,
    val buttonType: String,
    val code: Any,
    val commonlyScene: String,
    val createBy: String,
    val createTime: String,
    val deviceId: String,
    val deviceName: Any,
    val enterpriseId: String,
    val homeId: String,
    val id: String,
    val isDisable: String,
    val isFictitious: String,
    val isLastExecute: String,
    val name: String,
    val orderSceneButtonList: Any,
    val productKey: Any,
    val remark: Any,
    val roomId: String,
    val sceneButtonVoList: Any,
    val sceneId: String,
    val sceneName: Any,
    val sceneVo: Any,
    val sortNum: Any,
    val status: Any,
    val type: Any,
    val updateBy: String,
    val updateTime: String,
    val userId: String
)
