/*
 * Wraps a payload of any type T with a code and message. isOk judges success by the code's third
 * character, and for the listed access-token codes it first calls TokenManager.getToken.
 */
package cn.calterix.base.data.model

import cn.calterix.base.ui.TokenManager

data class Response<T>(

    val code: String?,
    val msg: String,
    val data: T
){
    companion object{
        //发生access_token过期的错误码
        val accessTokenError = arrayOf("011410004", "011410005", "011410006", "011410007")
    }

    /**
     * access_token 过期重新刷新
     */
    suspend fun isOk() : Boolean {
        val codeText = code ?: ""
        // A null code never matches here. The call's result is discarded, so these codes still
        // fail the check below: "011410004" has '1' as its third character.
        if (accessTokenError.contains(code)) {
            TokenManager.getToken();
        }
        // A successful code has '0' as its third character
        return codeText.trim().length >= 3 && codeText.trim()[2] == '0'
    }
}
