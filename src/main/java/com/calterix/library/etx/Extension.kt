/*
 * Extension helpers for an Android app: click debouncing on views, Gson and org.json conversions,
 * time and number formatting, and building JSON request bodies for OkHttp. The two singleClick
 * overloads share one piece of state, the last accepted click time, which lastClickTime stores as
 * a view tag. Request maps start from commonMap, which reads the current tokens from TokenStore.
 * toRequestBody then serializes a map to a JSON RequestBody.
 */
package com.calterix.library.etx

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.calterix.library.TokenStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

//======================================= Single =======================================

/**
 *  防重复点击事件，为view设置点击事件
 *  可屏蔽多次点击，防止连续点击
 */
fun <T : View> T.singleClick(time: Long = 800, block: (T) -> Unit) {
    // Each click compares the current time with the stored timestamp and drops clicks that come
    // within time ms of the last accepted one. With 800, clicks at 1000 and 1500 ms let only the
    // first through. Checkable views skip the check, so every toggle runs.
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - this@singleClick.lastClickTime > time || this@singleClick is Checkable) {
                // The timestamp is stored before block runs, so a click fired from inside block is
                // still debounced.
                this@singleClick.lastClickTime = currentTimeMillis
                block(this@singleClick)
            }
        }
    })
}

/**
 *  防重复点击事件，使用View.OnClickListener回调
 */
fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    // Same rule as the lambda overload, reading and writing the same tag-stored timestamp.
    this.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - this.lastClickTime > time || this is Checkable) {
            this.lastClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}

/**
 * Kept as a view tag under a fixed key, so it lives with the view. A missing or non-Long tag reads
 * as 0, which lets the first click pass.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0

/**
 * Distinct JVM names let Java callers reach both the property and these functions without clashing
 * signatures.
 */
@JvmName("readLastClickTime")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("writeLastClickTime")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

//======================================= toJson =======================================

fun Any.getJson(): String {
    return GsonBuilder().disableHtmlEscaping().create().toJson(this)
}

@JvmName("toJson")
fun getJson(any: Any?): String = GsonBuilder().disableHtmlEscaping().create().toJson(any)


//======================================= String =======================================

fun String.timeToHour(): Int {
    // A string not matching HH:mm throws ParseException. "09:30" gives hour 9 here and minute 30
    // in timeToMinute.
    val date = SimpleDateFormat("HH:mm").parse(this)
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.HOUR_OF_DAY)
}

fun String.timeToMinute(): Int {
    val date = SimpleDateFormat("HH:mm").parse(this)
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.MINUTE)
}

/**
 * field is a Calendar constant: "08:15:42".timeToInt(Calendar.SECOND) returns 42.
 */
fun String.timeToInt(field: Int): Int {
    val date = SimpleDateFormat("HH:mm:ss").parse(this)
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(field)
}

fun <T> String.toBean(clazz: Class<T>): T {
    return Gson().fromJson(this, clazz)
}

inline fun <reified T> String.toListBean(): List<T> {
    // The anonymous TypeToken subclass captures the reified element type, so Gson builds T objects
    // rather than maps.
    val listType = object : TypeToken<ArrayList<T>>() {}.type
    val listBean: ArrayList<T> = Gson().fromJson(this, listType)
    return listBean
}

/**
 * Each opt helper reparses the whole string. Missing keys give org.json defaults, such as "" for
 * optString and 0 for optInt.
 */
fun String.optString(name: String): String = JSONObject(this).optString(name)

fun String.optInt(name: String) = JSONObject(this).optInt(name)

fun String.optLong(name: String) = JSONObject(this).optLong(name)

fun String.optDouble(name: String) = JSONObject(this).optDouble(name)

fun String.optObject(name: String): String = JSONObject(this).optJSONObject(name).toString()

fun String.optArray(name: String): String = JSONObject(this).optJSONArray(name).toString()

/**
 * Every element must be a JSON object, because getJSONObject throws otherwise. Each element is
 * returned as its own JSON string.
 */
fun String.array(): List<String> {
    val array = JSONArray(this)
    val list = arrayListOf<String>()
    for (i in 0 until array.length()) {
        val json = array.getJSONObject(i)
        list += json.toString()
    }
    return list
}


/**
 * Position 0 is Sunday, so an index of Calendar.DAY_OF_WEEK minus one selects the matching name.
 */
@get:JvmName("tringgerWeek")
val tringgerWeek = listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
fun getTringgerWeek() = tringgerWeek
/**
 * Position 0 is empty, and Monday through Sunday sit at 1 through 7.
 */
@get:JvmName("conditionWeek")
val conditionWeek = listOf("", "周一", "周二", "周三", "周四", "周五", "周六", "周日")
fun getConditionWeek() = conditionWeek

@JvmName("dataString")
fun getDataString(any: Any?): String = Unit.getDataString()

fun Any.getDataString(): String {
    val today = Calendar.getInstance()
    // Fourteen digits, year through second with no separators, in the default time zone.
    val format = SimpleDateFormat("yyyyMMddHHmmss")
    return format.format(today.time)
}



