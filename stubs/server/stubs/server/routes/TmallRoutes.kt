// Stand-in for the cloud backend (test scope only): the speaker (AliGenie) set-up paths. An auth code is
// handed to a Taobao account (openId); a speaker that joined a network signs in with it
// (TmallSpeaker calls signIn) and gets a uuid; the account's auth result is the uuids signed in with
// its code; a bind puts that speaker in a home and room and binds the home to the account, which the
// home list then shows for that account's nickname.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes

object TmallRoutes : Routes {
    /** auth code → the openId it was handed to. */
    val authCodes = LinkedHashMap<String, String?>()
    /** uuid → speaker (uuid, productKey, deviceName, mac, authCode; id, homeId, roomId, taobaoOpenId once bound). */
    val speakers = LinkedHashMap<String, Rec>()

    /** A speaker that joined a network signs in with the auth code it was handed; returns its uuid. */
    fun signIn(authCode: String, productKey: String, deviceName: String, mac: String): String = synchronized(store) {
        val uuid = store.newToken()
        speakers[uuid] = linkedMapOf("uuid" to uuid, "productKey" to productKey, "deviceName" to deviceName,
            "mac" to mac, "authCode" to authCode)
        uuid
    }

    override fun handle(call: Call): MockResponse? = when (call.path.removePrefix("openApi/aliGenie/")) {
        "genieHome/homeList" -> {
            val nick = call.param("taobaoNickname").orEmpty()
            ok(store.families.values.map {
                linkedMapOf("homeId" to it["id"], "name" to it["name"], "ownUserId" to it["ownUserId"],
                    "taobaoOpenId" to it["taobaoOpenId"].takeIf { _ -> it["taobaoNickname"] == nick },
                    "taobaoNickname" to nick, "wholeAddress" to it["wholeAddress"])
            })
        }
        "genie/authCodeGet" -> ok(linkedMapOf("result" to linkedMapOf("model" to store.newToken().also { authCodes[it] = call.param("openId") })))
        "genie/authResultGet" -> {
            val code = call.param("authCodes")
            val mine = code in authCodes && authCodes[code] == call.param("openId")
            ok(linkedMapOf("result" to linkedMapOf("uuids" to speakers.values.filter { mine && it["authCode"] == code }.map { it["uuid"] })))
        }
        "genieHome/bind" -> {
            val s = speakers[call.param("uuid")]
            val home = store.families[call.param("homeId")]
            if (s == null || home == null) error(Reply.FAIL, "设备不存在") else {
                s["id"] = s["id"] ?: store.nextId()
                for (k in listOf("genieDeviceId", "homeId", "roomId", "taobaoOpenId", "taobaoNickname", "taobaoAvatarUrl")) s[k] = call.param(k)
                home["taobaoOpenId"] = call.param("taobaoOpenId")
                home["taobaoNickname"] = call.param("taobaoNickname")
                ok(linkedMapOf("id" to s["id"]))
            }
        }
        "genieHome/skillOAuth" -> ok()
        else -> null
    }
}
