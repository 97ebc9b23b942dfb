/*
 * Fetches an access token from AliRepository.tokenService into Const.Token.accessToken, with one
 * of two schemes chosen by appType. With appType 0 it fetches again after the returned expiry
 * minus 3000, or after 3000 ms on failure while showing a tip. Any other value fetches once and
 * retries only on failure.
 */
package cn.calterix.base.ui

import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.global.Const
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TokenManager {
    var appType = 0

    suspend fun getToken() {
        // appType is read on every call, so a change takes effect at the next retry or refresh.
        if (appType == 0) getTokenCh() else getTokenLc()
    }

    private suspend fun getTokenCh() {
        var expiresTime = 7200000L
        try {
            val tokenResult = AliRepository.tokenService.accessToken()
            with(tokenResult.data) {
                Const.Token.accessToken = accessToken
                // e.g. expiresIn 7200000 leads to a wait of 7197000 ms.
                expiresTime = expiresIn.toLong() - 3000 // refresh shortly before the token expires
            }
        } catch (e: Exception) {
            LogUtils.e("TokenManager", e.toString())
            // The tip is launched separately on the main thread, so it does not hold up the retry
            // delay.
            GlobalScope.launch(Dispatchers.Main) {
                var strMsg = e.localizedMessage
                if (e is TimeoutException || e is SocketTimeoutException) strMsg = "服务器响应超时"
                if (e is UnknownHostException || e is UnknownServiceException) strMsg = "服务器异常"
                SnackbarExtUtils.showTipView(strMsg)
            }
            expiresTime = 3000
        }finally {
            // Runs after success and failure alike, so the loop continues until the calling
            // coroutine is cancelled.
            delay(expiresTime)
            getToken()//获取失败重试  成功轮询
        }
    }

    private suspend fun getTokenLc() {
        try {
            val tokenResult = AliRepository.tokenService.accessToken()
            with(tokenResult.data) {
                Const.Token.accessToken = accessToken
            }
            //无失效时间 不轮询
        } catch (e: Exception) {
            // Retries every 3000 ms with no limit and no tip. The first success ends the loop.
            delay(3000)
            getToken()
        }
    }
}
