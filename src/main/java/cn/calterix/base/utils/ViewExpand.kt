/*
 * Kotlin helpers for Android views: input filters that drop emoji or listed punctuation,
 * visibility toggles, Glide image loading with default-avatar fallbacks, a loading toggle for a
 * TextView, and index-checked access to lists and arrays. The functions stand alone. Only
 * showResult keeps state, in a view tag under key.
 */
package cn.calterix.base.utils

import android.net.Uri
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.calterix.base.R
import cn.calterix.base.data.model.Member
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import java.util.regex.Pattern

const val key = 0xa000000  // 用于保存TextView最原始文本

/*
 * 屏蔽EditText的 Emoji 表情
 * */
val emojiFilter = InputFilter { sequence, _, _, _, _, _ ->
    when (pattern.matcher(sequence).find()) {
        // Returning an empty string drops the whole inserted chunk, so pasting text that holds one
        // emoji inserts none of it; null keeps the input unchanged.
        true -> ""
        else -> null
    }
}

val pattern: Pattern = Pattern.compile(
    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
    Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
)

fun View.setGone(isGone: Boolean) {
    this.visibility = getVisibility(isGone)
}

fun getVisibility(isGone: Boolean) = when {
    isGone -> View.GONE
    else -> View.VISIBLE
}

fun ImageView.loadAvatar(member: Member?) {
    Glide.with(this)
        .load(member?.headUrl ?: "")
        .error(R.drawable.icon_default_avatar)
        .into(this)
}

fun ImageView.loadAvatar(url: String?) {
    Glide.with(this)
        .load(url ?: "")
        .error(R.drawable.icon_default_avatar)
        .into(this)
}

fun ImageView.loadUrl(
    url: String?, @DrawableRes placeholder: Int = R.drawable.icon_default_avatar,
    @DrawableRes error: Int = R.drawable.icon_default_avatar
) {
    Glide.with(this)
        .load(url ?: "")
        .placeholder(placeholder)
        .error(error)
        .into(this)
}

fun ImageView.loadUrl(uri: Uri?) {
    Glide.with(this)
        .load(uri)
        .error(R.drawable.icon_default_avatar)
        .into(this)
}

fun ImageView.loadWeather(code: String?) {
    Glide.with(this)
        .load(code)
        .into(this)
}

@JvmName("showResultOn")
fun TextView.showResult(loading: View, message: String? = null) = showResult(this, loading, message)

/**
 * Call with a null message to start loading: the text is cached and blanked, and the loader is
 * shown. Call again with a message to finish: the cached text comes back, the loader hides, and a
 * non-empty message shows as a tip, while an empty one ends silently. Without a prior start call
 * the tag is not a String, so the text stays as it is.
 */
fun showResult(view: TextView, loading: View, message: String? = null) {
    if (message == null) {
        view.setTag(key, view.text.toString())  // 缓存原始内容
        view.text = ""
    } else {
        val tag = view.getTag(key)  // 取出缓存的原始内容重新赋值
        if (tag is String) {
            view.text = tag
        }
    }
    loading.visibility = if (message == null) View.VISIBLE else View.GONE
    if (message != null && message.isNotEmpty()) {
        SnackbarExtUtils.showTipView(message)
    }
}

//获取过滤特殊字符InputFilter
fun getInputFilterSpace(): InputFilter {
    return InputFilter { source, start, end, dest, dstart, dend ->
        val pattern = """[
`~!@#$%^&*()+=|{}':;',\[\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， ·、？～-_《》¥•]""".trimIndent()
        // The string is used as a set of characters, not as a regex. Any inserted character found
        // anywhere in it, the surrounding brackets included, rejects the whole insertion.
        if (source.subSequence(start, end).any { pattern.contains(it) }) {
            return@InputFilter ""
        }
        null
    }
}

fun <E> List<E>.hasIndex(index: Int) = index in this.indices

fun <E> Array<E>.hasIndex(index: Int) = index in this.indices

/**
 * Out-of-range indexes, negative ones included, give null, and so does a stored null element, so
 * null alone can't tell the two apart.
 */
fun <E> List<E>.getSafe(index: Int) = when {
    this.hasIndex(index) -> this[index]
    else -> null
}

fun <E> Array<E>.getSafe(index: Int) = when {
    this.hasIndex(index) -> get(index)
    else -> null
}

/**
 * Kotlin's String(ByteArray) decodes the bytes as UTF-8.
 */
fun String.hexStrToStr(): String = String(ConvertUtils.hexString2Bytes(this))
