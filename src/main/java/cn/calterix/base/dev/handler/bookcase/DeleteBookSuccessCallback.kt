/*
 * Runs a no-argument action and discards whatever value the success result carries.
 */
package cn.calterix.base.dev.handler.bookcase

internal class DeleteBookSuccessCallback(private val success: () -> Unit): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        success.invoke()
    }
}
