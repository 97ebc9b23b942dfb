/*
 * Wraps a no-argument finish action as a one-argument callback that ignores its input.
 */
package cn.calterix.base.dev.handler.bookcase

internal class BindBookAndRfidFinishCallback(private val bindFinnish: () -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        bindFinnish.invoke()
    }
}
