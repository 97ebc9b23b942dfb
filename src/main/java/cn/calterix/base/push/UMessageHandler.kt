/*
 * Serves as the SDK's notification click handler. It logs each message's custom field, then passes
 * the message to every added listener in the order they were added.
 */
package cn.calterix.base.push

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.umeng.message.api.UPushMessageHandler
import com.umeng.message.entity.UMessage

object UMessageHandler : UPushMessageHandler {
    val msgCallbacks:MutableList<(context: Context, msg: UMessage) -> Unit> = mutableListOf()
    override fun handleMessage(context: Context, uMessage: UMessage) {
        LogUtils.d("UMessageHandler", "handleMessage: ${uMessage.custom}")
        msgCallbacks.forEach { c->
            c.invoke(context, uMessage)
        }
    }

    fun addMessageListener(messageCallback: (context: Context, msg: UMessage) -> Unit) {
        msgCallbacks.add(messageCallback)
    }

    /**
     * remove matches by equality, and lambdas compare by identity, so pass the same instance that
     * was added.
     */
    fun removeMessageListener(messageCallback: (context: Context, msg: UMessage) -> Unit) {
        msgCallbacks.remove(messageCallback)
    }
}
