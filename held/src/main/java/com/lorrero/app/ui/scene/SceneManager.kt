package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneButtonInfo
import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneDeviceInfo
import cn.calterix.base.data.model.scene.SceneDeviceServiceInfo
import cn.calterix.base.data.model.scene.SceneRoomInfo
import cn.calterix.base.data.model.scene.SceneRuleInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.utils.hasIndex
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.lorrero.app.R
import com.google.gson.reflect.TypeToken

/**
 * Holds the scene being created or edited across screens. Its state lasts until reset,
 * setSceneButton or setSceneSmart replaces it, or release clears it.
 */
object SceneManager {

    // 创建、编辑场景时修改这个的值，其余默认空

    var info: SceneWrapInfo = SceneWrapInfo()// 创建场景向接口提交的数据
    var sceneId: String = ""// 情景id
    var sceneButtonId: String = ""// 情景按钮id
    var roomId: String = ""// 手动场景需保存房间id

    var isSmart: Boolean = true

    var roomList: MutableList<RoomListBeanItem> = ArrayList()

    /**
     * 属性值与显示文本的映射，首次使用时从raw资源读取
     */
    private val mSceneSelection: MutableMap<String, Map<String, String>> = LinkedHashMap()
    // 触发条件固定值
    val mTriggerSelection = mapOf(
        "MotionAlarmState" to mapOf(Pair("0", "无人"), Pair("1", "有人")),
        "CBsmokeCollectSw" to mapOf(Pair("0", "关"), Pair("1", "开")),
    )

    /**
     * 触发、动作、条件对应的设备列表
     */
    val mSceneDeviceInfoTrigger: MutableList<SceneRoomInfo> = ArrayList()
    val mSceneDeviceInfoAction: MutableList<SceneRoomInfo> = ArrayList()
    val mSceneDeviceInfoCondition: MutableList<SceneRoomInfo> = ArrayList()

    /**
     * Replaces info whole, so any trigger, condition and action lists built for an earlier scene
     * are dropped.
     */
    fun reset(isSmart: Boolean = true, incidentUserId: String? = null, incidentName: String? = null) {
        info = SceneWrapInfo().apply {
            this.incidentUserId = incidentUserId
            this.incidentName = incidentName
        }
        this.sceneId = ""
        this.sceneButtonId = ""
        this.roomId = ""
        this.isSmart = isSmart
    }

    /**
     * 进入手动场景的编辑场景
     */
    fun setSceneButton(sceneButtonInfo: SceneButtonInfo) {
        info = SceneWrapInfo()
        this.sceneId = sceneButtonInfo.sceneVo?.id ?: ""
        this.sceneButtonId = sceneButtonInfo.id
        this.roomId = sceneButtonInfo.roomId ?: ""
        this.isSmart = false
    }

    /**
     * 进入自动场景的编辑场景
     */
    fun setSceneSmart(sceneId: String, incidentUserId: String? = null) {
        info = SceneWrapInfo().apply { this.incidentUserId = incidentUserId }
        this.sceneId = sceneId
        this.sceneButtonId = ""
        this.roomId = ""
        this.isSmart = true
    }

    fun getTriggerRule(): MutableList<SceneTriggerRuleInfo> {
        // Stores the new list in info, so later adds to the returned list reach the submitted
        // data.
        if (info.sceneSetRuleVoList == null) {
            info.sceneSetRuleVoList = ArrayList()
        }
        return info.sceneSetRuleVoList!!
    }

    val isIncidentScene: Boolean
        get() = info.incidentUserId != null

    fun addTriggerRule(target: SceneTriggerRuleInfo?) {
        if (target != null) getTriggerRule().add(target)
    }

    private fun getRuleGroup(): SceneRuleInfo {
        if (info.ruleGroupVoList == null) info.ruleGroupVoList = ArrayList()
        // Only the first rule group is ever used. It is created on demand with empty condition and
        // action lists.
        return if (info.ruleGroupVoList!!.size == 0) {
            info.ruleGroupVoList!!.add(SceneRuleInfo().apply {
                ruleVoList = ArrayList()
                scenesSetList = ArrayList()
            })
            info.ruleGroupVoList!![0]
        } else {
            info.ruleGroupVoList!![0]!!
        }
    }

    fun getCondition(): MutableList<SceneConditionInfo> {
        // A newly created list is stored back into the rule group, so additions persist across
        // calls.
        return getRuleGroup().ruleVoList ?: mutableListOf<SceneConditionInfo>()
            .apply { getRuleGroup().ruleVoList = this }
    }

    fun addCondition(target: SceneConditionInfo) {
        getCondition().add(target)
    }

    val actionRuleList: MutableList<SceneActionResultInfo> get() {
        return getRuleGroup().scenesSetList ?: mutableListOf<SceneActionResultInfo>()
            .apply { getRuleGroup().scenesSetList = this }
    }

    /**
     * 仅用于事件
     */
    fun addIncidentToRule(name: String?) {
        getTriggerRule().add(SceneTriggerRuleInfo("-10").apply { this.incidentName = name })
    }

