/*
 * Shows a device's fault details as a web page inside a WebView, with the toolbar titled by the
 * page. The caller sets the device id through startById, which stores it in a static field before
 * launching. initView then builds the page address for the current server environment, appends the
 * id and both login tokens as query parameters, and loads it. The page can open the phone dialer
 * through a JavaScript bridge. The toolbar's home button steps back through page history first.
 */
package com.lorrero.app.ui.room

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.global.Const

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PhoneUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class FaultGeneralActivity : BaseAct() {

    companion object {

        /**
         * Shared by every instance and set in startById; it must be set before initView runs,
         * because reading it unset throws.
         */
        lateinit var devId: String

        @JvmStatic
        fun startById(context: Context, devId: String) {
            this.devId = devId
            val intent = Intent(context, FaultGeneralActivity::class.java)
            context.startActivity(intent)

        }
    }

    /**
     * Resolved once per instance: the official environment gets the production page, and any other
     * environment gets the test page.
     */
    private val faultURL by lazy {
        when (ServiceCreator.environment) {
            ServiceCreator.Environment.OFFICIAL -> {
                "https://iot.vendor.example/apph5/pages/fault/index"
            }
            else -> {
                "https://test.iot.vendor-cloud.example/apph5/pages/fault/index"
            }
        }
    }

    private lateinit var faultBean: FaultBean
    override fun initData() {
        super.initData()
        tvCenter?.text = "故障详情"
    }

    open class JsInterface() {

        /**
         * The annotation makes this method callable from the page script as
         * Android.doDial(number).
         */
        @JavascriptInterface
        fun doDial(phoneNumber: String) {
            PhoneUtils.dial(phoneNumber)
        }
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.white))
        llTb?.setBackgroundColor(ColorUtils.getColor(R.color.white))
        val uri = Uri.parse(ServiceCreator.onServer(this.faultURL))
        val build = uri.buildUpon().run {
            // Uses devId when it is non-empty, otherwise faultBean.id when it is set.
            appendQueryParameter(
                "id",
                if (devId.isEmpty() && this@FaultGeneralActivity::faultBean.isInitialized) faultBean.id else devId
            )
            appendQueryParameter(
                "accessToken", Const.Token.accessToken
            )
            appendQueryParameter(
                "token", Const.Token.loginToken
            )
        }.toString()
        findViewById<WebView>(R.id.webView).loadUrl(build)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {}
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // Reads the WebView's current title and falls back to the fixed heading when the page
            // has none.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (view != null) {
                    tvCenter?.text = if (view.title == null) {
                        "故障详情"
                    } else {
                        view.title
                    }
                } else {
                    super.onReceivedTitle(view, title)
                }
            }
        }
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = true
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JsInterface(), "Android")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The back arrow walks back through page history while there is any. Only on the first
        // page does it fall through to the default handling.
        if (item.itemId == android.R.id.home && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fault_general
    }
}
