/*
 * Extension helpers shared across the app: unit conversion, click throttling, minute and second
 * formatting, view state, Gson conversion, network-to-LiveData wiring, date caching, system checks
 * and reflection-built ConstraintLayout views. The request family chains together: msgRequest,
 * dataRequest and the response helpers all call request, which builds a LiveData on the main
 * dispatcher, and LifecycleOwner.observe delivers its value to a callback. The click helpers share
 * one per-view timestamp, lastClickTime, stored as a view tag. The three inflate variants repeat
 * the same reflective field filling and differ only in where the Context comes from.
 */
package cn.calterix.base.ext

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData

import cn.calterix.base.data.model.Response

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.ParameterizedType
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers

import org.json.JSONArray

/**
 * Uses the system display metrics rather than a particular view's, so the result follows the
 * device density, not any per-context override.
 */
fun Float.getDp(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/**
 * The JvmName annotations are needed because this extension and the top-level getDp(Int) would
 * both compile to a static getDp(int). The float result is truncated, not rounded.
 */
@JvmName("getDpOf")
fun Int.getDp(): Int = toFloat().getDp().toInt()

@JvmName("getDpInt")
fun getDp(dp: Int): Int = dp.getDp()

val Int.dp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
/**
 * Scales by the user's font-size setting as well as density, unlike the dp helpers.
 */
val Float.sp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)

/**
 * Uses this view's own resources, so it can differ from the system-metrics helpers above.
 */
fun View.dp(f: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, this.resources.displayMetrics)

val Int.sp get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

val Float.f get() = this

/**
 * A click runs block only if more than time ms have passed since the last accepted click on the
 * same view. For example, with the default 800, clicks at 0, 500 and 900 ms run at 0 and 900.
 * Checkable views skip the check so that every toggle is delivered.
 */
inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

/**
 * Same throttle as the inline variant and the same lastClickTime tag, so mixing the two on one
 * view shares one timer.
 */
fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}

/**
 * 最近一次点击的时间
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0

/**
 * 获取Int前面加0
 */
fun Int.getNumFormat() = if (this in 0..9) "0$this" else "$this"

/**
 * 切割成2个数
 */
val String.array: Array<Int> get() = try {
    // "0930" gives [9, 30]. A string shorter than two characters or holding non-digits falls to
    // the catch.
    arrayOf(substring(0, 2).toInt(), substring(2).toInt())
} catch (e: Throwable) {
    arrayOf(0, 0)
}

/**
 * Splits a minute count into parts. 125 gives ["2小时", "5分钟"], 120 gives ["2小时"], and 0 gives
 * ["0分钟"].
 */
fun Int.getDateFormat(): Array<String> {
    val h = this / 60
    val m = this % 60
    return if (m == 0) {
        if (h == 0)
            arrayOf("${m}分钟")
        else
            arrayOf("${h}小时")
    } else {
        if (h == 0)
            arrayOf("${m}分钟")
        else
            arrayOf("${h}小时", "${m}分钟")
    }
}

/**
 * Same cases as getDateFormat joined into one string. 125 gives "2小时5分钟".
 */
fun Int.getTimeFormat(): String {
    val h = this / 60
    val m = this % 60
    return if (m == 0) {
        if (h == 0)
            "${m}分钟"
        else
            "${h}小时"
    } else {
        if (h == 0)
            "${m}分钟"
        else
            "${h}小时${m}分钟"
    }
}

/**
 * Unlike getTimeFormat, zero minutes gives "1分钟" rather than "0分钟". 61 gives "1小时1分钟".
 */
fun Int.getDayFormat(): String {
    val h = this / 60
    val m = this % 60
    return StringBuilder().apply {
        if (h > 0) {
            append(h)
            append("小时")
        }
        if (m > 0) {
            append(m)
            append("分钟")
        }
        if (h == 0 && m == 0) {
            append("1分钟")
        }
    }.toString()
}

/**
 * 秒转hhmm
 */
