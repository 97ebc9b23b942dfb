/*
 * Holds one device attribute record: its key, name and current value as a string, the owning
 * device and product, scene and trigger fields, and a list of data specifications.
 */
package cn.calterix.base.data.model

/**
 * Fields typed Any accept any value, so callers must check their types before use.
 */
data class DeviceAttr(
    val createBy: Any,
    val dataSpecs: Any,
    val dataSpecsList: List<DataSpecs>,
    val dataType: String,
    val deviceAttrKey: String,
    val deviceAttrName: String,
    val deviceAttrValue: String,
    val deviceName: String,
    val enterpriseId: Any,
    val isSceneDisable: Any,
    val items: Any,
    val nickName: String,
    val otherSpecs: Any,
    val productKey: String,
    val sceneId: String,
    val seleteDatas: Any,
    val status: String,
    val triggerTime: String,
    val ts: Any
)
