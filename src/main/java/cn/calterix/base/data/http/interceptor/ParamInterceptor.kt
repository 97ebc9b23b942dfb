/*
 * Adds a shared set of client parameters to every outgoing OkHttp request and decodes responses
 * that come from the stored gateway address. intercept sends GET requests to addQueryParam, which
 * appends the parameters to the URL. Every other method goes to addParam, which rewrites the body
 * as JSON. Both paths also copy the parameters into headers through addHeaderParams. getParams is
 * the single source of those parameters: it refreshes the params map under a lock and returns a
 * copy. After chain.proceed, resolveResponse buffers the body and, only for URLs containing the
 * gateway address, replaces it with an AES-decrypted or Base64-decoded version.
 */
package cn.calterix.base.data.http.interceptor

import android.util.Base64
import cn.calterix.base.data.model.room.udp.getStr
import cn.calterix.base.data.model.room.wealth.onDecryptAes
import cn.calterix.base.data.model.room.wealth.onEncryptAes
import cn.calterix.base.global.Const
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.io.IOException
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject

class ParamInterceptor : Interceptor {
    /**
     * Starts with only originCode; getParams overwrites the same fixed set of keys on every call,
     * so the map never grows.
     */
    private val params = mutableMapOf<String, String>(Pair("originCode", ORIGIN_CODE))

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Only GET is matched, ignoring case; HEAD, DELETE and the rest go through addParam, and
        // any body that branch rebuilds is sent as a POST.
        if (request.method.equals("GET", ignoreCase = true)) {
            request = addQueryParam(request)
        } else {
            request = addParam(request)
        }
        val response = chain.proceed(request)
        return resolveResponse(response) //    只有一个拦截器的情况下，顺序为请求参数解析 --> 连接 --> 返回数据解析 顺序
    }

    @Throws(IOException::class)
    private fun resolveResponse(originalResponse: Response): Response {
        var response = originalResponse
        LogUtils.e("response.code = " + response.code)

        val body = response.body!!
        val source = body.source()
        // Buffers the whole body, and the string below is read from a clone, so the original bytes
        // stay in place if the untouched response is returned.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        var charset = Charsets.UTF_8
        val type = body.contentType()
        if (type != null) {
            charset = type.charset(charset)!!
        }
        val bodySize = buffer.clone().readString(charset).trim()
        LogUtils.d(" response.data before - - - - -  $bodySize")
        try {
            // 只处理 UDP 地址返回的数据
            LogUtils.d(" response.url =" + response.request.url)
            val url: HttpUrl? =
                response.request.url.takeIf { it.toString().contains(getStr("keyUdpUrl").ifEmpty { "fuck" }) }
            if (url != null) {
                val data: String
                val builder = response.newBuilder()

                data = if (url.toString().contains("gateway/cmd")) {
                    // gateway/cmd 返回的是 AES 加密数据
                    onDecryptAes(bodySize)
                } else {
                    // Other gateway responses are treated as Base64 text; malformed input makes
                    // decode throw IllegalArgumentException, which the catch below handles.
                    val decode = Base64.decode(bodySize, Base64.NO_WRAP)
                    String(decode, Charsets.UTF_8)
                }
                LogUtils.d("after  data = $data")
                response = builder
                    .body(data.trim().toResponseBody(type)).build()
            }
        } catch (ex: Exception) {
            // Any decryption or decoding failure is only logged, and the original, still-buffered
            // response is returned.
            LogUtils.e("resolveResponse: ex = ${ex.message}")
        }
        return response
    }

    @Throws(IOException::class)
    private fun addParam(oldRequest: Request): Request {
        var newRequest = oldRequest
        val oldBody = oldRequest.body

        // 设置公共请求参数
        val reqParams: MutableMap<String, Any> = mutableMapOf()
        reqParams.putAll(getParams())

        // Reads the original body as text up front; a FormBody yields its URL-encoded form, which
        // is never parsed as JSON because FormBody is excluded from the JSON branch.
        var requestParams = getSpecialRequestParams(oldBody)

        // A multipart body with at least one part passes through unchanged, with no common
        // parameters and no extra headers; an empty multipart body falls to the last branch and
        // becomes JSON holding only the common parameters.
        if (oldBody is MultipartBody && oldBody.size != 0) {
            // 有内容的文件上传请求：不加参数，保持原请求
        } else if (oldBody != null
            && requestParams.isNotEmpty()
            && oldBody !is FormBody
            && oldBody !is MultipartBody
        ) { // 三总统一得json格式
            val urlPath = oldRequest.url.toString()
            // 安防单独处理UDP只有一个字段加密问题
            requestParams = if (oldRequest.header("IsUDP") == "false") {
                // When the IsUDP header is exactly "false", common parameters are always merged
                // in; when the header is missing, the gateway checks below decide.
                addParamToJsonString(requestParams)
            } else {
                // UDP 登录接口的参数不加密
                // No gateway address stored yet ("") means no request goes to a gateway, as on the
                // response side.
                val udpUrl = getStr("keyUdpUrl").ifEmpty { null }
                // A login to the stored address keeps its body as written, other requests to that
                // address go through onEncryptAes without the common parameters, and requests
                // anywhere else get them merged in.
                if (udpUrl != null && urlPath.contains(udpUrl) && urlPath.contains("gateway/login")) {
                    requestParams
                } else if (udpUrl != null && urlPath.contains(udpUrl)) {
                    onEncryptAes(requestParams)
                } else {
                    addParamToJsonString(requestParams)
                }
            }

            LogUtils.d("requestBody final params - - >  length = ${requestParams.length}")

            // params最终为 公共参数 + 原请求参数
            val requestBody = requestParams.toRequestBody("application/json".toMediaType())

            val builder: Request.Builder =
                oldRequest.newBuilder()
                    .header("Content-Type", "application/json")
                    .post(requestBody)

            // Every common parameter is also sent as a header, on top of being in the body.
            addHeaderParams(builder)
            newRequest = builder.build()
        } else {
            // 同名的 “inDeviceAttrKeyList” 参数合并成列表，避免覆盖
            if (oldBody is FormBody) {
                // Form fields are written after the common parameters, so a field with the same
                // name, such as token, replaces the common value.
                for (i in 0 until oldBody.size) {
                    if (oldBody.name(i) == "inDeviceAttrKeyList") {
                        // For example, fields inDeviceAttrKeyList=a and inDeviceAttrKeyList=b
                        // become the JSON array ["a","b"].
                        val tempList = arrayListOf<String>()
                        if (reqParams[oldBody.name(i)] != null) {
                            tempList.addAll(reqParams[oldBody.name(i)] as ArrayList<String>)
                        }
                        tempList.add(oldBody.value(i))
                        reqParams[oldBody.name(i)] = tempList
                    } else {
                        reqParams[oldBody.name(i)] = oldBody.value(i)
                    }
                }
            }

            // With a null body, the JSON holds only the common parameters.
            val bodySize = GsonUtils.toJson(reqParams)

            val requestBody = bodySize.toRequestBody("application/json".toMediaType())

            val builder: Request.Builder = oldRequest.newBuilder()
                .header("Content-Type", "application/json")
                .post(requestBody)

            addHeaderParams(builder)
            newRequest = builder.build()
        }

        return newRequest
    }

    // 把公共参数加入到json字符串中
    private fun addParamToJsonString(requestParams: String): String =
        with(JSONObject(requestParams)) {
            // The JSONObject constructor throws JSONException if the body is not a JSON object,
            // such as an array, and that exception escapes intercept; common parameters overwrite
            // body keys with the same name.
            val itr = getParams().iterator()
            while (itr.hasNext()) {
                val entry = itr.next()
                put(entry.key, entry.value)
            }
            this
        }.toString()

    // 读取请求body的字符串内容
    private fun getSpecialRequestParams(oldBody: RequestBody?): String {
        return if (oldBody == null) {
            ""
        } else {
            val buffer = Buffer()
            oldBody.writeTo(buffer)
            var charset = Charsets.UTF_8
            val type = oldBody.contentType()
            if (type != null) {
                 // A content type without a charset parameter falls back to UTF-8.
                 charset = type.charset(charset) ?: Charsets.UTF_8
            }
            val bodySize = buffer.readString(charset).trim()
            bodySize
        }
    }

    private fun addQueryParam(oldRequest: Request): Request {
        val originUrl = StringBuilder(oldRequest.url.toString())

        // Values are appended without encoding, e.g. ".../list" becomes
        // ".../list&originCode=calterixApp&...".
        for ((key, value) in getParams()) {
            originUrl.append("&").append(key).append("=").append(value)
        }

        var finalUrl = originUrl.toString()
        if (!finalUrl.contains("?"))
            // With no query yet, the first "&" becomes "?", giving
            // ".../list?originCode=calterixApp&...".
            finalUrl = finalUrl.replaceFirst("&", "?")

        // The GET keeps its method and still gets a Content-Type header, even though it has no
        // body.
        val builder: Request.Builder = oldRequest.newBuilder()
                .header("Content-Type", "application/json")
                .url(finalUrl)
        addHeaderParams(builder)
        return builder.build()
    }

    private fun addHeaderParams(build: Request.Builder) {
        for ((key, value) in getParams()) {
            // Values are URL-encoded only here: a device model with a space goes out with "+" in
            // the header but unencoded in the query string.
            build.header(key, URLEncoder.encode(value, "utf-8"))
        }
    }


    /**
     * 公共参数
     */
    private fun getParams(): Map<String, String> = synchronized(params) {
        // Tokens and device data are read again on each call, so a changed token reaches the next
        // request; the lock stops two calls from writing the map at once, and toMap returns a copy
        // that callers iterate outside the lock.
        params["accessToken"] = Const.Token.accessToken
        params["token"] = Const.Token.loginToken

        params["network"] = NetworkUtils.getNetworkType().name
        params["operator"] = NetworkUtils.getNetworkOperatorName()
        params["platform"] = AppUtils.getAppPackageName()
        params["deviceModel"] = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel()
        params["appVersion"] = AppUtils.getAppVersionName()
        params["deviceID"] = DeviceUtils.getUniqueDeviceId()
        params["systemVersion"] = getAndroidName(DeviceUtils.getSDKVersionCode())
        params.toMap()
    }

    /**
     * Only the listed SDK levels get a version number: 29 gives "Android10", while 31 or 33 give
     * plain "Android".
     */
    private fun getAndroidName(sdkVersionCode: Int): String = when (sdkVersionCode) {
        19 -> "Android4"
        21 -> "Android5"
        23 -> "Android6"
        24 -> "Android7"
        26 -> "Android8"
        28 -> "Android9"
        29 -> "Android10"
        30 -> "Android11"
        32 -> "Android12"
        else -> "Android"
    }
}

const val TAG_GO_TO_LOGIN: String = "needLoginAgain"
const val TAG_SHOW_UN_LOGIN = "showUnLogin"

/**
 * Seeds the params map as originCode, so it reaches query strings, JSON bodies and headers.
 */
const val ORIGIN_CODE: String = "calterixApp"
