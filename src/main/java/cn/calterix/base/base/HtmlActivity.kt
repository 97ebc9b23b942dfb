/*
 * Shows a web page passed by URL in a WebView, under a title bar whose look depends on the page
 * being loaded. open() packs url, title and ignoreTitle into an Intent, and onCreate reads them
 * back using the same KEY_ constants. onCreate builds the WebView in code, configures it and loads
 * the url. The inner WebViewClient switches between the explain-style header and the common header
 * when each page starts, and the WebChromeClient picks which title text to show. The back key and
 * back button both step back through WebView history before closing the screen, and onDestroy
 * detaches and destroys the WebView.
 */
package cn.calterix.base.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.R
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.utils.SnackbarExtUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * 用来跳转网页的Activity
 *
 */
class HtmlActivity : AppCompatActivity() {

    /**
     * Created in onCreate and used until onDestroy; none of the other members may touch it before
     * onCreate runs.
     */
    private lateinit var webView: WebView

    /**
     * Holds the title passed in by open(); shown for explain pages or when ignoreTitle is true.
     */
    private lateinit var title: String

    //是否忽略标题。 true: 忽略标题，使用上界面传过来的标题 false: 使用H5页面的标题
    private var ignoreTitle=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_html)

        QMUIStatusBarHelper.translucent(this)//沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)//灰色状态字体

        //获取状态栏高度
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this)
        // The top placeholder view is resized to the status bar height only when a positive height
        // is reported; otherwise it keeps its layout height.
        if (statusBarHeight > 0) {
            //修改状态栏高度占位
            findViewById<View>(R.id.vTop).layoutParams.height = statusBarHeight
        }

        // The WebView is built from the application context instead of this activity and is added
        // to linearLayout in code, filling it.
        webView = WebView(applicationContext).apply {
            background = ColorDrawable(resources.getColor(R.color.white))
        }
        findViewById<LinearLayout>(R.id.linearLayout).addView(
                webView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        configWebView(webView)

        val url = intent.getStringExtra(KEY_URL)

        // The title extra must be present; starting this screen without one throws at this line.
        title = intent.getStringExtra(KEY_TITLE)!!

        ignoreTitle = intent.getBooleanExtra(KEY_IGNORE_TITLE,false)!!
        webView.loadUrl(url)

        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTitleExplain).text = title


    }

    /**
     * Turns on JavaScript and file access, blocks mixed content on Lollipop and above, and sets up
     * hardware layers on every version. It then attaches the two inner clients that drive the
     * header and title.
     */
    private fun configWebView(webView: WebView) {
        val webSetting = webView.settings

        webSetting.javaScriptEnabled = true
        webSetting.allowFileAccess = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 5.0以上不加载混合内容
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 5.0以下也开启硬件加速
        }

        webView.webViewClient = InnerWebViewClient()
        webView.webChromeClient = InnerWebChromeClient()
    }

    inner class InnerWebViewClient : WebViewClient() {

        /**
         * The page URL prefix chooses the header. appUseExplain is tested first, so a URL matching
         * both prefixes gets the home explain image. Either explain prefix shows the blue explain
         * header with dark status bar text. Any other URL, including null, shows the white common
         * header with light mode.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            if (url != null && url.startsWith(ServiceCreator.appUseExplain)) {

                findViewById<View>(R.id.vTop).setBackgroundResource(R.color.blue_explain_)

                findViewById<ConstraintLayout>(R.id.titleExplain).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.titleCommon).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.titleExplain).setBackgroundResource(R.drawable.ic_use_explain)
                findViewById<ImageView>(R.id.ivExplain).setBackgroundResource(R.drawable.ic_explain_home)

                QMUIStatusBarHelper.setStatusBarDarkMode(this@HtmlActivity)

            } else if (url != null && url.startsWith(ServiceCreator.productExplain)) {
                findViewById<View>(R.id.vTop).setBackgroundResource(R.color.blue_explain_)
                findViewById<ConstraintLayout>(R.id.titleExplain).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.titleCommon).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.titleExplain).setBackgroundResource(R.drawable.ic_use_explain)
                findViewById<ImageView>(R.id.ivExplain).setBackgroundResource(R.drawable.ic_explain_product)

                QMUIStatusBarHelper.setStatusBarDarkMode(this@HtmlActivity)

            } else {
                findViewById<View>(R.id.vTop).setBackgroundResource(R.color.white)
                findViewById<ConstraintLayout>(R.id.titleExplain).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.titleCommon).visibility = View.VISIBLE

                QMUIStatusBarHelper.setStatusBarLightMode(this@HtmlActivity)//灰色状态字体
            }
        }

        /**
         * This older error callback only shows the error description in a snackbar; the page is
         * left as is.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            SnackbarExtUtils.showTipView(description)
        }

    }

    inner class InnerWebChromeClient : WebChromeClient() {
        //获取网页的标题
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

            if (webView.url?.startsWith(ServiceCreator.appUseExplain)==true||webView.url?.startsWith(ServiceCreator.productExplain)==true ||ignoreTitle){
                findViewById<TextView>(R.id.tvTitle).text = this@HtmlActivity.title
                findViewById<TextView>(R.id.tvTitleExplain).text = this@HtmlActivity.title
            }else{
                findViewById<TextView>(R.id.tvTitle).text = title
                findViewById<TextView>(R.id.tvTitleExplain).text = title
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed from its parent first, then loading is stopped and state cleared before
        // destroy() is called as the last step.
        val parentView = webView.parent
        if (parentView is ViewGroup) {
            parentView.removeView(webView)
        }
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()

    }

    fun onBackClick(view: View) {
        goBack()
    }

    /**
     * Back is always consumed here and sent to goBack; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                goBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 逐级退出到最顶层界面，退出本界面WebView的所有历史记录
     */
    private fun goBack() {
        // Each back press pops one WebView history entry; once no history is left, the activity
        // finishes.
        if (webView.canGoBack()) {
            //退出到上一级界面
            webView.goBack()
        } else {
            //退出本界面WebView的所有历史记录
            finish()
        }
    }

    companion object {

        /**
         * ignoreTitle defaults to false, so the page's own title replaces the passed one unless
         * the caller sets it.
         */
        fun open(context: Activity, url: String, title: String,ignoreTitle:Boolean=false) {
            val intent = Intent(context, HtmlActivity::class.java)

            intent.putExtra(KEY_URL, url)

            intent.putExtra(KEY_TITLE, title)

            intent.putExtra(KEY_IGNORE_TITLE, ignoreTitle)

            context.startActivity(intent)
        }
    }

}

//外部隐私的网址
const val URL_PRIVACY = "apph5/pages/agreement/user"//用户协议
//内部隐私的网址
const val URL_PRIVACY_2 = "apph5/pages/agreement/privacy"//隐私政策

const val URL_logoff = "apph5/pages/agreement/logoff"//注销协议

const val URL_logofftips = "apph5/pages/agreement/logofftips"//注销须知


/**
 * These keys are shared by open() and onCreate; changing one side alone breaks how extras are
 * read.
 */
internal const val KEY_URL = "key_url"

internal const val KEY_TITLE = "key_title"

internal const val KEY_IGNORE_TITLE = "key_ignore_title"
