/*
 * Holds the selected message type and wraps each message service call in simpleEmit, whose result
 * the fragment observes for the LOADING, SUCCESS and ERROR states.
 */
package com.lorrero.app.ui.msg

import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.BusinessType
import cn.calterix.base.data.model.Message
import cn.calterix.base.global.Const
import cn.calterix.base.ui.SimpleVM

class MsgCenterVM : SimpleVM() {

    /**
     * A fixed page size sent with every list request.
     */
    private val rows = 15

    var type: MutableLiveData<BusinessType> = MutableLiveData()

    fun getTypeList() = simpleEmit { repository.msgService.getType() }

    fun getData(typeValue: String, familyId: String, page: Int) =
        simpleEmit {
            // The numbers are sent as strings, and the current user's id comes from Const.APP.
            repository.msgService.getData(
                page = page.toString(),
                rows = rows.toString(),
                equalIotUserId = Const.APP.userId,
                equalHomeId = familyId,
                equalBusinessType = typeValue,
            )
        }

    /**
     * A null id is sent as an empty string.
     */
    fun setRead(msg: Message) = simpleEmit { repository.msgService.edit(msg.id ?: "", msg) }

    fun setReadAll() = simpleEmit { repository.msgService.editListRead() }

    fun getDetail(id: String) = simpleEmit { repository.msgService.getDetail(id) }

}
