/*
 * Caches device attribute lists per device id in a process-wide map and loads through SceneVM only
 * on a miss; release empties the cache.
 */
package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.scene.DevAttrInfo
import com.lorrero.app.ui.home.BaseAct

object DevAttrManager {

    private val attrMap = mutableMapOf<String, List<DevAttrInfo>>()

    fun getDevAttrList(mModel:SceneVM, act: BaseAct, deviceId:String, block: (List<DevAttrInfo>?) -> Unit) {
        // An empty cached list counts as a miss, so a device with no attributes is fetched again
        // on every call.
        if(attrMap[deviceId].isNullOrEmpty()) {
            mModel.getDevAttr(deviceId).observe(act, DefaultObserver(act) {
                // Null data is still passed to block but is not cached.
                it.data?.let { data -> attrMap[deviceId] = data }
                block(it.data)
            })
        } else {
            block(attrMap[deviceId]!!)
        }
    }

    fun release() {
        attrMap.clear()
    }

}
