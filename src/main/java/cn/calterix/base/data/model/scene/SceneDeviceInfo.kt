/*
 * Leaf adapter node that is also Serializable. It describes a device, its several names, and its
 * attribute, service and event lists for scene setup.
 */
package cn.calterix.base.data.model.scene

import com.chad.library.adapter.base.entity.node.BaseNode

import java.io.Serializable

class SceneDeviceInfo : BaseNode(), Serializable {
    override val childNode: MutableList<BaseNode>?
        get() = null
    /**
     * 设备id
     */
    var id = ""
    var nickName: String? = null
    var productName: String? = null
    var deviceName: String? = null
    var name: String? = null
    var deviceAttrList: MutableList<SceneDeviceAttrInfo>? = null
    var productServiceList: MutableList<SceneDeviceServiceInfo>? = null
    var eventList: MutableList<SceneDeviceEventInfo>? = null
    /**
     * Picks the first non-null of name, nickName, deviceName and productName, or empty text if all
     * are null. An empty but non-null name still wins.
     */
    val nameStr: String
        get() = name ?: nickName ?: deviceName ?: productName ?: ""
}