val String.s2hhmm: String get() = try {
    // "3700" seconds gives h = 1 and m = 1, so "1小时1分钟". Leftover seconds are dropped, so anything
    // under 60 gives "".
    val toInt = this.toInt()
    val h = toInt / 60 / 60
    val m = toInt / 60 % 60
    StringBuilder().apply {
        if (h > 0) {
            append(h)
            append("小时")
        }
        if (m > 0) {
            append(m)
            append("分钟")
        }
    }.toString()
} catch (e: Throwable) {
    ""
}

/**
 * 秒转mmss
 */
val String.mmss: String get() = try {
    // "75" gives "1分15秒". "0" gives "", and a non-numeric string is caught and also gives "".
    val toInt = this.toInt()
    val m = toInt / 60
    val s = toInt % 60
    StringBuilder().apply {
        if (m > 0) {
            append(m)
            append("分")
        }
        if (s > 0) {
            append(s)
            append("秒")
        }
    }.toString()
} catch (e: Throwable) {
    ""
}

/**
 * Pads 0 to 9 to two digits for clock-style output.
 */
val Int.format get()= if (abs(this)<10) "0$this" else "$this"

/**
 * Minutes as hh:mm, for example 125 gives "02:05".
 */
val Int.dFormat: String get() {
    val h = this / 60
    val m = this % 60
    return h.format + ":" + m.format
}

fun String.appendDay(date: String): String = "$date $this"

val String.splash: String get() = replace("-", "/")

fun String.getAnd(): String = replace("/", "-")

/**
 * Returns the text after the last '-', so "a-b-c" gives "c". A '-' only at index 0 does not count,
 * and the whole string comes back.
 */
fun String.getSub() = run {
    val lastIndex = lastIndexOf("-")
    if (lastIndex > 0) {
        substring(lastIndex + 1)
    } else {
        this
    }
}

/**
 * An out-of-range index gives "" instead of throwing.
 */
fun String.splitIndex(str: String, index: Int): String {
    val split = split(str)
    return if (index < split.size) split[index] else ""
}

/**
 * Returns the height of the glyph bounds of text at size sp, which is the tight ink box, not the
 * line height.
 */
fun measureH(text: String, size: Float): Int {
    val rect = Rect()
    val paint = Paint()
    paint.flags = Paint.ANTI_ALIAS_FLAG
    paint.textSize = size.sp

    paint.getTextBounds(text, 0, text.length, rect)
    return rect.height()
}

/**
 * Width of the glyph bounds of text with the size given in dp, not sp, unlike measureH.
 */
fun measureW(text: String, dp: Float): Int {
    val rect = Rect()
    val paint = Paint()
    paint.flags = Paint.ANTI_ALIAS_FLAG
    paint.textSize = dp.getDp()

    paint.getTextBounds(text, 0, text.length, rect)
    return rect.width()
}

/**
 * A property getter used for its side effect: reading view.visible makes the view visible.
 */
val View.visible: Unit get() {
    visibility = View.VISIBLE
}

val View.gone: Unit get() {
    visibility = View.GONE
}

val View.invisible: Unit get() {
    visibility = View.INVISIBLE
}

/**
 * Dims to half alpha and toggles isEnabled on the view and its direct children only. Deeper
 * descendants keep their enabled state.
 */
fun View.enabled(enable: Boolean) {
    alpha = if (enable) 1f else 0.5f
    isEnabled = enable
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.isEnabled = enable
        }
    }
}

/**
 * Only changes alpha on the view and its direct children. Click handling stays as it was.
 */
fun View.enabledColor(enable: Boolean) {
    alpha = if (enable) 1f else 0.5f
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.alpha = if (enable) 1f else 0.5f
        }
    }
}

