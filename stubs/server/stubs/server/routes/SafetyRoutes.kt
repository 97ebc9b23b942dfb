// Stand-in for the cloud backend (test scope only): safety tab, cameras and message centre, and the
// camera open API ("api/lapp/...", replies {"code":"200"}) that the camera SDK stand-in and the app call.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Reply
import stubs.server.Routes
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Cameras, alarms, visitors, messages and recordings are made by devices, not by the app: a test
 * (or a manual run) seeds them with [addCamera], [addEventAlarm], [addVisitor], [addMessage] and
 * [addRecord]; the app's calls then read and change them. Records are plain maps with the field
 * names the app's models read (EzDevice, EventAlarm, VisitorAlarm, Message).
 */
object SafetyRoutes : Routes {
    val cameras: MutableList<MutableMap<String, Any?>> = ArrayList()
    val eventAlarms: MutableList<MutableMap<String, Any?>> = ArrayList()
    val visitors: MutableList<MutableMap<String, Any?>> = ArrayList()
    val messages: MutableList<MutableMap<String, Any?>> = ArrayList()
    /** Recordings per camera serial: pairs of start and end time (epoch ms). */
    val records: MutableMap<String, MutableList<Pair<Long, Long>>> = HashMap()
    /** What the open API was asked to do (PTZ, video level), newest last: "ptz/start SERIAL 0". */
    val actions: MutableList<String> = CopyOnWriteArrayList()
    /** How many camera tokens were handed out. */
    @Volatile
    var tokenFetches = 0

    private val recordTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /** Message types of the dictionary "businessType" (desc = name shown, value = type key). */
    private val businessTypes = listOf(
        "安全消息" to "safetyMessage",
        "环境消息" to "environmentMessage",
        "访客消息" to "visitorMessage",
        "监控消息" to "monitoringMessage",
        "服务消息" to "serviceMessage",
    )

    @Synchronized
    fun reset() {
        cameras.clear(); eventAlarms.clear(); visitors.clear(); messages.clear(); records.clear(); actions.clear()
    }

    fun addCamera(
        serial: String, homeId: String, name: String? = null, roomName: String = "客厅",
        online: Boolean = true, supportPTZ: Boolean = true, supportTalk: Int = 3, cameraNum: Int = 1,
        videoLevel: Int = 1, productTypeCode: String? = "camera", parentDeviceId: String? = null,
        parentProductKey: String? = null, parentDeviceName: String? = null, version: String = "V5.3.0",
        newestVersion: String = "V5.3.2"
    ): MutableMap<String, Any?> = synchronized(store) {
        linkedMapOf<String, Any?>(
            "id" to "ez-" + serial, "deviceSerial" to serial, "validateCode" to "ABCDEF", "deviceName" to name,
            "homeId" to homeId, "roomName" to roomName, "productTypeCode" to productTypeCode,
            "parentDeviceId" to parentDeviceId, "parentProductKey" to parentProductKey,
            "parentDeviceName" to parentDeviceName,
            // open API only (not sent in the app's list)
            "_online" to online, "_supportPTZ" to supportPTZ, "_supportTalk" to supportTalk,
            "_cameraNum" to cameraNum, "_videoLevel" to videoLevel, "_version" to version,
            "_newestVersion" to newestVersion
        ).also { cameras.add(it) }
    }

    fun addEventAlarm(homeId: String, homeName: String, desc: String, ts: Long, messageCentreId: String? = null) =
        synchronized(store) {
            linkedMapOf<String, Any?>(
                "homeId" to homeId, "homeName" to homeName, "desc" to desc, "ts" to ts,
                "recordTime" to recordTime.format(ts), "messageCentreId" to messageCentreId
            ).also { eventAlarms.add(0, it) }
        }

    fun addVisitor(homeId: String, homeName: String, serial: String, ts: Long, pictureUrl: String = "") =
        synchronized(store) {
            linkedMapOf<String, Any?>(
                "homeId" to homeId, "homeName" to homeName, "deviceSerial" to serial, "ts" to ts,
                "recordTime" to (ts / 1000).toString(), "pictureUrl" to pictureUrl, "validateCode" to "ABCDEF",
                "desc" to "访客来访", "alarmType" to "1"
            ).also { visitors.add(0, it) }
        }

