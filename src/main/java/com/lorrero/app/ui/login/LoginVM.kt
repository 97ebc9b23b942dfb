/*
 * Runs the login screen's work: it checks a typed phone number and performs password login or
 * third-party (WeChat) login, each returning a LiveData that emits a loading Resource and then one
 * success or error Resource. Both login paths store the returned token through keepLoginToken and
 * record a user key with UserManager before reporting success. Errors prefer handleException's
 * message over the exception's own.
 */
package com.lorrero.app.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.global.Const.Token
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import kotlinx.coroutines.Dispatchers

class LoginVM : SimpleVM() {

    companion object {
        /** Keeps a login's token where the app reads it: Token, TokenStore and the stored "token" / "access_token" (LaunchActivity.isLogin). */
        fun keepLoginToken(token: String?) {
            // A null token is stored as an empty string, so Token, TokenStore and the prefs never
            // hold null for it.
            Token.loginToken = token ?: ""
            // Token.accessToken is not set here; whatever value it already holds is copied.
            TokenStore.accessToken = Token.accessToken
            TokenStore.token = Token.loginToken
            SPUtils.getInstance().put("token", Token.loginToken)
            SPUtils.getInstance().put("access_token", Token.accessToken)
        }
    }

    val currentPage = MutableLiveData(0)

    /**
     * thirdPartyLogin emits this as the error message when the account has no token, so observers
     * can tell "not registered" apart from other failures by comparing against it.
     */
    val strUnRegister = "strUnRegister"

    var phone = ""
    var isVisible = false

    var openId = ""

    var weChatAccessToken: String = ""

    // Returns true (after showing a tip) when the phone number is empty or invalid.
    fun checkPhone(): Boolean {
        return when {
            phone.isEmpty() -> {
                SnackbarExtUtils.showTipView(R.string.tip_phone_empty)
                true
            }

            // Only length and the leading '1' are checked: "1380013800" (10 chars) fails, while a
            // longer string or one with non-digits passes.
            phone.length < 11 || !phone.startsWith("1") -> {
                SnackbarExtUtils.showTipView(R.string.tip_phone_invalidate)
                true
            }

            else -> false
        }
    }

    /**
     * The block runs when the LiveData gets an active observer, and the suspending service call
     * runs inside it.
     */
    fun login(phone: String, pwd: String, code: String): LiveData<Resource<String>> = liveData(Dispatchers.Main) {
        emit(Resource.loading("正在登录"))
        try {
            val response = repository.userService.login(phone, pwd, code)
            if (response.isOk() && response.data.token != null) {
                keepLoginToken(response.data.token)
                UserManager.recordUserKey(phone)
                SPUtils.getInstance().put("loginPhone", phone)
                SPUtils.getInstance().put("pwd", pwd)
                emit(Resource.success(""))
            } else {
                emit(Resource.error(response.msg, ""))
            }
        } catch (exception: Exception) {
            // An empty handled message falls back to exception.message.
            val message = handleException(exception)
            if (message.isNotEmpty()) {
                emit(Resource.error(message))
            } else {
                emit(Resource.error(exception.message))
            }
        }
    }

    fun thirdPartyLogin(openId: String, weChatAccessToken: String): LiveData<Resource<String>> = liveData(Dispatchers.Main) {
        emit(Resource.loading("已获取微信授权，正在登录"))
        try {
            val response =
                repository.userService.thirdPartyLogin(openId, weChatAccessToken)
            when {
                response.isOk() -> {
                    // An OK response with a null or empty token is reported as strUnRegister, not
                    // as a server error.
                    if (response.data.token == null
                        || response.data.token!!.isEmpty()
                    ) {
                        emit(Resource.error(strUnRegister, ""))
                    } else {
                        keepLoginToken(response.data.token)
                        // The user key here is openId, where password login records the phone
                        // number.
                        UserManager.recordUserKey(openId)
                        emit(Resource.success(""))
                    }
                }

                else -> emit(Resource.error(response.msg, ""))
            }
        } catch (exception: Exception) {
            val message = handleException(exception)
            if (message.isNotEmpty()) {
                emit(Resource.error(message))
            } else {
                emit(Resource.error(exception.message))
            }
        }
    }
}