    /**
     *  [info]中的scenesSetVoList在创建-事件场景的时候使用
     */
    fun handleIncidentSceneWrap() {
        // Assigns the same list object, so later action edits also appear in scenesSetVoList.
        info.scenesSetVoList = actionRuleList
    }

    /**
     * Values of any other type are ignored.
     */
    fun setRule(index: Int, it: Any) {
        if (it is SceneTriggerRuleInfo) {
            getTriggerRule().addOrSet(index, it)
        } else if (it is SceneConditionInfo) {
            getCondition().addOrSet(index, it)
        } else if (it is SceneActionResultInfo) {
            actionRuleList.addOrSet(index, it)
        }
    }

    /**
     * When hasIndex(index) is false, the value goes to the end, not to that index. For example,
     * with a list of size 2 and index 5, it lands at position 2.
     */
    private fun <E> MutableList<E>.addOrSet(index: Int, value: E) {
        if (hasIndex(index)) {
            this[index] = value
        } else {
            this.add(value)
        }
    }

    /**
     * 对应传感器、条件、动作的设备
     */
    fun getDeviceList(type: Int): MutableList<SceneRoomInfo> {
        // 0 is trigger, 1 is condition and 2 is action. Any other type gets a fresh empty list, so
        // lookups on it return null.
        return when (type) {
            0 -> mSceneDeviceInfoTrigger
            1 -> mSceneDeviceInfoCondition
            2 -> mSceneDeviceInfoAction
            else -> ArrayList()
        }
    }

    fun getGoDeviceSubSelectParam(deviceId: String?): Pair<SceneDeviceInfo, String>? {
        if (deviceId == null) return null
        // Searches only trigger devices. The first matching id wins, and a missing room name
        // becomes "".
        getDeviceList(0).forEach { sceneRoomInfo ->
            sceneRoomInfo.deviceManageVoList?.forEach { sceneDeviceInfo ->
                if (sceneDeviceInfo.id == deviceId) {
                    return sceneDeviceInfo to sceneRoomInfo.name.orEmpty()
                }
            }
        }
        return null
    }

    /**
     * 按设备ID与属性key查找属性，以及所在房间名和设备名
     */
    fun getGoAttrSelectionParam(
        type: Int,
        deviceId: String?,
        deviceAttrKey: String?
    ): Triple<SceneDeviceAttrInfo, String, String>? {
        if (deviceId == null || deviceAttrKey == null) return null
        // Returns the first attribute whose device id and key both match, across all rooms of that
        // list.
        getDeviceList(type).forEach { sceneRoomInfo ->
            sceneRoomInfo.deviceManageVoList?.forEach { sceneDeviceInfo ->
                if (sceneDeviceInfo.id == deviceId) {
                    sceneDeviceInfo.deviceAttrList?.forEach { sceneDeviceAttrInfo ->
                        if (sceneDeviceAttrInfo.key == deviceAttrKey) {
                            return Triple(
                                sceneDeviceAttrInfo,
                                sceneRoomInfo.name.orEmpty(),
                                sceneDeviceInfo.nameStr
                            )
                        }
                    }
                }
            }
        }
        return null
    }

    fun getGoDeviceServiceParam(
        deviceId: String?,
        serviceIdentifier: String?
    ): Triple<SceneDeviceServiceInfo, String, String>? {
        if (deviceId == null || serviceIdentifier == null) return null
        // Service lookups search only action devices.
        getDeviceList(2).forEach { sceneRoomInfo ->
            sceneRoomInfo.deviceManageVoList?.forEach { sceneDeviceInfo ->
                if (sceneDeviceInfo.id == deviceId) {
                    sceneDeviceInfo.productServiceList?.forEach { sceneDeviceServiceInfo ->
                        if (sceneDeviceServiceInfo.identifier == serviceIdentifier) {
                            return Triple(
                                sceneDeviceServiceInfo,
                                sceneRoomInfo.name.orEmpty(),
                                sceneDeviceInfo.nameStr
                            )
                        }
                    }
                }
            }
        }
        return null
    }

    fun getSceneSelection(): Map<String, Map<String, String>> {
        // Lazily loaded cache. If parsing yields null, the map stays empty and the file is read
        // again on the next call.
        if (mSceneSelection.isEmpty()) {
            val data = ResourceUtils.readRaw2String(R.raw.scene_selection)
            LogUtils.json("Scene_selection", data)
            val result: Map<String, Map<String, String>>? = GsonUtils.fromJson(
                data,
                object : TypeToken<Map<String, Map<String, String>>>() {}.type
            )
            result?.let { map ->
                mSceneSelection.putAll(map)
                // Added after the file data, so fixed trigger entries replace any file entries
                // with the same key.
                mSceneSelection.putAll(mTriggerSelection)
            }
        }
        return mSceneSelection
    }

    /**
     * Clears cached device and selection data only. info and the ids stay until the next reset.
     */
    fun release() {
        DevAttrManager.release()
        mSceneDeviceInfoTrigger.clear()
        mSceneDeviceInfoCondition.clear()
        mSceneDeviceInfoAction.clear()
        mSceneSelection.clear()
        roomList.clear()
    }
}