fun Context.getDisplaySize(): PixelSize {
    val displayMetrics = resources.displayMetrics
    return PixelSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

/**
 * Scoped to the activity. NewInstanceFactory needs T to have a no-argument constructor.
 */
fun <T : ViewModel> AppCompatActivity.Vm(vm: Class<T>): T {
    return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(vm)
}

/**
 * Uses the host activity as the owner, so every fragment of that activity gets the same instance.
 * It must be called while the fragment is attached.
 */
fun <T : ViewModel> Fragment.Vm(vm: Class<T>): T {
    return ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(vm)
}

/**
 * 类型切换
 */
fun <A, B> A.change(change: (A) -> B) = change(this)

/**
 * 类型切换
 */
fun <A, B> List<A>.changeList(change: (A) -> B): MutableList<B> = arrayListOf<B>().apply {
    // Maps each element in order into a new ArrayList.
    this@changeList.forEach { add(change(it)) }
}

/**
 * json转Bean
 */
fun <T> String.toBean(clazz: Class<T>): T = Gson().fromJson(this, clazz)

/**
 * TypeToken.getParameterized keeps the element type past erasure, so Gson builds T objects instead
 * of maps.
 */
fun <T> String.toListBean(clazz: Class<T>): ArrayList<T> = Gson().fromJson(this, TypeToken.getParameterized(ArrayList::class.java, clazz).type)

/**
 * Converts each element with toString, so nested objects become their JSON text.
 */
fun JSONArray.toList(): List<String> {
    var list = arrayListOf<String>()
    for (pos in 0 until length()) {
        list.add(this[pos].toString())
    }
    return list
}

/**
 * Bean转json
 */
fun Any.toJson(): String = Gson().toJson(this)

/**
 * 获取Array最大值
 */
fun Array<Float>.fMax(): String = Collections.max(toList()).toInt().toString()

/**
 * Both max helpers throw NoSuchElementException on an empty array. fMax truncates, so 3.9 gives
 * "3".
 */
fun Array<Int>.iMax(): String = Collections.max(toList()).toString()

/**
 * Serialises the pair as a one-entry JSON object keyed by first.
 */
fun <A, B> Pair<A, B>.toJson(): String {
    val map = hashMapOf<A, B>()
    map[first] = second
    return map.toJson()
}

/**
 * Bean转json
 */
fun Any.toBean(): String = Gson().toJson(this)

fun View.px2dip(pxValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return pxValue / scale + 0.5f
}

fun View.dip2px(dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return dpValue * scale + 0.5f
}

/**
 * 得到VM对象::class.java
 */
fun <T : BasicViewModel> Any.clazz(): Class<T>? {
    // Reads the first type argument of the direct superclass. For class X : Base<MyVm>() it
    // returns MyVm::class.java, and it returns null when the superclass has no type arguments.
    val type = this.javaClass.genericSuperclass
    if (type is ParameterizedType) {
        val types = type.actualTypeArguments
        if (types.size > 0) return types[0] as Class<T>
    }
    return null
}

/**
 * Request拓展
 */
fun <K, V> request(change: (K) -> V, block: suspend () -> K?, dialog: Dialog? = null): LiveData<V> = liveData(Dispatchers.Main.immediate) {
    try {
        dialog?.show()
        emit(change(block() as K))
        dialog?.dismiss()
    } catch (e: Exception) {
        e.printStackTrace()
        emit(null as V)
        dialog?.dismiss()
    }
}

/**
 * 错误请求扩展
 */
fun msgRequest(change: (Response<*>) -> String = { it.msg }, block: suspend () -> Response<*>?): LiveData<String> = request(change, block)

/**
 * 泛型Request
 */
fun <T> dataRequest(change: (Response<T>) -> T = { it.data }, block: suspend () -> Response<T>?): LiveData<T> = request(change, block)

/**
 * Starts the request and ties delivery to owner's lifecycle, so the callback only fires while
 * owner is active.
 */
fun <T : Any?> dataResponse(owner: LifecycleOwner, callback: (T) -> Unit, block: suspend () -> Response<T>?) {
    owner.observe(dataRequest(block = block)) { callback(it) }
}

/**
 * Delivers the whole Response. The default change passes it through unchanged.
 */
fun <T> response(owner: LifecycleOwner, callback: (Response<T>) -> Unit, change: (Response<T>) -> Response<T> = { it }, block: suspend () -> Response<T>?) {
    owner.observe(request(change, block)) { callback(it) }
}

/**
 * 不需要数据返回
 */
fun msgResponse(owner: LifecycleOwner, callback: (String) -> Unit, block: suspend () -> Response<*>?) {
    owner.observe(msgRequest(block = block)) { callback(it) }
}

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit) = liveData.observe(this) { block(it) }

