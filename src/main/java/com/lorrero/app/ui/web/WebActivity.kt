/*
 * Shows a web page under a title bar. start() puts a title and a URL into the launching Intent,
 * and initView reads them back to set the title and load the page through AgentWeb. The AgentWeb
 * instance is lateinit and is only created in initView, so onResume, onPause, onDestroy and
 * onBackPressed all depend on initView having run first. Back presses from the system or the back
 * button first step back through the page history.
 */
package com.lorrero.app.ui.web

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.just.agentweb.AgentWeb
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

class WebActivity : BaseActivity() {

    companion object {
        private const val KEY_TITLE = "TITLE"
        private const val KEY_URL = "URL"

        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_URL, url)
            context.startActivity(intent)
        }
    }

    private val mTitle: String? by lazy { intent.getStringExtra(KEY_TITLE) }
    private val mUrl: String? by lazy { intent.getStringExtra(KEY_URL) }
    private lateinit var mAgentWeb: AgentWeb

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        // When no title extra was passed, the app name is shown instead.
        findViewById<TextView>(R.id.tvTitle).text = mTitle ?: getString(R.string.app_name)
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        // -1 is MATCH_PARENT, so the web view fills the webView container in both directions.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.webView), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator() // 使用默认进度条
            .createAgentWeb()
            .ready()
            .go(mUrl)
    }

    override fun initViewListener() {
        super.initViewListener()
        val btn = findViewById<QMUIAlphaImageButton>(R.id.btnBack)
        btn.setClick {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // The activity closes only when AgentWeb has no earlier page to go back to.
        if (!mAgentWeb.back()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb.webLifeCycle.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.act_webview

    override fun isImmersedStateBarNeeded(): Boolean = true
}
