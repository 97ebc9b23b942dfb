// Stand-in for the cloud backend (test scope only): access token, SMS code, register, login,
// passwords, user info, families and members, answered from the in-memory Store.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes
import stubs.server.Store
import stubs.server.StubServer

/**
 * Returns null for any path outside openApi/iot/, so StubServer goes on to the next route group,
 * and otherwise answers from the first when-branch whose test matches, which means branch order
 * decides which handler runs. Most branches go through withUser, which turns the login token into
 * a user record. Next comes withFamily, which also needs that user to be listed among the family's
 * members, and then asOwner, which also needs the family's ownUserId to be that user. Each failed
 * check answers with its own error code instead of running the block. The SMS codes that sendMsg
 * stores are what login, register, password reset and third-party binding compare against.
 */
object AccountRoutes : Routes {
    /** Access tokens last this long; the app reads expiresIn as milliseconds. */
    const val EXPIRES_IN = 7200000L

    const val NO_USER = "001001"
    const val WRONG_PWD = "001002"
    const val WRONG_CODE = "001003"
    const val PHONE_TAKEN = "001004"
    const val NOT_LOGGED_IN = "013009802"
    const val NO_FAMILY = "001005"
    const val NOT_OWNER = "001006"
    const val NO_DEVICE = "001007"

