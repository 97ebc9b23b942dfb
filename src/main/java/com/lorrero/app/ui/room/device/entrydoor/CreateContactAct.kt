/*
 * Collects a name and phone number and checks them locally. If they pass, it asks vm to add the
 * contact for the device, the current account's home and FingerPrintDetailAct.incidentId. The page
 * closes once the request succeeds. Saving is started from the toolbar text button, which is shown
 * in place of the icon.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.lorrero.app.ui.room.treasure.base.ClearEditText

/**
 *
 * 创建用户页面
 */
class CreateContactAct : WhiteBgStaBarAct() {

    companion object {
        fun startAct(ctx: Context, device: CommonlyUsedDevice) {
            val intent = Intent(ctx, CreateContactAct::class.java)
            intent.putExtra("keyDevice", device)
            ctx.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        tvMore?.visibility = View.VISIBLE
        ivMore?.visibility = View.GONE
        tvMore?.setOnClickListener {
            saveUc()
        }
    }

    private fun saveUc() {
        val name = findViewById<ClearEditText>(R.id.etName).text.toString()
        val phone = findViewById<ClearEditText>(R.id.etPhone).text.toString()
        // Both fields must be non-blank, and the phone must be exactly 11 characters long, counted
        // before trimming. So " 13800138000" (12 characters) is rejected even though it holds 11
        // digits.
        if (TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(phone.trim()) || phone.length != 11) {
            SnackbarExtUtils.showTipView("请输入合法的名字和电话号码!")
        } else {
            // A null device id, home id or incident id is sent as an empty string.
            // accountInfo.value itself is asserted non-null.
            vm.addUc(
                device!!.id ?: "", UserManager.accountInfo.value!!.homeId ?: "",
                FingerPrintDetailAct.incidentId ?: "", name, phone
            )
                .observe(this) {
                    // SUCCESS finishes the page without calling dismissLoading. ERROR shows a
                    // fixed failure tip instead of the server message.
                    when (it?.status) {
                        Status.SUCCESS -> {
                            finish()
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！")
                            dismissLoading()
                        }
                        else -> {}
                    }
                }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_set_create_contact


}
