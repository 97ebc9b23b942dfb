/*
 * Sends a verification code through the user service and runs a shared 60-second cooldown in
 * countDown, which observers watch to know when another request is allowed. Both send methods
 * share one guard and one job, and stopCountDown resets the cooldown and cancels that job.
 */
package com.lorrero.app.manager

import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.utils.SnackbarExtUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object VerifyCodeManager {
    val countDown = MutableLiveData<Int>(0)
    private var countDownJob: Job? = null

    /**
     * 发送短信验证码
     */
    fun sendMsgCode(phone: String) {
        send {
            AliRepository.userService.sendMsg(phone)
        }
    }

    /**
     * 发送网关验证码
     */
    fun sendGatewayCode(productKey: String, deviceName: String) {
        send {
            AliRepository.userService.sendGatewayMsg(productKey, deviceName)
        }
    }

    private fun send(block: suspend () -> Response<*>) {
        // A nonzero value means the last code's cooldown is still running, so the call does
        // nothing.
        if (countDown.value != 0) return
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = block.invoke()
                if (response.isOk()) {
                    countDown.value = 60
                    startCountDown()
                } else {
                    countDown.value = 0
                    SnackbarExtUtils.showTipView("获取验证码失败:${response.msg}")
                }
            } catch (e: Exception) {
                // A thrown error also leaves the counter at zero so the user can retry.
                countDown.value = 0
            }

        }
    }

    private tailrec suspend fun startCountDown() {
        // stopCountDown clears the job reference, which also ends this loop.
        if (countDownJob == null) return
        if (countDown.value == 0) return
        delay(1000)
        // Counts down one step per second, so 60 reaches 0 after about sixty seconds and never
        // goes below zero.
        countDown.value = (countDown.value ?: 0).minus(1).coerceAtLeast(0)
        startCountDown()
    }

    fun stopCountDown() {
        GlobalScope.launch(Dispatchers.Main) {
            // The value is reset first so observers see zero at once, then the job is cancelled
            // and awaited before its reference is dropped.
            countDown.value = 0
            countDownJob?.cancelAndJoin()
            countDownJob = null
        }
    }
}
