/*
 * Receives raw gateway message text and reposts it onto the given Handler's thread. There it
 * parses the text and passes only gateway search replies, decoded as GatewayResponse, to the
 * callback. Requests are dropped silently, and other methods or unparsable text are logged and
 * dropped.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.message

import android.os.Handler
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.ref.WeakReference
import java.net.InetAddress

class MessageDispatcherImp(mainHandler: Handler, private val messageCallback: MessageCallback) :
    MessageDispatcher {

    /**
     * Holding the Handler weakly means that once it is collected, get returns null and incoming
     * messages are lost without any log.
     */
    private val mainHandleRef = WeakReference(mainHandler)
    private val TAG = MessageDispatcherImp::class.java.simpleName

    interface MessageCallback {
        fun onGatewayFindResult(gatewayResponse: GatewayResponse)
    }

    override fun dispatch(address: InetAddress, port: Int, message: String) {
        // Posting makes the parsing and the callback run on the Handler's looper rather than on
        // the caller's thread.
        mainHandleRef.get()?.post {
            dispatchImp(address, port, message)
        }
    }

    private fun dispatchImp(address: InetAddress, port: Int, message: String) {
        // Malformed JSON, a missing type or method field, or non-object data throws here. Such
        // messages are logged and dropped.
        val gatewayResponse: GatewayResponse = try {
            val jsonObject = JsonParser().parse(message).asJsonObject
            val type = jsonObject.get(MESSAGE_TYPE).asString
            // Any type other than request, including response or an unknown value, goes on to the
            // method check.
            if (type == MESSAGE_TYPE_REQUEST) return
            val method = jsonObject.get(MESSAGE_METHOD).asString
            if (method != METHOD_TYPE_GATEWAY_SEARCH) {
                LogUtils.w(TAG, "unsupported message ->$message")
                return
            }
            val dataJson = jsonObject.get(MESSAGE_DATA).asJsonObject
            GsonBuilder().create().fromJson(dataJson, GatewayResponse::class.java)
        } catch (e: Exception) {
            LogUtils.w(TAG, "malformed message ->$message", e)
            return
        }
        // This call sits outside the try, so an exception thrown by the callback propagates
        // instead of being logged as a malformed message.
        messageCallback.onGatewayFindResult(gatewayResponse)
    }

}

const val MESSAGE_DATA = "data"

const val MESSAGE_METHOD = "method"

const val MESSAGE_TYPE = "type"

const val MESSAGE_TYPE_RESPONSE = "response"

const val MESSAGE_TYPE_REQUEST = "request"


const val METHOD_TYPE_GATEWAY_LOGIN = "user_login"

const val METHOD_TYPE_GATEWAY_SEARCH = "gw_search"

const val METHOD_TYPE_GATEWAY_DEVICE_CONTROL = "srv_call"
