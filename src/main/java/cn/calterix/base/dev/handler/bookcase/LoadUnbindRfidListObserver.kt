/*
 * Links an unbound-RFID LiveData to a BookCaseView. Invoking it hands the view, liveData and a
 * LoadUnbindRfidListCallback wrapping onLoadRFIDResult to
 * BaseAttrHandler.customizeSuccessObserver.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

/**
 * 加载未绑定RFID标签 观察者
 */
internal class LoadUnbindRfidListObserver(
    private val liveData: LiveData<out Resource<ArrayList<UnbindRFID>>>,
    private val onLoadRFIDResult: (ArrayList<UnbindRFID>) -> Unit
) : (BookCaseView) -> Unit{
    override fun invoke(view: BookCaseView) {
        with(BaseAttrHandler) {
            // The other observers in this package leave the third argument at its default, but
            // this one passes false.
            BaseAttrHandler.customizeSuccessObserver(view, liveData, false, block = LoadUnbindRfidListCallback(onLoadRFIDResult))
        }
    }

}
