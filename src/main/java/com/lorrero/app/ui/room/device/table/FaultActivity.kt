/*
 * Shows a page of fault messages for one of three titled device kinds and offers a way to dial a
 * service number. start puts the kind index and the message array into the intent, and onCreate
 * reads them, sets the title and wires the phone views. Each time the page resumes, a coroutine
 * shows one message at a time, moving to the next every two seconds and wrapping around, and keeps
 * the page indicator in step. onPause cancels that coroutine, and the shared ordinal lets the next
 * resume carry on from where the rotation stopped.
 */
package com.lorrero.app.ui.room.device.table

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import com.lorrero.app.R
import com.rd.PageIndicatorView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 中岛、餐桌、六合一故障弹框页面
 **/
@Deprecated(message = "please use com.lorrero.app.ui.fault.FaultActivity")
class FaultActivity : BasicActivity<BasicViewModel>() {

    /**
     * Index of the message the next loop pass will show; it survives pause and resume.
     */
    var ordinal: Int = 0
    /**
     * Index into titles, so only 0, 1 or 2 avoid an out-of-bounds crash in onCreate.
     */
    var type: Int = 0

    // 标题列表
    var titles: Array<String> = arrayOf("中岛", "餐桌", "六合一")
    // 弹框内容
    var texts: Array<String> = arrayOf()
    /**
     * Holds the current rotation coroutine so onPause can cancel it.
     */
    var vjob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        // Dark status bar icons, for contrast on the white bar.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        setContentView(R.layout.activity_table_flt)
        type = intent.getIntExtra("type", 0)
        // start always supplies this extra (an empty array by default), so the !! only fails when
        // the page is launched some other way.
        texts = intent.getStringArrayExtra("texts")!!
        findViewById<TextView>(R.id.tv_title).text = titles[type]
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
        // Taps within 800 ms of the last accepted tap are ignored, because lastClickTime only
        // moves when a tap is accepted. For example, with taps at 1000 and 1500 ms the second is
        // dropped (a gap of 500). Checkable views are never throttled.
        findViewById<ImageView>(R.id.iv_phone_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                //两次点击大于800ms才执行
                if (currentClickTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentClickTime
                    // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                    // permission.
                    callPhoneUI("400-000-0000")
                }
            }
        })
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                //两次点击大于800ms才执行
                if (currentClickTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentClickTime
                    callPhoneUI("400-000-0000")
                }
            }
        })
    }

    // 打开页面弹出拨号界面
    fun callPhoneUI(mPhoneNum: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mPhoneNum")))
    }

    // 拨打电话
    fun callPhone(mPhoneNum: String) {
        // ACTION_CALL places the call directly, which requires CALL_PHONE. On API 23 and above a
        // missing permission is requested with code 1100; below that, nothing happens.
        if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) === PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$mPhoneNum")))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1100)
        }
    }

    /**
     * @see [callPhone]申请拨打电话回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode === 1100) {
            // The empty check covers a permission request that ends without any result.
            if (grantResults.isNotEmpty() && grantResults[0] === PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000")))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new coroutine starts on every resume, and launchWhenResumed also suspends it while the
        // page is not resumed.
        vjob = lifecycleScope.launchWhenResumed {
            while (true) {
                // The selection is set before ordinal advances, so the highlighted dot matches the
                // message shown in the same pass.
                findViewById<PageIndicatorView>(R.id.piv).let {
                    it.setSelection(ordinal)
                    it.count = texts.size
                    // The indicator is hidden when there are zero or one messages.
                    if (texts.size > 1) it.visible
                    else it.gone
                }
                if (texts.isNotEmpty()) {
                    // The code shown is the part before the first colon, so "E1:overheat" becomes
                    // "故障代码：E1"; a message with no colon shows in full.
                    findViewById<TextView>(R.id.tv_fault).text = "故障代码：" + texts[ordinal].split(":")[0]
                    findViewById<TextView>(R.id.tv_content1).text = texts[ordinal]
                    // Wraps around; with three messages the index goes 0, 1, 2, 0.
                    ordinal = if (ordinal < texts.size - 1) ordinal + 1 else 0
                }
                // Each message stays up for two seconds; with no messages the loop keeps ticking
                // but only refreshes the indicator.
                delay(2000)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops rotation loops from piling up across resumes.
        vjob?.cancel()
    }

    companion object {
        fun start(context: Context, type: Int = 0, texts: Array<String> = arrayOf()) {
            val intent = Intent(context, FaultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("texts", texts)
            context.startActivity(intent)
        }
    }
}