    override fun handle(call: Call): MockResponse? = if (!call.path.startsWith("openApi/iot/")) null else when {
        // ---- tokens ----
        call.endsWith("login/accessToken") || call.endsWith("login/getPermanentAccessToken") ->
            ok(mapOf("accessToken" to store.newAccessToken(), "expiresIn" to EXPIRES_IN))
        call.endsWith("login/refreshAccessToken") -> refreshAccessToken(call)
        call.endsWith("login/validateAccessToken") -> ok(store.accessTokens.contains(call.param("accessToken")))

        // ---- account ----
        call.endsWith("login/login") || call.endsWith("login/loginCall") -> login(call)
        seg(call, "thirdPartyLogin") -> {
            val u = store.users.values.firstOrNull { it["wechatOpenId"] == call.param("openId") && call.param("openId") != null }
            ok(mapOf("token" to u?.let { store.login(it["id"] as String) }))
        }
        seg(call, "thirdPartyBinTel") -> thirdPartyBinTel(call)
        seg(call, "bindThirdParty") -> withUser(call) { u ->
            u["wechatOpenId"] = call.param("openId") ?: ""
            ok()
        }
        seg(call, "unbindThirdParty") -> withUser(call) { u ->
            u["wechatOpenId"] = ""
            ok()
        }
        seg(call, "sendMsg") || seg(call, "sendSmsCode") || seg(call, "sendCode") -> sendMsg(call)
        seg(call, "register") -> register(call)
        seg(call, "findPassword") || seg(call, "resetPassword") || seg(call, "forgetPassword") -> findPassword(call)
        seg(call, "changePassword") || seg(call, "editPassword") -> changePassword(call)
        seg(call, "getUserId") -> withUser(call) { ok(mapOf("userId" to it["id"])) }
        seg(call, "getAccountInfo") || call.endsWith("usersIot/viewUsersIot") -> withUser(call) { ok(accountInfo(it)) }
        seg(call, "editUserByLogin") -> withUser(call) { u ->
            call.param("alias")?.let { u["alias"] = it }
            ok()
        }
        call.endsWith("usersIot/logout") -> withUser(call) { u ->
            store.loginTokens.values.removeIf { it == u["id"] }
            ok()
        }
        call.endsWith("usersIot/verifiUserAndTel") -> withUser(call) { u ->
            val tel = call.param("tel")
            if (tel != u["mobile"]) error(NO_USER, "手机号与当前用户不符")
            else if (!codeMatches(tel, call.param("inputCode"))) error(WRONG_CODE, "验证码错误")
            else ok()
        }

        // ---- families ----
        seg(call, "homeList") -> withUser(call) { u -> ok(store.familiesOf(u["id"] as String).map { store.familyView(it) }) }
        seg(call, "createFamily") || seg(call, "addHome") -> withUser(call) { u ->
            val area = Store.AREA_FIELDS.associateWith { call.param(it) }
            ok(store.familyView(store.createFamily(u["id"] as String, call.param("name") ?: "", area)))
        }
        seg(call, "familyHomeDetail") || seg(call, "homeDetail") -> withFamily(call, "familyHomeDetail", "homeDetail") { _, f -> ok(detail(f)) }
        seg(call, "homeAllUser") || seg(call, "homeAllUserWithPic") ->
            withFamily(call, "homeAllUser", "homeAllUserWithPic") { _, f -> ok(store.members[f["id"]]) }
        seg(call, "switchHome") -> withFamily(call, "switchHome") { u, f ->
            u["homeId"] = f["id"]
            ok()
        }
        seg(call, "homeDel") -> asOwner(call, "homeDel") { u, f ->
            store.removeFamily(f["id"] as String)
            ok()
        }
        seg(call, "editHomeName") -> asOwner(call, "editHomeName") { _, f ->
            f["name"] = call.param("name") ?: f["name"]
            ok()
        }
        seg(call, "editHomeAddress") -> asOwner(call, "editHomeAddress") { _, f ->
            for (k in Store.AREA_FIELDS) call.param(k)?.let { f[k] = it }
            f["wholeAddress"] = Store.AREA_NAMES.joinToString("") { f[it]?.toString() ?: "" }
            ok()
        }
        seg(call, "findProvince") -> ok(store.areas.values.filter { it["level"] == 1 })
        seg(call, "findArea") -> {
            val parent = idArg(call, "findArea", "id", "parentId", "areaId")
            ok(store.areas.values.filter { it["parentId"] == parent })
        }
        seg(call, "gatewayList") -> withFamily(call, "gatewayList") { _, f -> ok(store.gateways[f["id"]]) }
        seg(call, "sendGatewayMsg") -> ok()
        seg(call, "bindGateway") -> asOwner(call, "bindGateway") { _, f ->
            val g: Rec = linkedMapOf("id" to store.nextId(), "homeId" to f["id"], "homeName" to f["name"],
                "productKey" to (call.param("productKey") ?: ""), "deviceName" to call.param("deviceName"),
                "name" to call.param("gatewayName"), "nickName" to call.param("gatewayName"), "mac" to call.param("mac"),
                "status" to "online", "isDisable" to "N", "isUpgrade" to "N", "firmVersion" to "", "proFirmVersion" to "")
            store.gateways[f["id"]]?.add(g)
            ok()
        }
        seg(call, "unbindGateway") -> asOwner(call, "unbindGateway") { _, f ->
            val id = call.param("id")
            if (store.gateways[f["id"]]?.removeIf { it["id"] == id } == true) ok() else error(NO_DEVICE, "网关不存在")
        }
        seg(call, "editGatewayName") -> asOwner(call, "editGatewayName") { _, f ->
            val g = store.gateways[f["id"]]?.firstOrNull { it["id"] == call.param("id") }
                ?: return@asOwner error(NO_DEVICE, "网关不存在")
            g["name"] = call.param("name")
            g["nickName"] = call.param("name")
            ok()
        }

        // ---- members ----
        seg(call, "addMembersToHomeList") -> withUser(call) { addMembers(call, it) }
        seg(call, "getMemberDetail") -> withFamily(call, "getMemberDetail") { _, f ->
            member(f, call)?.let { ok(it) } ?: error(NO_USER, "成员不存在")
        }
        seg(call, "editMemberRelation") -> withFamily(call, "editMemberRelation") { _, f ->
            val m = member(f, call) ?: return@withFamily error(NO_USER, "成员不存在")
            (call.param("nickName") ?: call.param("relation"))?.let { m["relation"] = it }
            ok()
        }
        seg(call, "delMembers") -> asOwner(call, "delMembers") { _, f ->
            val m = member(f, call) ?: return@asOwner error(NO_USER, "成员不存在")
            store.members[f["id"]]?.remove(m)
            ok()
        }
        seg(call, "exitFamily") -> withFamily(call, "exitFamily") { u, f ->
            if (f["ownUserId"] == u["id"]) return@withFamily error(NOT_OWNER, "户主不能退出家庭")
            store.members[f["id"]]?.removeIf { it["id"] == u["id"] }
            if (u["homeId"] == f["id"]) u["homeId"] = store.familiesOf(u["id"] as String).firstOrNull()?.get("id") ?: ""
            ok()
        }
        seg(call, "changeHomeOwner") -> asOwner(call, "changeHomeOwner") { _, f ->
            val m = member(f, call) ?: return@asOwner error(NO_USER, "成员不存在")
            f["ownUserId"] = m["id"]
            f["userIotName"] = m["nickname"]
            ok()
        }
        seg(call, "changeDevicePermission") -> asOwner(call, "changeDevicePermission") { _, f ->
            val m = member(f, call) ?: return@asOwner error(NO_USER, "成员不存在")
            m["devicePermission"] = if (m["devicePermission"] == "Y") "N" else "Y"
            ok()
        }
        else -> null
    }

