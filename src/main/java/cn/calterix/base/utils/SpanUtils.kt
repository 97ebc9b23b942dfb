/*
 * Builds styled, clickable text for a TextView. getPrivacySpan stacks click, underline, text-color
 * and background-color spans over one caller-given range. addClickablePart looks for two fixed
 * bracketed phrases in the text. Each phrase it finds gets a click that opens HtmlActivity on
 * ServiceCreator.baseHtmlUrl plus a page path, drawn in a color resource with no underline. No
 * state is shared between calls, and each call returns new spannable text.
 */
package cn.calterix.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import cn.calterix.base.R
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator

object SpanUtils {
    /**
     * All four spans cover the same half-open range: startIndex 5 and endIndex 11 style characters
     * 5 to 10. The indexes must lie within privacyStr.
     */
    fun getPrivacySpan(
        privacyStr: String,
        startIndex: Int,
        endIndex: Int,
        foregroundColor: Int,
        backgroundColor: Int,
        onPrivacyClick: () -> Unit
    ): SpannableString =
        SpannableString(privacyStr).apply {
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) = onPrivacyClick()
                }, startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(foregroundColor),
                startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                BackgroundColorSpan(backgroundColor),
                startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

    /**
     * 给《用户协议》和《隐私政策》部分添加点击事件
     *
     */
    fun addClickablePart(activity: Activity,str: String,textColor: Int = R.color.dcp_app_main):SpannableStringBuilder {
        val ss = SpannableStringBuilder(str)
        var clickableItem = "《用户协议》"
        // The search is case-sensitive and starts at 0, so only the first match is marked. The
        // span covers the brackets too: a match at index 3 marks 3 to 9.
        var value = str.indexOf(clickableItem, 0, false)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HtmlActivity.open(activity,ServiceCreator.baseHtmlUrl+"apph5/pages/agreement/user","")

            }
            // Super applies the default link styling first. The color resource is then resolved on
            // every draw, and the underline is turned off.
            @SuppressLint("ResourceType")
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = activity.resources.getColor(textColor)
                ds.isUnderlineText = false
            }
        }, value, value + clickableItem.length, 0)
        // The two variables are reused for the second phrase, which opens a different page path.
        clickableItem = "《隐私政策》"
        value = str.indexOf(clickableItem, 0, false)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HtmlActivity.open(activity ,ServiceCreator.baseHtmlUrl+"apph5/pages/agreement/privacy","")
            }
            @SuppressLint("ResourceType")
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = activity.resources.getColor(textColor)
                ds.isUnderlineText = false
            }
        }, value, value + clickableItem.length, 0)
        return ss
    }


}
