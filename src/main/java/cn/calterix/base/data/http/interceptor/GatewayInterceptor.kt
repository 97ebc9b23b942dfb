/*
 * Rewrites each response body into readable text and sets its status to 200. It reads the body
 * with string(), which consumes it, so every path rebuilds the response with a new body. When the
 * URL contains "cmd", the text is AES-decrypted with the key stored as "gateway_key". Any other
 * URL has its body Base64-decoded.
 */
package cn.calterix.base.data.http.interceptor

import android.text.TextUtils
import android.util.Base64
import cn.calterix.base.dev.handler.tvStand.base.BaseControl
import com.blankj.utilcode.util.SPUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 网关Token拦截
 */
class GatewayInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val response: Response = chain.proceed(request)

        //解密返回数据body，并把响应的code统一设置为200
        val body = response.body

        val data = body?.string()

        //无加密数据情况直接返回
        if (TextUtils.isEmpty(data)) {
            // The original body has already been consumed, so even an empty result must be given a
            // fresh body.
            return response.newBuilder().body(data!!.toResponseBody(null)).build()
        }

        val newResp: Response = if (request.url.toString().contains("cmd")) {
            val key = SPUtils.getInstance().getString("gateway_key")
            val decryptAes = BaseControl.gatewayDecryptAes(key, data!!)
            val newBody = decryptAes!!.toResponseBody(null)
            response.newBuilder().code(200).body(newBody).build()
        } else {
            //回写到数据中
            val decodeBytes = Base64.decode(data, Base64.NO_WRAP)
            // String(bytes) uses the platform default charset, which is UTF-8 on Android.
            val newBody = String(decodeBytes)
            response.newBuilder().code(200).body(newBody.toResponseBody(null)).build()
        }
        return newResp
    }
}
