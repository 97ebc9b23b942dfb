/*
 * First step of account cancellation, where the user must accept the cancellation agreement before
 * moving on to CancellationHomeListActivity. Two WebViews load the tips page and the full
 * agreement from the base HTML URL. tvPrivacy toggles the agreement panel (itemPrivacy) and swaps
 * itemStep1 for itemStep2, and btnConfirm or btnCancel closes the panel while checking or
 * unchecking ivCheckBox. btnContinue's alpha serves as the accepted flag: 1 allows navigation and
 * 0.5 blocks it. Both WebViews are torn down in onDestroy.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_account_cancellation.*

class CancellationActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_account_cancellation
    override fun isWhiteStaBar(): Boolean = false;

    override fun initView() {
        super.initView()
        val vTop = vTop
        val topParams = vTop.layoutParams
        topParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = topParams
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBackFix.onClick { finish() }
        ivCheckBox.onClick {
            // After each tap the alpha is set to 1, then dropped to 0.5 if the box is now
            // unchecked, so the alpha always matches the selection.
            ivCheckBox.isSelected = !ivCheckBox.isSelected
            btnContinue.alpha = 1f
            if (!ivCheckBox.isSelected) {
                btnContinue.alpha = 0.5f
            }
        }
        itemEmpty.onClick {
            // This only hides the panel. It leaves itemStep1, itemStep2 and the checkbox
            // unchanged.
            itemPrivacy.visibility = View.GONE
        }
        tvPrivacy.onClick {
            // Each branch sets the visibility itself and then returns that same value, so the
            // outer assignment writes it again.
            itemPrivacy.visibility =
                if (itemPrivacy.visibility == View.GONE) {
                    itemPrivacy.visibility = View.VISIBLE
                    itemStep1.visibility = View.GONE
                    itemStep2.visibility = View.VISIBLE
                    View.VISIBLE
                } else {
                    itemPrivacy.visibility = View.GONE
                    itemStep1.visibility = View.VISIBLE
                    itemStep2.visibility = View.GONE
                    View.GONE
                }
        }

        btnConfirm.onClick {
            btnContinue.alpha = 1f
            ivCheckBox.isSelected = true
            itemPrivacy.visibility = View.GONE
            itemStep1.visibility = View.VISIBLE
            itemStep2.visibility = View.GONE
        }
        btnCancel.onClick {
            btnContinue.alpha = 0.5f
            ivCheckBox.isSelected = false
            itemPrivacy.visibility = View.GONE
            itemStep1.visibility = View.VISIBLE
            itemStep2.visibility = View.GONE
        }
        btnContinue.onClick {
            // An alpha of 0.5 means the agreement has not been accepted, so the tap is ignored.
            if (btnContinue.alpha < 1) return@onClick
            startActivity(Intent(this, CancellationHomeListActivity::class.java))
        }
        // Both views are configured before loadUrl, so JavaScript and the custom clients are
        // already in place for the first load.
        configWebView(webView)
        configWebView(webView2)
        webView.loadUrl(ServiceCreator.baseHtmlUrl + "apph5/pages/agreement/logofftips")
        webView2.loadUrl(ServiceCreator.baseHtmlUrl + "apph5/pages/agreement/logoff")
    }


    private fun configWebView(webView: WebView) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above mixed content is blocked, and hardware layering is applied on
            // every API level.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        webView.webViewClient = InnerWebViewClient()
        webView.webChromeClient = InnerWebChromeClient()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyWebView(webView)
        destroyWebView(webView2)
    }

    private fun destroyWebView(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
    }

    inner class InnerWebChromeClient : WebChromeClient()

    inner class InnerWebViewClient : WebViewClient() {

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // Any load error is shown as a tip using the WebView's error description.
            SnackbarExtUtils.showTipView(description)
        }
    }
}