/**
 * Request请求成功
 */
fun Response<*>.ok() = code?.trim()?.run { length >= 3 && this[2] == '0' } ?: false

/**
 * 获取时间
 */
fun timePut(identifier: String) {
    // Stores today's date as yyyy-MM-dd under "Key_" plus identifier. getCacheTime reads the same
    // key back, so a caller can compare it with time.
    val format1 = SimpleDateFormat("yyyy-MM-dd")
    val time1 = format1.format(Date())
    SPUtils.getInstance().put("Key_$identifier", time1)
}

val time: String get() {
    val format1 = SimpleDateFormat("yyyy-MM-dd")
    val time1 = format1.format(Date())
    return time1
}

/**
 * The non-null assertion throws if getString yields null.
 */
fun getCacheTime(identifier: String) = SPUtils.getInstance().getString("Key_$identifier")!!

/**
 * -1 is MATCH_PARENT, so the built view fills the window.
 */
fun Activity.setContentView(contentView: () -> View) = setContentView(contentView(), ViewGroup.LayoutParams(-1, -1))

/**
 * Returns the receiver so calls can be chained.
 */
fun ViewGroup.addViewEx(layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1), contentView: () -> View): ViewGroup {
    addView(contentView(), layoutParams)
    return this
}

/**
 * 判断定位服务是否开启
 */
