/*
 * Forwards a device list to the view only when it is non-null. A null list makes no call, so the
 * view keeps what it had.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem

internal class BookcaseDeviceListSuccessCallback(private val view: BookCaseView) : (List<BookcaseDeviceItem>?) -> Unit {
    override fun invoke(deviceList: List<BookcaseDeviceItem>?) {
        if (deviceList != null) {
            view.onUpdateBookcaseDeviceList(deviceList)
        }
    }
}
