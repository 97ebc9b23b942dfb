/*
 * Runs success each time it is invoked, whatever data it receives.
 */
package cn.calterix.base.dev.handler.bookcase

/**
 * 更新书标签
 */
internal class UpdateBookTagSuccessCallback(
        private val success: () -> Unit
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        success.invoke()
    }
}
