/*
 * Holds one scene button record as immutable string fields, each defaulting to empty so an
 * instance can be built with no arguments, and exposes it through the BaseItem interface.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.BaseItem

/**
 * The class is open for subclassing, and even sceneButtonVoList and sceneVo are kept as raw
 * strings rather than parsed structures.
 */
open class SceneButton(
    val buttonId: String = "",
    val buttonType: String = "",
    val code: String = "",
    val commonlyScene: String = "",
    val createBy: String = "",
    val createTime: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val enterpriseId: String = "",
    val homeId: String = "",
    val id: String = "",
    val isDisable: String = "",
    val isFictitious: String = "",
    val isLastExecute: String = "",
    val name: String = "",
    val productKey: String = "",
    val remark: String = "",
    val roomId: String = "",
    val sceneButtonVoList: String = "",
    val sceneId: String = "",
    val sceneName: String = "",
    val sceneVo: String = "",
    val sortNum: String = "",
    val status: String = "",
    val type: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val userId: String = ""
) : BaseItem {
    /**
     * The computed getter returns the constant 88 for every instance, whatever its field values.
     */
    override val iType: Int get() = 88
}
