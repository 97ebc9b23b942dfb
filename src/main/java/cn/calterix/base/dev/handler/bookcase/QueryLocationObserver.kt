/*
 * Links an RFID-location LiveData to a BookCaseView. Invoking it passes the view, liveData and a
 * QueryLocationResultCallback to BaseAttrHandler.customizeSuccessObserver; the callback is built
 * from rfidNum, handler and roomName.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

/**
 * 查询RFID位置 观察者
 */
internal class QueryLocationObserver(
    private val liveData: LiveData<out Resource<InvokeServiceBean>>,
    private val rfidNum: String,
    private val handler : BookCaseHandlerImp,
    private val roomName: String?,
) : (BookCaseView) -> Unit{
    override fun invoke(view: BookCaseView) {
        with(BaseAttrHandler) {
            // rfidNum must hold a decimal integer because the callback parses it with toInt.
            BaseAttrHandler.customizeSuccessObserver(view, liveData, block = QueryLocationResultCallback(rfidNum,handler,roomName))
        }
    }
}