//======================================= JSONArray =======================================

fun JSONArray.array(): List<String> {
    val list = arrayListOf<String>()
    for (i in 0 until this.length()) {
        val json = this.getJSONObject(i)
        list += json.toString()
    }
    return list
}


/**
 * 通用map
 */
fun commonMap(): MutableMap<String, Any?> = mutableMapOf<String, Any?>().also {
    // Every map starts with these three entries. Later puts with the same key overwrite them.
    it["originCode"] = "calterixApp"
    it["accessToken"] = TokenStore.accessToken
    it["token"] = TokenStore.token
}

/**
 * pairs are added after the defaults, so a pair keyed "token" replaces the stored token.
 */
fun commonMap(vararg pairs: Pair<String, Any?>): MutableMap<String, Any?> = commonMap().also { it.putAll(pairs) }

fun Map<String, Any?>.toRequestBody(): RequestBody {
    return this.getJson().toRequestBody("application/json".toMediaTypeOrNull())
}

@JvmName("mapToRequestBody")
fun toRequestBody(map: Map<String, Any?>): RequestBody = map.toRequestBody()

fun <T, V> httpRequst(transform: (T) -> V, block: suspend () -> T): LiveData<V> {
    // liveData runs block once the LiveData becomes active and emits the single transformed
    // result.
    return liveData {
        emit(block().let { transform(it) })
    }
}

fun <T, V> T.toAny(block: T.() -> V): V {
    return block()
}

/**
 * 返回第一个非空且不为"null"的字符串
 */
fun selectString(vararg list: String?): String? {
    for (key in list) {
        // Both empty strings and the literal text "null" are skipped: selectString(null, "null",
        // "a") returns "a".
        if (!TextUtils.isEmpty(key) && key != "null") {
            return key
        }
    }
    return null
}

/**
 * 分割数字 逗号分隔
 */
fun List<Int>.toFormatStr(): String {
    val sb = StringBuilder()
    for (i in this) {
        sb.append("$i,")
    }
    var result = sb.toString()
    // Drops the trailing comma: [1,2,3] builds "1,2,3," and returns "1,2,3". An empty list returns
    // "".
    if (result.isNotEmpty()) {
        result = result.substring(0, sb.length - 1)
    }
    return result
}

@JvmName("listToFormatStr")
fun toFormatStr(list: List<Int>): String = list.toFormatStr()

/**
 * 字符串转Float，为空或解析失败时返回0
 */
fun String?.getToDelay(): Float {
    // "1.5" gives 1.5f, while "abc" prints the exception and gives 0f.
    return if (TextUtils.isEmpty(this)) 0f
    else try {
        this!!.toFloat()
    } catch (e: Exception) {
        e.printStackTrace()
        0f
    }
}

@get:JvmName("toDelay")
val String?.toDelay: Float get() = getToDelay()

@JvmName("stringToDelay")
fun getToDelay(text: String?): Float = text.getToDelay()


/**
 * 保留两位小数
 */
fun Any.format2Num(): String {
    // "#.##"最多保留两位小数,末尾的0不显示
    return DecimalFormat("#.##").format(this)
}

/**
 * DecimalFormat.format throws IllegalArgumentException for an argument that is not a Number.
 */
@JvmName("numToFormat2")
fun format2Num(any: Any): String = any.format2Num()

fun Float.getF(): Float {
    return this
}

//======================================= Int =======================================

/**
 * 密度比例
 */
val Float.dp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
/**
 * The pixel result is truncated by toInt: at density 1.5, 3.dp is 4.5 and becomes 4.
 */
val Int.dp get() = TypedValue.applyDimension(1, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
val Float.sp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
@JvmName("intGetDp")
fun Int.getDp(): Int = dp
val Int.sp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()


/**
 * Uses the view's own resources instead of the system display metrics used by the properties
 * above.
 */
fun View.dp(number: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, this.resources.displayMetrics)
}

/**
 * 数字转成String 填充0
 */
fun Int.getNumFormat(): String = if (this in 0..9) "0$this" else this.toString()

/**
 * Delegates to getNumFormat, which pads only 0..9: 5 gives "05", 12 stays "12" and -3 stays "-3".
 */
@get:JvmName("numFormat")
val Int.numFormat: String get() = getNumFormat()

@JvmName("intNumFormat")
fun getNumFormat(number: Int): String = number.getNumFormat()

fun Int.getDateFormat(): Array<String> {
    // The receiver is a count of minutes. 135 gives ["2小时","15分钟"], 120 gives ["2小时"] and 0 gives
    // ["0分钟"].
    val hour = this / 60
    val minute = this % 60
    return if (minute == 0) {
        if (hour == 0) {
            arrayOf("${minute}分钟")
        } else {
            arrayOf("${hour}小时")
        }
    } else {
        if (hour == 0) {
            arrayOf("${minute}分钟")
        } else {
            arrayOf("${hour}小时", "${minute}分钟")
        }
    }
}
