// Stand-in for the cloud backend (test scope only): the in-memory data every route reads and writes.
package stubs.server

import java.util.UUID

/** A stored record: field name → value, serialised by Gson under the names the app's models read. */
typealias Rec = MutableMap<String, Any?>

/**
 * All state of the stand-in server. Routes run one at a time (the server locks on the store).
 * It starts with one demo user ([DEMO_PHONE] / [DEMO_PWD]) who owns one demo family, and no
 * devices. A test may seed it directly (createUser, createFamily, addDevice, setAttrs) or [reset] it.
 */
class Store {
    /** id → user, with the app's User fields plus homeId (the user's current family). */
    val users = LinkedHashMap<String, Rec>()
    /** mobile → password. */
    val passwords = HashMap<String, String>()
    /** login token → user id. */
    val loginTokens = HashMap<String, String>()
    /** access tokens handed out. */
    val accessTokens = LinkedHashSet<String>()
    /** access or login tokens a test marked expired; a request carrying one gets the expiry code. */
    val expiredTokens = HashSet<String>()
    /** mobile → last SMS code sent. */
    val smsCodes = HashMap<String, String>()
    /** id → family, with the app's Family fields. */
    val families = LinkedHashMap<String, Rec>()
    /** family id → members (id = user id, nickname, relation, mobile, headUrl). */
    val members = LinkedHashMap<String, MutableList<Rec>>()
    /** family id → gateways (the app's Gateway fields). */
    val gateways = LinkedHashMap<String, MutableList<Rec>>()
    /** id → device: id, productKey, deviceName, nickName, homeId, roomId, status and what a test adds. */
    val devices = LinkedHashMap<String, Rec>()
    /** device id → attribute key → value. */
    val attrs = LinkedHashMap<String, LinkedHashMap<String, String>>()
    /** device id → attribute key → the attribute's value specs (dataType, name, value), its dataSpecsList. */
    val attrSpecs = LinkedHashMap<String, LinkedHashMap<String, List<Rec>>>()
    /** "<deviceId>-<key>" → the name the app gave the attribute (a loop, a channel). */
    val attrNickNames = LinkedHashMap<String, String>()
    /** thing services invoked (productKey, deviceName, identifier, args), oldest first; tests read it while the server adds. */
    val invocations: MutableList<Rec> = java.util.concurrent.CopyOnWriteArrayList()
    /** areas for the family address picker: id → AddressInfo fields (id, areaId, parentId, name, level). */
    val areas = LinkedHashMap<String, Rec>()

