/*
 * A ViewModel that runs two room-service calls through simpleEmit: one loads a box's properties by
 * device name, product key and attribute key, the other renames an entry by id. Each call returns
 * LiveData carrying a Resource.
 */
package com.lorrero.app.ui.room.box

import androidx.lifecycle.LiveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class EditNameVM :SimpleVM(){
    /**
     * Yields the model from cn.calterix.base.data.model, not the BoxProperties class declared in
     * this package.
     */
    fun getBoxProperties(
        deviceName: String,
        productKey: String,
        deviceAttrKey: String
    ): LiveData<out Resource<cn.calterix.base.data.model.BoxProperties>> = simpleEmit {
        repository.roomService.getBoxProperties(deviceName, productKey, deviceAttrKey)
    }

    fun editNickName(id: String, nickName: String): LiveData<out Resource<*>> = simpleEmit {
        repository.roomService.editNickName(id, nickName)
    }
}
