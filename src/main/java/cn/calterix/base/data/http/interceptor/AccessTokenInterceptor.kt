/*
 * Checks the business code in JSON responses and renews credentials when that code reports an
 * expired token. intercept lets the request run first, then, unless the URL contains an excluded
 * login path, reads a copy of the body. An access-token error code leads to verifyAccessToken and
 * the login-token error code leads to refreshToken; either success posts TAG_REFRESH_TOKEN_FINISH
 * and sends the request once more. The tokens are held in Const.Token, which the interceptor and
 * the companion methods share. refreshAccessToken renews the access token in the background and
 * passes its caller the delay before the next call.
 */
package cn.calterix.base.data.http.interceptor

import android.text.TextUtils
import cn.calterix.base.data.model.RefreshAccessTokenData
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.global.Const
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback

/**
 * 访问令牌拦截
 */
class AccessTokenInterceptor : Interceptor {


    companion object {
        /**
         * 刷新令牌的间隔
         */
        const val DEFAULT_REFRESH_TOKEN_DELAY = 60000L

        /**
         * 根据刷新AccessToken接口的返回值是否是成功的Code判断并且顺带更新AccessToken
         * @return Boolean 是否刷新AccessToken成功
         */
        @Synchronized
        @Throws(IOException::class)
        fun verifyAccessToken(): Boolean {
            // Both tokens are needed by the refresh endpoint, so without either one it returns
            // false and makes no network call.
            if (Const.Token.accessToken.isNullOrEmpty() || Const.Token.loginToken.isNullOrEmpty()) {
                return false
            }
            // execute() blocks the calling thread, which is OkHttp's thread when called from
            // intercept, and any IOException it throws propagates to intercept's caller.
            val call = AliRepository.tokenService.refreshAccessToken(
                "YOUR_APP_ID",
                Const.Token.accessToken,
                Const.Token.loginToken
            ).execute()
            if (call.isSuccessful) {
                val response = call.body()
                // Only the third character of the code is checked: "000000" is ok, while
                // "013009802" has '3' there and is not.
                if (response?.code != null && isBusinessOk(response.code)) {
                    // An ok code with null data still ends in false, and only the access token is
                    // replaced while the login token stays as it was.
                    call.body()?.data?.let { data ->
                        Const.Token.accessToken = data.accessToken
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Logs in again with the phone and password saved under LOGIN_PHONE and LOGIN_PWD, and on
         * success stores only the new login token.
         */
        @Synchronized
        @Throws(IOException::class)
        fun refreshToken(): Boolean {
            val phone = SPUtils.getInstance().getString(LOGIN_PHONE)
            val pwd = SPUtils.getInstance().getString(LOGIN_PWD)
            val call = AliRepository.userService.loginCall(phone, pwd, "").execute()
            if (call.isSuccessful) {
                val response = call.body()
                if (response?.code != null && isBusinessOk(response.code)) {
                    call.body()?.data?.let { data ->
                        Const.Token.loginToken = data.token!!
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 刷新AccessToken更新并通过回调方法再次刷新
         */
        @Synchronized
        fun refreshAccessToken(onNextDelay: (Long) -> Unit) {
            // Each early exit still reports a delay, so the caller's refresh loop keeps running
            // while offline or logged out.
            if (!NetworkUtils.isAvailable()) {
                onNextDelay(DEFAULT_REFRESH_TOKEN_DELAY)
                return
            }

            if (Const.Token.accessToken.isNullOrEmpty() || Const.Token.loginToken.isNullOrEmpty()) {
                onNextDelay(DEFAULT_REFRESH_TOKEN_DELAY)
                return
            }

            val call = AliRepository.tokenService.refreshAccessToken(
                "YOUR_APP_ID",
                Const.Token.accessToken,
                Const.Token.loginToken
            )

            // Every branch of the callback ends by calling onNextDelay once, either with the
            // computed delay or with the fixed 60000 interval.
            call.enqueue(object : Callback<cn.calterix.base.data.model.Response<RefreshAccessTokenData?>> {
                override fun onResponse(
                    call: Call<cn.calterix.base.data.model.Response<RefreshAccessTokenData?>>,
                    response: retrofit2.Response<cn.calterix.base.data.model.Response<RefreshAccessTokenData?>>
                ) {

                    if (!response.isSuccessful) {
                        defaultNextDelay()
                        return
                    }

                    val body = response.body()
                    // With no code, or a code that is not ok, the next attempt is scheduled at the
                    // fixed interval.
                    if (body?.code == null) {
                        defaultNextDelay()
                        return
                    }
                    if (isBusinessOk(body.code)) {
                        Const.Token.accessToken = body.data!!.accessToken
                        // One interval is subtracted so that the next refresh comes before expiry.
                        // For example, 7200000 gives 7140000, and a value under 60000 gives a
                        // negative delay, which is passed on unchanged.
                        val expiresIn = body.data!!.expiresIn.toLong() - DEFAULT_REFRESH_TOKEN_DELAY
                        onNextDelay(expiresIn)
                    } else {
                        defaultNextDelay()
                    }
                }

                override fun onFailure(call: Call<cn.calterix.base.data.model.Response<RefreshAccessTokenData?>>, t: Throwable) {
                    defaultNextDelay()
                }

                fun defaultNextDelay() {
                    onNextDelay(DEFAULT_REFRESH_TOKEN_DELAY)
                }
            })
        }

        /**
         * 判断是否是正确的code值或code请求是否成功
         * @param code 服务接口返回的业务码
         * @return 是否为成功的code
         */
        private fun isBusinessOk(code: String?): Boolean {
            // Codes shorter than three characters are never ok, because index 2 would not exist.
            return if (code.isNullOrEmpty() || code.length < 3) {
                false
            } else code[2] == '0'
        }
    }

    // 排除请求列表
    private val loginUrl = "openApi/iot/login/login"
    /**
     * Entries are matched as substrings of the full URL, so any URL that contains one of these
     * paths skips the check.
     */
    private val excludeList = ArrayList<String>()
    /**
     * This code means the login token has expired, and it is handled by logging in again, not by
     * renewing the access token.
     */
    private val tokenErrorCode = "013009802"

    init {
        excludeList.add(loginUrl)
        excludeList.add("openApi/iot/login/accessToken")
        excludeList.add("openApi/iot/login/getPermanentAccessToken")
        excludeList.add("openApi/iot/login/validateAccessToken")
        excludeList.add("openApi/iot/login/refreshAccessToken")
    }

    /**
     * Any of these exact codes sends the request down the access-token renewal path.
     */
    private val accessTokenError = arrayOf(
        "013980001",
        "011410004",
        "011410005",
        "011410006",
        "011410007"
    )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The check runs after the call, on the business code inside a successful HTTP response.
        var response = chain.proceed(request) // 拦截后的响应

        if (response.isSuccessful && !isExcludeRequest(request)) {

            val res: cn.calterix.base.data.model.Response<*> = parseResponseData(response)
            val resCode = res.code
            // A body with no code is returned untouched.
            if (TextUtils.isEmpty(resCode))
                return response

            if (isAccessTokenError(resCode!!)) {
                // If renewal fails, the first response, still carrying the error code, is
                // returned.
                if (verifyAccessToken()) {
                    //续token成功
                    BusUtils.post(TAG_REFRESH_TOKEN_FINISH)
                    // This call's own request is retried once, and its result is returned
                    // whatever its code.
                    response.close()
                    response = chain.proceed(request)
                }
            } else if (res.code == tokenErrorCode && request.url.toString() != loginUrl) {
                if(refreshToken()){
                    //续token成功
                    BusUtils.post(TAG_REFRESH_TOKEN_FINISH)
                    // The first response is closed before the retry so its body and connection are
                    // released.
                    response.close()
                    response = chain.proceed(request)
                }else{
                    // When the login cannot be renewed, the user sees a tip, two bus events are
                    // posted, and the failed response is still returned.
                    SnackbarExtUtils.showTipView("登录已过期，请重新登录")
                    BusUtils.post("showUnLogin")
                    BusUtils.post("needLoginAgain")
                }
            }
        }
        return response
    }

    /**
     * 是否为排除请求列表中的接口
     * @param request 当前请求的Request
     * @return 是否为排除请求列表
     */
    private fun isExcludeRequest(request: Request): Boolean {
        for (el in excludeList) {
            if (request.url.toString().contains(el)) return true
        }
        return false
    }

    /**
     * 判断当前业务码是否匹配到AccessToken失效的业务码
     * @param code 当前服务返回的接口业务码
     * @return 是否匹配成功
     */
    private fun isAccessTokenError(code: String): Boolean{
        return accessTokenError.contains(code)
    }

    /**
     * 以UTF-8读取响应体副本并解析为业务响应
     * @param response 当前的相应对象
     * @return 转换获取到的数据
     */
    @Throws(IOException::class)
    private fun parseResponseData(response: Response): cn.calterix.base.data.model.Response<*> {
        // The whole body is buffered and a clone is read, so the response given back to the caller
        // can still be read.
        val source = response.body!!.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer.clone()
        val responseBody = buffer.readString(StandardCharsets.UTF_8)
        return GsonUtils.fromJson(
            responseBody,
            cn.calterix.base.data.model.Response::class.java
        )
    }
}

private val TAG = AccessTokenInterceptor::class.java.simpleName

/** 事件总线发送名称 **/
const val TAG_REFRESH_TOKEN_FINISH = "refreshTokenFinish"

// K-V
const val TOKEN = "token"
const val ACCESS_TOKEN = "access_token"

/**
 * refreshToken reads the stored credentials under these keys.
 */
const val LOGIN_PHONE = "loginPhone"
const val LOGIN_PWD = "pwd"

const val ACCOUNT_INFO = "account_info"
