/*
 * Shows a web page in an AgentWeb view. initView sets the title from the "title" extra, falling
 * back to the app name, hides the add button and loads the "devUrl" extra. Back presses step
 * through the web history before closing the screen, and the resume, pause and destroy callbacks
 * are forwarded to AgentWeb's web lifecycle.
 */
package com.lorrero.app.ui.more

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.just.agentweb.AgentWeb
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

/**
 * The device web page ("devUrl") opened from the hidden entry of a device's more page.
 */
class DevWebViewActivity : BaseActivity() {

    /**
     * Because this is lateinit, onBackPressed, onResume, onPause and onDestroy throw if they run
     * before initView assigns it.
     */
    private lateinit var mAgentWeb: AgentWeb

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: getString(R.string.app_name)
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        // -1 is MATCH_PARENT, so the web view fills its parent in both directions.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.webView), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(intent.getStringExtra("devUrl"))
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick { onBackPressed() }
    }

    override fun onBackPressed() {
        // back() is false when the page has no history left, and only then does the activity
        // itself close.
        if (!mAgentWeb.back()) super.onBackPressed()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
        setBarColor()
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