    /** The last id handed out; [reset] keeps counting, so no id names two records in a run (routes keep data by device id). */
    private var seq = 1000

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        listOf(users, passwords, loginTokens, smsCodes, families, members, gateways, devices, attrs, attrSpecs, attrNickNames, areas)
            .forEach { (it as MutableMap<*, *>).clear() }
        accessTokens.clear()
        invocations.clear()
        expiredTokens.clear()
        val demo = createUser(DEMO_PHONE, DEMO_PWD)
        demo["nickName"] = "演示用户"
        createFamily(demo["id"] as String, "我的家")
        seedAreas()
    }

    fun nextId(): String = (++seq).toString()

    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    // ---- users and tokens ----

    fun newAccessToken(): String = newToken().also { accessTokens.add(it) }

    fun userByMobile(mobile: String?): Rec? = users.values.firstOrNull { it["mobile"] == mobile }

    fun userByToken(token: String?): Rec? = token?.let { loginTokens[it] }?.let { users[it] }

    /** A user with every field of the app's User model (empty strings where nothing is known). */
    fun createUser(mobile: String, pwd: String): Rec {
        val id = nextId()
        val user: Rec = linkedMapOf("id" to id, "mobile" to mobile)
        for (f in USER_FIELDS) user.putIfAbsent(f, "")
        user["nickName"] = mobile
        user["type"] = "1"
        user["weChatUser"] = null
        user["homeId"] = ""
        users[id] = user
        passwords[mobile] = pwd
        return user
    }

    /** Logs [userId] in: returns a new login token. */
    fun login(userId: String): String = newToken().also { loginTokens[it] = userId }

    // ---- families ----

    fun createFamily(ownerId: String, name: String, area: Map<String, Any?> = emptyMap()): Rec {
        val id = nextId()
        val owner = users[ownerId]
        val f: Rec = linkedMapOf("id" to id, "name" to name, "ownUserId" to ownerId, "isDisable" to "N",
            "userIotName" to (owner?.get("nickName") ?: ""))
        for (k in AREA_FIELDS) f[k] = area[k]?.toString() ?: ""
        f["wholeAddress"] = AREA_NAMES.joinToString("") { f[it]?.toString() ?: "" }
        families[id] = f
        members[id] = java.util.concurrent.CopyOnWriteArrayList()
        gateways[id] = java.util.concurrent.CopyOnWriteArrayList()
        addMember(id, ownerId, "户主")
        if (owner != null && (owner["homeId"] as? String).isNullOrEmpty()) owner["homeId"] = id
        return f
    }

    fun addMember(familyId: String, userId: String, relation: String): Rec? {
        val list = members[familyId] ?: return null
        list.firstOrNull { it["id"] == userId }?.let { return it }
        val u = users[userId] ?: return null
        val m: Rec = linkedMapOf("id" to userId, "homeId" to familyId, "nickname" to u["nickName"],
            "nickName" to u["nickName"], "relation" to relation, "mobile" to u["mobile"],
            "headUrl" to u["headUrl"], "sex" to u["sex"], "birthdayData" to u["birthdayData"],
            "birthdayStr" to u["birthdayData"], "ageStr" to age(u["birthdayData"]?.toString()), "devicePermission" to "Y")
        list.add(m)
        return m
    }

    /** Whole years from a birthday ("1990-05-03", "1990 年 5 月 3 日") to today, as "34周岁"; "" without one. */
    fun age(birthday: String?): String {
        val (y, m, d) = Regex("\\d+").findAll(birthday ?: "").map { it.value.toInt() }.toList().takeIf { it.size == 3 } ?: return ""
        return "${java.time.Period.between(java.time.LocalDate.of(y, m, d), java.time.LocalDate.now()).years}周岁"
    }

    fun familiesOf(userId: String): List<Rec> =
        families.values.filter { f -> members[f["id"]]?.any { it["id"] == userId } == true }

    /** A family as the family list shows it, with its counts filled in. */
    fun familyView(f: Rec): Rec = LinkedHashMap(f).apply {
        this["memberNumber"] = members[f["id"]]?.size ?: 0
        this["deviceNumber"] = devicesOf(f["id"] as String).size
    }

    fun removeFamily(id: String) {
        families.remove(id)
        members.remove(id)
        gateways.remove(id)
        devices.values.removeIf { it["homeId"] == id }
        for (u in users.values) if (u["homeId"] == id) u["homeId"] = familiesOf(u["id"] as String).firstOrNull()?.get("id") ?: ""
    }

    // ---- devices and their attributes ----

    /** Adds a device to a family (and room); [fields] carries productKey, deviceName and whatever else the screen reads. */
    fun addDevice(homeId: String, roomId: String = "", fields: Map<String, Any?> = emptyMap()): Rec {
        val id = fields["id"]?.toString() ?: nextId()
        val d: Rec = linkedMapOf("id" to id, "deviceId" to id, "homeId" to homeId, "roomId" to roomId,
            "productKey" to "", "deviceName" to id, "nickName" to "", "name" to "", "status" to "online")
        d.putAll(fields)
        devices[id] = d
        attrs.getOrPut(id) { LinkedHashMap() }
        return d
    }

    fun devicesOf(homeId: String, roomId: String? = null): List<Rec> =
        devices.values.filter { it["homeId"] == homeId && (roomId == null || it["roomId"] == roomId) }

    fun deviceByName(productKey: String?, deviceName: String?): Rec? =
        devices.values.firstOrNull { it["productKey"] == productKey && it["deviceName"] == deviceName }

    fun setAttrs(deviceId: String, values: Map<String, Any?>) {
        val m = attrs.getOrPut(deviceId) { LinkedHashMap() }
        synchronized(m) { for ((k, v) in values) m[k] = v?.toString() ?: "" }
    }

    /** Gives the attribute [key] of a device its value specs, value to name (e.g. "0" to "关"). */
    fun setSpecs(deviceId: String, key: String, values: Map<String, String>, dataType: String = "bool") {
        attrSpecs.getOrPut(deviceId) { LinkedHashMap() }[key] =
            values.map { (v, n) -> linkedMapOf<String, Any?>("dataType" to dataType, "name" to n, "value" to v) }
    }

    /** The device's attributes as the app's DeviceAttrBeanItem / DeviceChangeProperties list. */
    fun attrItems(deviceId: String): List<Rec> {
        val d = devices[deviceId] ?: return emptyList()
        val m = attrs[deviceId] ?: return emptyList()
        return synchronized(m) { LinkedHashMap(m) }.map { (k, v) -> attrItem(d, k, v) }
    }

    /** An attribute named by the app answers that name as its name and nickname. */
    fun attrItem(d: Rec, key: String, value: String): Rec = linkedMapOf(
        "deviceAttrKey" to key, "deviceAttrName" to (attrNickNames["${d["id"]}-$key"] ?: key), "deviceAttrValue" to value,
        "dataType" to "", "deviceName" to d["deviceName"], "nickName" to (attrNickNames["${d["id"]}-$key"] ?: d["nickName"]),
        "productKey" to d["productKey"], "status" to d["status"], "ts" to System.currentTimeMillis().toString(),
        "dataSpecsList" to (attrSpecs[d["id"]]?.get(key) ?: emptyList<Rec>())
    )

    // ---- areas ----

    private fun seedAreas() {
        fun area(id: String, parent: String, name: String, level: Int) {
            areas[id] = linkedMapOf("id" to id, "areaId" to id, "parentId" to parent, "name" to name,
                "level" to level, "firstLetter" to "")
        }
        area("110000", "0", "北京市", 1)
        area("110100", "110000", "北京市", 2)
        area("110101", "110100", "东城区", 3)
        area("110105", "110100", "朝阳区", 3)
        area("440000", "0", "广东省", 1)
        area("440100", "440000", "广州市", 2)
        area("440106", "440100", "天河区", 3)
        area("440300", "440000", "深圳市", 2)
        area("440305", "440300", "南山区", 3)
    }

    companion object {
        const val DEMO_PHONE = "13800000000"
        const val DEMO_PWD = "123456"

        val USER_FIELDS = listOf("nickName", "mobile", "type", "sex", "realName", "cardNum", "email",
            "proviceId", "cityId", "areaId", "proviceName", "cityName", "areaName", "address", "openId",
            "relationPassport", "relationChannel", "activeTime", "lastOperateTime", "wechatOpenId",
            "expriceTime", "qq", "weChat", "unitName", "allergen", "attach", "birthdayData", "headUrl")
        val AREA_FIELDS = listOf("provinceId", "provinceName", "cityId", "cityName", "districtId", "districtName", "address")
        val AREA_NAMES = listOf("provinceName", "cityName", "districtName", "address")
    }
}
