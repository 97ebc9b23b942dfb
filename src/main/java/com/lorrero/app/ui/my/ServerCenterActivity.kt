/*
 * Presents a support screen whose click handlers, each taking a View it does not read, dial a
 * fixed service number, open the online service screen, show two web explanation pages through
 * HtmlActivity, or close the screen. A permission result for REQUEST_CODE_CALL_PERMISSION either
 * shows a tip or retries the dial through onCallClick.
 */
package com.lorrero.app.ui.my

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIConstraintLayout

/**
 * 服务中心
 */
class ServerCenterActivity : BaseAct() {


    override fun getLayoutId() = R.layout.act_server_center

    override fun isImmersedStateBarNeeded() = true

    /**
     * 检查是否已经授予声明的权限
     */
    private fun checkPermission(permission: String, requestCode: Int): Boolean {
        // Returns true at once when the permission is granted; otherwise it starts an asynchronous
        // request and returns false, and the answer arrives later in onRequestPermissionsResult.
        return if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            false
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CALL_PERMISSION) {
            // Empty arrays, as on a cancelled request, fall through to the else branch and still
            // dial.
            if (permissions.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                SnackbarExtUtils.showTipView(getString(R.string.call_permission_granted))
            } else {
                onCallClick(findViewById<QMUIConstraintLayout>(R.id.bgPhone))
            }
        }
    }


    fun onCallClick(view: View) {
        callPhone(getString(R.string.server_phone_number))
    }

    fun onServerClick(view: View) {
        OnlineServerActivity.open(this)
    }

    /**
     * 拨打电话
     */
    private fun callPhone(phoneNum: String) {
        // 跳转到页面
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed here.
        intent.data = Uri.parse("tel:$phoneNum")
        // With no app able to handle the intent, resolveActivity returns null and nothing starts,
        // which avoids an ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    fun onBackClick(view: View) {
        finish() //退出
    }

    fun onProductExplainClick(view: View) {
        HtmlActivity.open(this, ServiceCreator.productExplain, getString(R.string.product_explain), true)
    }

    fun onAppUseExplainClick(view: View) {
        HtmlActivity.open(this, ServiceCreator.appUseExplain, getString(R.string.app_user_explain), true)
    }

    companion object {
        fun open(context: Activity) {
            val intent = Intent(context, ServerCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

}

/**
 * Must match the request code passed to checkPermission, or the result branch will not recognise
 * the answer.
 */
const val REQUEST_CODE_CALL_PERMISSION = 10111
