package cn.calterix.base.data.http.interceptor

private val TAG = AccessTokenInterceptor::class.java.simpleName

/** 事件总线发送名称 **/
const val TAG_REFRESH_TOKEN_FINISH = "refreshTokenFinish"

// K-V
const val TOKEN = "token"
const val ACCESS_TOKEN = "access_token"

/**
 * Preference keys for the credentials that refreshToken logs in with.
 */
const val LOGIN_PHONE = "loginPhone"
const val LOGIN_PWD = "pwd"

const val ACCOUNT_INFO = "account_info"