fun Fragment.isLocationService(): Boolean {
    // Android 9 and later ask LocationManager directly. Android 4.4 to 8.1 read the LOCATION_MODE
    // setting and treat a missing setting as off. Older versions check whether any provider is
    // listed as allowed.
    val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return locationManager.isLocationEnabled
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val locationMode = try {
                Settings.Secure.getInt(requireContext().contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders: String = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }
}

/**
 * Reports whether the default Bluetooth adapter is switched on.
 */
fun Fragment.isBluetooth() = BluetoothAdapter.getDefaultAdapter().isEnabled()

/**
 * Checks only fine location. Coarse-only permission counts as false.
 */
fun Fragment.isLocation() = ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED

/**
 * For each View-typed field declared directly on this class and annotated with Constraint, builds
 * a view through its (Context) constructor. It applies the annotation's id, size, margins and
 * constraints, then stores the view in the field. Any exception, such as a missing constructor, is
 * swallowed and leaves that field unchanged. The views are not added to any parent.
 */
fun Activity.inflate() {
    val declaredFields = javaClass.declaredFields

    declaredFields?.forEach {
        if (View::class.java.isAssignableFrom(it.type)) {
            val analysis = it.getAnnotation(Constraint::class.java)
            if (analysis != null) {
                kotlin.runCatching {
                    val view = it.type.getConstructor(Context::class.java).newInstance(this) as View
                    view.id = analysis.id
                    view.layoutParams = ConstraintLayout.LayoutParams(analysis.width, analysis.height).apply {
                        leftMargin = analysis.leftMargin
                        topMargin = analysis.topMargin
                        rightMargin = analysis.rightMargin
                        bottomMargin = analysis.bottomMargin
                        leftToLeft = analysis.leftToLeft
                        leftToRight = analysis.leftToRight
                        topToTop = analysis.topToTop
                        topToBottom = analysis.topToBottom
                        rightToRight = analysis.rightToRight
                        rightToLeft = analysis.rightToLeft
                        bottomToBottom = analysis.bottomToBottom
                        bottomToTop = analysis.bottomToTop
                    }
                    it.set(this, view)
                }

            }
        }
    }
}

/**
 * Same as the Activity variant, using requireContext(), so it must run while the fragment is
 * attached.
 */
fun Fragment.inflate() {
    val declaredFields = javaClass.declaredFields

    declaredFields?.forEach {
        if (View::class.java.isAssignableFrom(it.type)) {
            val analysis = it.getAnnotation(Constraint::class.java)
            if (analysis != null) {
                kotlin.runCatching {
                    val view = it.type.getConstructor(Context::class.java).newInstance(requireContext()) as View
                    view.id = analysis.id
                    view.layoutParams = ConstraintLayout.LayoutParams(analysis.width, analysis.height).apply {
                        leftMargin = analysis.leftMargin
                        topMargin = analysis.topMargin
                        rightMargin = analysis.rightMargin
                        bottomMargin = analysis.bottomMargin
                        leftToLeft = analysis.leftToLeft
                        leftToRight = analysis.leftToRight
                        topToTop = analysis.topToTop
                        topToBottom = analysis.topToBottom
                        rightToRight = analysis.rightToRight
                        rightToLeft = analysis.rightToLeft
                        bottomToBottom = analysis.bottomToBottom
                        bottomToTop = analysis.bottomToTop
                    }
                    it.set(this, view)
                }

            }
        }
    }
}

/**
 * Same filling for any object, with the caller supplying the Context.
 */
fun Any.inflate(context: Context) {
    val declaredFields = javaClass.declaredFields

    declaredFields?.forEach {
        if (View::class.java.isAssignableFrom(it.type)) {
            val analysis = it.getAnnotation(Constraint::class.java)
            if (analysis != null) {
                kotlin.runCatching {
                    val view = it.type.getConstructor(Context::class.java).newInstance(context) as View
                    view.id = analysis.id
                    view.layoutParams = ConstraintLayout.LayoutParams(analysis.width, analysis.height).apply {
                        leftMargin = analysis.leftMargin
                        topMargin = analysis.topMargin
                        rightMargin = analysis.rightMargin
                        bottomMargin = analysis.bottomMargin
                        leftToLeft = analysis.leftToLeft
                        leftToRight = analysis.leftToRight
                        topToTop = analysis.topToTop
                        topToBottom = analysis.topToBottom
                        rightToRight = analysis.rightToRight
                        rightToLeft = analysis.rightToLeft
                        bottomToBottom = analysis.bottomToBottom
                        bottomToTop = analysis.bottomToTop
                    }
                    it.set(this, view)
                }

            }
        }
    }
}

/**
 * -1 is MATCH_PARENT for width and height and the unset value for each constraint id, so by
 * default the params fill the parent with no constraints.
 */
fun constraintLayoutParams(width: Int = -1, height: Int = -1, leftM: Int = 0, topM: Int = 0, rightM: Int = 0, bottomM: Int = 0, left2L: Int = -1, left2R: Int = -1, top2T: Int = -1, top2B: Int = -1, right2R: Int = -1, right2L: Int = -1, bottom2B: Int = -1, bottom2T: Int = -1) = ConstraintLayout.LayoutParams(width, height).apply {
    leftMargin = leftM
    topMargin = topM
    rightMargin = rightM
    bottomMargin = bottomM
    leftToLeft = left2L
    leftToRight = left2R
    topToTop = top2T
    topToBottom = top2B
    rightToRight = right2R
    rightToLeft = right2L
    bottomToBottom = bottom2B
    bottomToTop = bottom2T
}

/**
 * Assigning systemUiVisibility replaces any flags already set. The light-status-bar flag switches
 * the status bar icons to dark so they show on white.
 */
fun Activity.whiteStatusBar() {
    window.apply {
        statusBarColor = Color.WHITE
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * The value is styled bold, black and 16dp. Then " unit" is appended in black at alpha 140 and
 * 12dp. Each span's start is taken before its append, so it covers exactly that piece. The builder
 * is copied into an immutable SpannedString.
 */
fun textString(value: String, unit: String) = SpannableStringBuilder().apply {
    val start = length
    var tag = length
    var color = length
    append(value)
    setSpan(ForegroundColorSpan(Color.rgb(0, 0, 0)), color, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(StyleSpan(Typeface.BOLD), tag, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(AbsoluteSizeSpan(16, true), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    tag = length
    color = length
    append(" $unit")
    setSpan(ForegroundColorSpan(Color.argb(140, 0, 0, 0)), color, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(AbsoluteSizeSpan(12, true), tag, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}.run(::SpannedString)
