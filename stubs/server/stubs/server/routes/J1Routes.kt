// Stand-in for the cloud backend (test scope only): a sensor's history as group 1's screens read it,
// the day/month averages of its attributes (one or several at a time) and the log of an attribute's
// changes, answered from what a test seeds with [addAverages] and [addLog] (a device records these,
// not the app).
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes
import java.time.YearMonth

object J1Routes : Routes {
    /**
     * Averages by "productKey/deviceName/attrKey/period", the period "y/m/d" (hours) or "y/m" (days);
     * a period nothing was seeded for answers 0 for each hour or day.
     */
    val averages = LinkedHashMap<String, List<Double>>()
    /** Changes of an attribute by "productKey/deviceName/attrKey", as the app's Attrlog rows. */
    val logs = LinkedHashMap<String, MutableList<Rec>>()

    /** Seeds the averages of one day ([day] given: one value per hour) or one month (one per day). */
    @Synchronized
    fun addAverages(productKey: String, deviceName: String, attrKey: String, year: Int, month: Int, day: Int?, values: List<Double>) {
        averages["$productKey/$deviceName/$attrKey/" + listOfNotNull(year, month, day).joinToString("/")] = values
    }

    /** Seeds one change of an attribute; [changeTime] as "yyyy-MM-dd HH:mm:ss". */
    @Synchronized
    fun addLog(productKey: String, deviceName: String, attrKey: String, changeTime: String, value: String): Rec {
        val row: Rec = linkedMapOf("changeTime" to changeTime, "deviceAttrKey" to attrKey, "dataType" to "int",
            "attrValue" to value, "deviceName" to deviceName, "ts" to changeTime, "attrName" to attrKey,
            "productKey" to productKey)
        logs.getOrPut("$productKey/$deviceName/$attrKey") { mutableListOf() }.add(row)
        return row
    }

    /** The numbers of a date as the app sends it ("2024/3/5", "2024-03", "2024-03-05 10:00:00"). */
    private fun numbers(date: String?): List<Int> =
        date?.substringBefore(' ')?.split('/', '-')?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()

    /** A period nothing was seeded for: 0 for each of its hours (a day) or days (a month). */
    private fun noData(date: String?, day: Boolean): List<Double> {
        val n = numbers(date)
        val size = if (day) 24 else if (n.size >= 2) YearMonth.of(n[0], n[1]).lengthOfMonth() else 31
        return List(size) { 0.0 }
    }

    override fun handle(call: Call): MockResponse? {
        val day = call.match("openApi/iot/deviceAttr/getDayAttrListAvgList") != null
        if (day || call.match("openApi/iot/deviceAttr/getMonthAttrListAvgList") != null) {
            val date = call.param("gtTs")
            val period = numbers(date).take(if (day) 3 else 2).joinToString("/")
            val device = "${call.param("equalProductKey")}/${call.param("equalDeviceName")}"
            val out = synchronized(this) {
                call.params("inDeviceAttrKeyList").map { key ->
                    linkedMapOf("attrKey" to key, "avgValue" to (averages["$device/$key/$period"] ?: noData(date, day)),
                        "queryTime" to date)
                }
            }
            return ok(out)
        }
        val oneDay = call.match("openApi/iot/deviceAttr/getDayAttrAvgList") != null
        if (oneDay || call.match("openApi/iot/deviceAttr/getMonthAttrAvgList") != null) {
            // one attribute: {"queryTime","avgValue"}
            val date = call.param("gtTs")
            val period = numbers(date).take(if (oneDay) 3 else 2).joinToString("/")
            val key = "${call.param("equalProductKey")}/${call.param("equalDeviceName")}/${call.param("equalDeviceAttrKey")}"
            val values = synchronized(this) { averages["$key/$period"] ?: noData(date, oneDay) }
            return ok(linkedMapOf("queryTime" to date, "avgValue" to values))
        }
        if (call.match("openApi/iot/deviceAttr/deviceAttrlogsDetail") != null) {
            // a day (gtTs) or a month (monthday); neither: every change
            val period = numbers(call.param("gtTs")).ifEmpty { numbers(call.param("monthday")) }
            val rows = synchronized(this) {
                logs["${call.param("equalProductKey")}/${call.param("equalDeviceName")}/${call.param("equalDeviceAttrKey")}"]
                    .orEmpty().filter { numbers(it["changeTime"] as String).take(period.size) == period }
            }
            return ok(linkedMapOf("total" to 1, "records" to rows.size, "footer" to emptyList<Any>(), "rows" to rows))
        }
        return null
    }
}
