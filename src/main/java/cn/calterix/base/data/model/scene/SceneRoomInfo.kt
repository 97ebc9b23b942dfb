/*
 * Holds one room of a scene as a collapsible tree node, with its id, name, device and scene-button
 * lists, and a child list for the tree.
 */
package cn.calterix.base.data.model.scene

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 场景中的房间实体类
 */
class SceneRoomInfo : BaseExpandNode() {
    /**
     * 房间id
     */
    var id = ""

    /**
     * 房间名称
     */
    var name: String? = null
    var deviceManageVoList: MutableList<SceneDeviceInfo>? = null
    var sceneButtonList: List<SceneButtonSceneInfo>? = null

    /**
     * 子节点列表
     */
    override val childNode: MutableList<BaseNode> = ArrayList()

    /**
     * Rooms start collapsed, so their children stay hidden until expanded.
     */
    init {
        isExpanded = false
    }
}
