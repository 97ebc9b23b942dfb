/*
 * Mutable, Serializable gateway record whose fields start empty and are filled after construction.
 */
package cn.calterix.base.data.model

import java.io.Serializable

class Gateway: Serializable {//普通网关
    var deviceName: String? = null //名称
    var homeId: String? = null //家庭ID
    var homeName: String? = null //家庭名称
    var id: String? = null
    var isDisable: String? = null
    var name: String? = null //名称
    var nickName: String? = null
    var release: Any? = null
    var roomId: Any? = null
    var roomName: Any? = null
    fun getNameStr():String{
        // Falls back to a fixed placeholder when name is null; nickName and deviceName are
        // ignored.
        return name ?: "未设置名称"
    }

    var status: String? = null

    val isOnline: Boolean
        get() = status == "online"
    var isUpgrade :String=""

    //当前版本
    var firmVersion: String = ""
    //更新版本
    var proFirmVersion: String = ""

    var productKey: String = ""

}
