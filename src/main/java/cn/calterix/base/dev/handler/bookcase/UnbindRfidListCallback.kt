/*
 * Relays a loaded list of unbound RFID entries to the supplied handler as the same list object,
 * without filtering.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.UnbindRFID

internal class UnbindRfidListCallback(private val onLoadRFIDResult: (loadList: ArrayList<UnbindRFID>) -> Unit) : (ArrayList<UnbindRFID>) -> Unit {
    override fun invoke(rfidList: ArrayList<UnbindRFID>) {
        onLoadRFIDResult.invoke(rfidList)
    }
}
