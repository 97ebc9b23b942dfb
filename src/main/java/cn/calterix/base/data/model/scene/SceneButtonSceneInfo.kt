/*
 * Leaf adapter node naming a scene. Its childNode is always null.
 */
package cn.calterix.base.data.model.scene

import com.chad.library.adapter.base.entity.node.BaseNode

class SceneButtonSceneInfo : BaseNode() {
    override val childNode: MutableList<BaseNode>?
        get() = null
    var id = ""
    var name = ""
    var sceneId = ""
}