    fun addMessage(
        userId: String, homeId: String, homeName: String, businessType: String, content: String,
        ts: Long = System.currentTimeMillis(), deviceSerial: String = "", pdevice: String = "",
        mdevice: String = "", eventIdentifier: String = ""
    ): MutableMap<String, Any?> = synchronized(store) {
        linkedMapOf<String, Any?>(
            "id" to UUID.randomUUID().toString().replace("-", ""), "iotUserId" to userId, "homeId" to homeId,
            "homeName" to homeName, "roomName" to "", "businessType" to businessType,
            "businessTypeName" to (businessTypes.firstOrNull { it.second == businessType }?.first ?: "消息"),
            "urgencyLevelName" to "一般", "content" to content, "recordTime" to recordTime.format(ts),
            "whetherRead" to "N", "deviceSerial" to deviceSerial, "validateCode" to "ABCDEF",
            "pdevice" to pdevice, "mdevice" to mdevice, "eventIdentifier" to eventIdentifier
        ).also { messages.add(0, it) }
    }

    fun addRecord(serial: String, start: Long, end: Long) = synchronized(store) {
        records.getOrPut(serial) { ArrayList() }.add(start to end)
    }

    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/messageCentre/edit/{id}")?.let { m ->
            val msg = messages.firstOrNull { it["id"] == m["id"] } ?: return error("001001", "消息不存在")
            call.param("whetherRead")?.let { msg["whetherRead"] = it }
            return ok()
        }
        call.match("openApi/iot/messageCentre/editListRead/{userId}")?.let { m ->
            messages.filter { it["iotUserId"] == m["userId"] }.forEach { it["whetherRead"] = "Y" }
            return ok()
        }
        call.match("openApi/iot/messageCentre/loadData/{id}")?.let { m ->
            val msg = messages.firstOrNull { it["id"] == m["id"] } ?: return error("001001", "消息不存在")
            return ok(msg)
        }
        return when (call.path) {
            "openApi/log/securityLog/homePage" -> {
                // the logged-in user's homes only
                val homes = AccountRoutes.currentUser(call)?.let { u -> store.familiesOf(u["id"] as String).map { it["id"] } }
                    ?: emptyList()
                ok(
                    mapOf(
                        "eventsAlarmLogs" to page(eventAlarms.filter { it["homeId"] in homes }, call.param("eventsAlarmLogPage"), call.param("eventsAlarmLogRows")),
                        "visitorAlarmLogs" to page(visitors.filter { it["homeId"] in homes }, call.param("visitorAlarmLogPage"), call.param("visitorAlarmLogRows"))
                    )
                )
            }
            "openApi/log/eventsAlarmLog/datagrid" -> grid(filterAlarms(eventAlarms, call), call)
            "openApi/log/visitorAlarmLog/datagrid" -> grid(filterAlarms(visitors, call), call)
            "openApi/iot/independentDevice/datagrid" -> {
                val homeId = call.param("equalHomeId")
                val parent = call.param("equalRoomIdOrParentDeviceId")
                val list = cameras.filter {
                    (homeId.isNullOrEmpty() || it["homeId"] == homeId) &&
                        (parent.isNullOrEmpty() || it["parentDeviceId"] == parent || it["roomId"] == parent)
                }
                ok(page(list, call.param("page"), call.param("rows")).map { it.filterKeys { k -> !k.startsWith("_") } })
            }
            "openApi/iot/independentDevice/edit" -> {
                val cam = cameras.firstOrNull { it["deviceSerial"] == call.param("deviceSerial") }
                    ?: return error("001001", "设备不存在")
                cam["deviceName"] = call.param("deviceName")
                ok()
            }
            "openApi/iot/messageCentre/datagrid" -> {
                val userId = call.param("equalIotUserId")
                val homeId = call.param("equalHomeId")
                val type = call.param("equalBusinessType")
                grid(messages.filter {
                    (userId.isNullOrEmpty() || it["iotUserId"] == userId) &&
                        (homeId.isNullOrEmpty() || it["homeId"] == homeId) &&
                        (type.isNullOrEmpty() || it["businessType"] == type)
                }, call)
            }
            "openApi/sys/dictionary/getDatas" ->
                if (call.param("code") != "businessType") null
                else ok(businessTypes.map { mapOf("desc" to it.first, "name" to it.first, "value" to it.second, "code" to it.second) })
            else -> openApi(call)
        }
    }

    /** The camera open API (answers {"code":"200","msg":..,"data":..}). */
    private fun openApi(call: Call): MockResponse? {
        if (!call.path.startsWith("api/lapp/")) return null
        val serial = call.param("deviceSerial")
        val cam = cameras.firstOrNull { it["deviceSerial"] == serial }
        fun need(): MockResponse? = if (cam == null) lapp("20002", "设备不存在") else null
        // Calls to this camera open API are answered without checking for an access token, and
        // token/get hands out the same fixed token without checking any app key or secret. The
        // real camera open API that the app otherwise calls rejects requests that lack a valid
        // token.
        return when (call.path.removePrefix("api/lapp/")) {
            "token/get" -> tokenFetches++.let { lapp(data = mapOf("accessToken" to "stub-ez-token", "expireTime" to System.currentTimeMillis() + 7L * 24 * 3600 * 1000)) }
            "device/info" -> need() ?: lapp(
                data = mapOf(
                    "deviceSerial" to serial, "deviceName" to (cam!!["deviceName"] ?: serial),
                    "status" to if (cam["_online"] == true) 1 else 0,
                    "supportPtz" to if (cam["_supportPTZ"] == true) 1 else 0,
                    "supportZoom" to if ((cam["_cameraNum"] as Int) > 1) 1 else 0,
                    "supportTalk" to cam["_supportTalk"],
                    "cameras" to (1..(cam["_cameraNum"] as Int)).map {
                        mapOf("channelNo" to it, "channelName" to cam["deviceName"], "videoLevel" to cam["_videoLevel"])
                    }
                )
            )
            "device/version/info" -> need() ?: lapp(data = mapOf("currentVersion" to cam!!["_version"], "latestVersion" to cam["_newestVersion"]))
            "device/ptz/start", "device/ptz/stop" -> need() ?: if (cam!!["_online"] != true) lapp("20007", "设备不在线") else {
                actions.add("${call.path.removePrefix("api/lapp/device/")} $serial ${call.param("direction")}")
                lapp()
            }
            "device/video/level/set" -> need() ?: run {
                cam!!["_videoLevel"] = call.param("videoLevel")?.toIntOrNull() ?: cam["_videoLevel"]
                actions.add("level $serial ${cam["_videoLevel"]}")
                lapp()
            }
            "video/by/time" -> need() ?: run {
                val start = call.param("startTime")?.toLongOrNull() ?: 0L
                val end = call.param("endTime")?.toLongOrNull() ?: Long.MAX_VALUE
                lapp(data = (records[serial] ?: emptyList<Pair<Long, Long>>())
                    .filter { it.second >= start && it.first <= end }
                    .sortedBy { it.first }
                    .map { mapOf("startTime" to it.first, "endTime" to it.second) })
            }
            else -> null
        }
    }

    private fun lapp(code: String = "200", msg: String = "操作成功", data: Any? = null): MockResponse =
        Reply.json(Reply.gson.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to data)))

    /** Alarms of the QueryAlarmInfo filter (home, serial, record time after gtRecordTime in seconds). */
    private fun filterAlarms(list: List<Map<String, Any?>>, call: Call): List<Map<String, Any?>> {
        val homeId = call.param("equalHomeId")
        val serial = call.param("equalDeviceSerial")
        val after = call.param("gtRecordTime")?.toLongOrNull()
        return list.filter {
            (homeId.isNullOrEmpty() || it["homeId"] == homeId) &&
                (serial.isNullOrEmpty() || it["deviceSerial"] == serial) &&
                (after == null || (it["ts"] as Long) / 1000 > after)
        }
    }

    private fun <T> page(list: List<T>, page: String?, rows: String?): List<T> {
        val p = page?.toIntOrNull() ?: 1
        val r = rows?.toIntOrNull() ?: list.size.coerceAtLeast(1)
        return list.drop((p - 1) * r).take(r)
    }

    /** A datagrid page: total = number of pages, records = number of rows. */
    private fun grid(list: List<Map<String, Any?>>, call: Call): MockResponse {
        val r = call.param("rows")?.toIntOrNull() ?: list.size.coerceAtLeast(1)
        return ok(mapOf("total" to (list.size + r - 1) / r, "records" to list.size, "rows" to page(list, call.param("page"), call.param("rows"))))
    }
}
