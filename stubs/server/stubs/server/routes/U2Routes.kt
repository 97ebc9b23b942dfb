// Stand-in for the cloud backend (test scope only): the sleep-belt reports (sleep statistics, breath
// and heart-rate reports, live wave) and the fingerprints of a bed cabinet or a smart lock. A belt's
// reports are what the belt recorded, so a test seeds them with [addReport]; fingerprints are kept here
// per device.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object U2Routes : Routes {
    const val NO_FINGERPRINT = "001008"

    /** Reports by "path/deviceName/reportType/y-m-d" (path: getSleepStaticsInfor, getBRReport, getHRport, getWaveAndPlot). */
    val reports = LinkedHashMap<String, Any?>()
    /** Fingerprints (the app's Fingerprint and FingerItemData fields), in the order enrolled. */
    val fingerprints = mutableListOf<Rec>()

    /** The day of a date as the app sends it ("2024-3-5", "2024-03-05"). */
    private fun day(date: String?): String =
        date.orEmpty().substringBefore(' ').split('-', '/').mapNotNull { it.trim().toIntOrNull() }.joinToString("-")

    private fun key(path: String, deviceName: String?, type: String?, date: String?) = "$path/$deviceName/${type ?: "day"}/${day(date)}"

    /** Seeds the report the belt [deviceName] recorded for [date] ("yyyy-MM-dd"). */
    @Synchronized
    fun addReport(path: String, deviceName: String, date: String, data: Any?, reportType: String = "day") {
        reports[key(path, deviceName, reportType, date)] = data
    }

    fun addFingerprint(deviceId: String, nickName: String, userId: String = ""): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val id = store.nextId()
        val index = fingerprints.count { it["deviceId"] == deviceId } + 1
        val f: Rec = linkedMapOf("id" to id, "nickName" to nickName, "homeId" to (d?.get("homeId") ?: ""), "status" to 1,
            "deviceId" to deviceId, "isDisable" to "N", "userId" to userId, "fingerprintId" to index.toString(),
            "deviceUserId" to index.toString(), "userIndex" to index, "keyType" to 1, "userType" to 4, "relationRole" to 0,
            "relation" to "", "userName" to "", "sortNum" to "", "enterpriseId" to "",
            "createBy" to "", "createTime" to "", "updateBy" to "", "updateTime" to "")
        fingerprints += f
        f
    }

    override fun handle(call: Call): MockResponse? {
        val r = "openApi/iot/device/"
        for (path in listOf("getSleepStaticsInfor", "getBRReport", "getHRport", "getWaveAndPlot"))
            if (call.match(r + path) != null) synchronized(this) {
                return ok(reports[key(path, call.param("equalDeviceName"), call.param("reportType"), call.param("date"))])
            }
        val p = "openApi/iot/deviceFingerprint/"
        if (call.match(p + "findVoListBySo") != null) return ok(fingerprints.filter { it["deviceId"] == call.param("equalDeviceId") })
        if (call.match(p + "datagrid") != null) {
            val role = call.param("equalRelationRole").orEmpty()
            val rows = fingerprints.filter {
                it["deviceId"] == call.param("equalDeviceId") && (role.isEmpty() || it["relationRole"].toString() == role)
            }
            return ok(linkedMapOf("footer" to emptyList<String>(), "records" to rows.size, "rows" to rows, "total" to 1))
        }
        if (call.match(p + "add") != null) {
            val devId = call.param("deviceId") ?: ""
            if (!store.devices.containsKey(devId)) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val userId = AccountRoutes.currentUser(call)?.get("id")?.toString() ?: ""
            return ok(addFingerprint(devId, "", userId))
        }
        call.match(p + "loadData/{id}")?.let { m ->
            return fingerprints.firstOrNull { it["id"] == m["id"] }?.let { ok(it) } ?: error(NO_FINGERPRINT, "指纹不存在")
        }
        call.match(p + "editNickName/{id}")?.let { m ->
            val f = fingerprints.firstOrNull { it["id"] == m["id"] } ?: return error(NO_FINGERPRINT, "指纹不存在")
            f["nickName"] = call.param("nickName") ?: ""
            return ok()
        }
        call.match(p + "edit/{id}")?.let { m ->
            val f = fingerprints.firstOrNull { it["id"] == m["id"] } ?: return error(NO_FINGERPRINT, "指纹不存在")
            for (k in listOf("homeId", "userId", "deviceUserId", "nickName", "status", "relationRole", "keyType", "userType", "userIndex"))
                call.param(k)?.let { f[k] = it }
            f["relation"] = store.members[store.devices[f["deviceId"]]?.get("homeId")]?.firstOrNull { it["id"] == f["userId"] }?.get("relation") ?: ""
            f["updateTime"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
            return ok()
        }
        call.match(p + "delete/{id}")?.let { m ->
            return if (fingerprints.removeAll { it["id"] == m["id"] }) ok() else error(NO_FINGERPRINT, "指纹不存在")
        }
        call.match(p + "clearAll/{deviceId}")?.let { m ->
            fingerprints.removeAll { it["deviceId"] == m["deviceId"] }
            return ok()
        }
        return null
    }
}