    // ---- helpers ----

    /** True when the last path segment is [name], or the one before it is (an id follows). */
    private fun seg(call: Call, name: String): Boolean {
        val s = call.path.split('/')
        return s.lastOrNull() == name || (s.size >= 2 && s[s.size - 2] == name)
    }

    /** The id after segment [name] in the path, else the first of [params] given. */
    private fun idArg(call: Call, name: String, vararg params: String): String? {
        val s = call.path.split('/')
        val i = s.lastIndexOf(name)
        if (i >= 0 && i + 1 < s.size) return s[i + 1]
        return params.firstNotNullOfOrNull { call.param(it) }
    }

    private fun any(call: Call, vararg names: String): String? = names.firstNotNullOfOrNull { call.param(it) }

    private fun phone(call: Call) = any(call, "tel", "phone", "mobile", "userName", "account")

    /** The logged-in user, by the login token the app sends in every request ("token"). */
    fun currentUser(call: Call): Rec? = store.userByToken(call.param("token") ?: call.header("token"))

    private fun withUser(call: Call, block: (Rec) -> MockResponse): MockResponse =
        currentUser(call)?.let(block) ?: error(NOT_LOGGED_IN, "请先登录")

    private fun withFamily(call: Call, vararg names: String, block: (Rec, Rec) -> MockResponse): MockResponse =
        withUser(call) { u ->
            val id = names.firstNotNullOfOrNull { n -> idArg(call, n).takeIf { seg(call, n) } }
                ?: any(call, "homeId", "id")
            val f = store.families[id]
            if (f == null || store.members[id]?.none { it["id"] == u["id"] } != false) error(NO_FAMILY, "家庭不存在")
            else block(u, f)
        }

    private fun asOwner(call: Call, name: String, block: (Rec, Rec) -> MockResponse): MockResponse =
        withFamily(call, name) { u, f ->
            if (f["ownUserId"] != u["id"]) error(NOT_OWNER, "只有户主可以操作") else block(u, f)
        }

    private fun member(f: Rec, call: Call): Rec? {
        val id = any(call, "memberId", "userId", "userIotId", "id")
        return store.members[f["id"]]?.firstOrNull { it["id"] == id }
    }

    private fun codeMatches(phone: String?, code: String?): Boolean =
        phone != null && !code.isNullOrEmpty() && store.smsCodes[phone] == code

    // ---- handlers ----

    private fun refreshAccessToken(call: Call): MockResponse {
        if (store.userByToken(call.param("loginToken") ?: call.param("token")) == null)
            return error(NOT_LOGGED_IN, "登录已过期")
        call.param("accessToken")?.let { store.accessTokens.remove(it) }
        return ok(mapOf("accessToken" to store.newAccessToken(), "expiresIn" to EXPIRES_IN.toString()))
    }

    private fun login(call: Call): MockResponse {
        val phone = phone(call)
        val user = store.userByMobile(phone) ?: return error(NO_USER, "用户不存在")
        val pwd = any(call, "pwd", "password")
        val code = any(call, "code", "msgCode", "inputCode")
        val passed = if (!pwd.isNullOrEmpty()) store.passwords[phone] == pwd else codeMatches(phone, code)
        if (!passed) return error(WRONG_PWD, if (!pwd.isNullOrEmpty()) "密码错误" else "验证码错误")
        return ok(mapOf("token" to store.login(user["id"] as String)))
    }

    private fun sendMsg(call: Call): MockResponse {
        val phone = phone(call) ?: return error(NO_USER, "手机号为空")
        val code = (100000 + java.util.Random().nextInt(900000)).toString()
        store.smsCodes[phone] = code
        StubServer.log("SMS code for $phone: $code")
        return ok()
    }

