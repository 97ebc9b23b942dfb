/*
 * Sends the WeChat phone-binding request and reports it as a LiveData stream: first loading, then
 * either success or error.
 */
package com.lorrero.app.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import cn.calterix.base.data.model.LoginToken
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.src.Resource
import cn.calterix.base.global.Const
import cn.calterix.base.ui.SimpleVM

import com.lorrero.app.manager.UserManager

class RegisterThirdVM :SimpleVM(){
    /**
     * Success needs an OK response and a non-null token. The token is stored and openId is
     * recorded before success is emitted, so observers find both already saved. Otherwise the
     * server message and response are emitted as an error. An exception gives an error that
     * carries only its message.
     */
    fun register(openId:String,tel: String,code: String,weChatAccessToken:String): LiveData<Resource<Response<LoginToken>>> = liveData {
        emit(Resource.loading("正在注册"))
        try {
            val response =
                repository.userService.thirdPartyBinTel(openId,tel,code,weChatAccessToken)
            if (response.isOk() && response.data.token != null) {
                LoginVM.keepLoginToken(response.data.token)
                UserManager.recordUserKey(openId)
                emit(Resource.success(response))
                return@liveData
            }
            emit(Resource.error(response.msg, response))
        } catch (exception: Exception) {
            emit(Resource.error(exception.message))
        }
    }
}
