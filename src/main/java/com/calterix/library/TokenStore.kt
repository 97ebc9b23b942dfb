/*
 * Holds session values in a process-wide singleton whose @Volatile fields make each write visible
 * to other threads; IFTTService reads homeId when building a default body.
 */
package com.calterix.library

object TokenStore {

    @Volatile
    var accessToken: String = ""

    @Volatile
    var token: String = ""

    @Volatile
    var id: String = ""

    @Volatile
    var homeId: String = ""

    @Volatile
    var userId: String = ""

    /**
     * Returns true only when token is empty.
     */
    fun isToken() = token == ""

    fun isAccessToken() = accessToken == ""

    @JvmName("readToken")
    fun getToken() = token

    @JvmName("readAccessToken")
    fun getAccessToken() = accessToken

    @JvmName("readHomeId")
    fun getHomeId() = homeId

    @JvmName("writeHomeId")
    fun setHomeId(id: String) {
        homeId = id
    }
}
