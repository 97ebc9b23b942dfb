/*
 * Forwards a loaded unbound-RFID list to onLoadRFIDResult; a null result is dropped, while an
 * empty list is still passed on.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.UnbindRFID

internal class LoadUnbindRfidListCallback(
        private val onLoadRFIDResult: (ArrayList<UnbindRFID>) -> Unit
) : (ArrayList<UnbindRFID>?) -> Unit {
    override fun invoke(result: ArrayList<UnbindRFID>?) {
        result?.let(onLoadRFIDResult)
    }
}