    private fun register(call: Call): MockResponse {
        val phone = phone(call) ?: return error(NO_USER, "手机号为空")
        if (store.userByMobile(phone) != null) return error(PHONE_TAKEN, "该手机号已注册")
        if (!codeMatches(phone, any(call, "code", "msgCode", "inputCode"))) return error(WRONG_CODE, "验证码错误")
        val user = store.createUser(phone, any(call, "pwd", "password") ?: "")
        store.createFamily(user["id"] as String, "我的家")
        return ok()
    }

    /** Binds a WeChat openId to the user of [phone] (created when new) after the SMS code, and logs in. */
    private fun thirdPartyBinTel(call: Call): MockResponse {
        val phone = phone(call) ?: return error(NO_USER, "手机号为空")
        val openId = call.param("openId") ?: return error(NO_USER, "openId 为空")
        if (!codeMatches(phone, any(call, "code", "msgCode", "inputCode"))) return error(WRONG_CODE, "验证码错误")
        val user = store.userByMobile(phone) ?: store.createUser(phone, "").also {
            store.createFamily(it["id"] as String, "我的家")
        }
        user["wechatOpenId"] = openId
        return ok(mapOf("token" to store.login(user["id"] as String)))
    }

    private fun findPassword(call: Call): MockResponse {
        val phone = phone(call)
        store.userByMobile(phone) ?: return error(NO_USER, "用户不存在")
        if (!codeMatches(phone, any(call, "code", "msgCode", "inputCode"))) return error(WRONG_CODE, "验证码错误")
        store.passwords[phone!!] = any(call, "pwd", "password", "newPwd", "newPassword") ?: ""
        return ok()
    }

    private fun changePassword(call: Call): MockResponse = withUser(call) { u ->
        val phone = u["mobile"] as String
        val old = any(call, "oldPwd", "oldPassword", "old", "pwd")
        val new = any(call, "newPwd", "newPassword", "new", "password")
        val confirm = any(call, "confirmPwd", "confirmPassword", "rePwd", "newPwdAgain") ?: new
        when {
            store.passwords[phone] != old -> error(WRONG_PWD, "原密码错误")
            new.isNullOrEmpty() || new != confirm -> error(WRONG_PWD, "两次密码不一致")
            else -> {
                store.passwords[phone] = new
                ok()
            }
        }
    }

    /** The user (the app's User fields) with the account fields of its current family. */
    private fun accountInfo(u: Rec): Rec {
        val f = store.families[u["homeId"]]
        return LinkedHashMap(u).apply {
            this["householderId"] = f?.get("ownUserId") ?: ""
            this["isUserMaster"] = if (f != null && f["ownUserId"] == u["id"]) "homeOwner" else "homeMember"
        }
    }

    /** A family as FamilyHomeInfo: with its members and gateways and the owner's name. */
    private fun detail(f: Rec): Rec = LinkedHashMap(f).apply {
        this["memberList"] = store.members[f["id"]]
        this["gatewayList"] = store.gateways[f["id"]]
        this["ownUserName"] = store.users[f["ownUserId"]]?.get("nickName") ?: ""
    }

    private fun addMembers(call: Call, u: Rec): MockResponse {
        val mobile = call.param("mobile") ?: return error(NO_USER, "手机号为空")
        val binds = call.jsonObject?.getAsJsonArray("homesUserBindList")
        val member = store.userByMobile(mobile) ?: store.createUser(mobile, "").also { m ->
            call.param("sex")?.let { m["sex"] = it }
            call.param("birthdayData")?.let { m["birthdayData"] = it }
        }
        val homes = binds?.map { it.asJsonObject } ?: emptyList()
        if (homes.isEmpty()) return error(NO_FAMILY, "请选择所归属的家庭")
        for (h in homes) {
            val homeId = h.get("homeId")?.asString
            val f = store.families[homeId] ?: return error(NO_FAMILY, "家庭不存在")
            if (f["ownUserId"] != u["id"]) return error(NOT_OWNER, "只有户主可以操作")
            store.addMember(homeId!!, member["id"] as String, h.get("relation")?.asString ?: "")
            if ((member["homeId"] as? String).isNullOrEmpty()) member["homeId"] = homeId
        }
        return ok()
    }
}
