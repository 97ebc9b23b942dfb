/*
 * Response envelope holding a status code, a message and a typed payload.
 */
package com.calterix.library.model

data class Response<out T>(
    val code: String, //请求状态的响应码
    val msg: String,
    val data: T
)
{
    val isOk: Boolean get() {
        // Ok when the trimmed code has at least three characters and the third is '0', so "200"
        // passes and "20" fails.
        return code.trim().length>=3&&code.trim()[2]=='0'
    }
}
