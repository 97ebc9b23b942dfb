/*
 * Builds a request body: both tokens are read from Const.Token when the object is built, and the
 * ids are copied into a new list.
 */
package cn.calterix.base.data.model.recipes

import cn.calterix.base.global.Const

class UserLikeMenuRequest(userIdList: List<String>) {
    val originCode: String = "calterixApp"
    val accessToken: String = Const.Token.accessToken
    val token = Const.Token.loginToken
    val userIdList: List<String> = mutableListOf<String>().apply {
        userIdList.forEach {
            add(it)
        }
    }
}
