/*
 * Shows the find_success tip through SnackbarExtUtils, with the RFID number and the room name
 * formatted into that string resource.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.R
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.utils.SnackbarExtUtils

/**
 * 处理查询到rfid位置数据返回结果
 */
internal class QueryLocationResultCallback(
    private val rfidNum: String,
    private val handler: BookCaseHandlerImp,
    private val roomName: String?
) : (InvokeServiceBean?) -> Unit {
    override fun invoke(bean: InvokeServiceBean?) {
        // toInt turns "007" into 7 and throws NumberFormatException for text such as "A1".
        SnackbarExtUtils.showTipView(handler.context.getString(R.string.find_success, rfidNum.toInt(), roomName))
    }
}
