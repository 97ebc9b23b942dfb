/*
 * Lets the user type a new name and applies it in one of four ways, chosen by the device's product
 * type and the launch type: a circuit rename through the attribute-sync view model, a fingerprint
 * rename, returning the name to the caller as an activity result, or a device rename. startAct
 * packs the device, optional circuit id and type into the intent. initView reads them back before
 * the tvMore click handler can use them. Successful network paths post bus refresh events and
 * finish the screen.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.common.DeviceAttrSyncViewMode
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.lorrero.app.ui.room.device.entrydoor.FingerPrintDetailAct
import com.lorrero.app.ui.room.treasure.base.ClearEditText
import com.lorrero.app.ui.room.airControl.AirControlActivity

class SetNameAct : WhiteBgStaBarAct() {
    /**
     * Holds its initial value unless initView finds a circuit id in the extra or on the device;
     * updateCircuitName sends whatever it holds.
     */
    private var circuitId = ""
    /**
     * Created on first access, which happens only in updateCircuitName, and scoped to this
     * activity.
     */
    private val attrSyncViewMode: DeviceAttrSyncViewMode by lazy {
        ViewModelProvider(this)[DeviceAttrSyncViewMode::class.java]
    }
    /**
     * Stays -1 until initView reads the extra; any value other than TYPE_FP or TYPE_RM_NAME takes
     * the plain device-rename path in setName.
     */
    var type = -1

    companion object {
        fun startAct(ctx: Activity, type: Int, device: CommonlyUsedDevice, circuitId: String? = null) {
            val intent = Intent(ctx, SetNameAct::class.java)
            intent.putExtra("keyDevice", device)
            intent.putExtra("circuitId", circuitId)
            intent.putExtra("keyType", type)
            // The type is also the request code, so a caller that starts this screen with
            // TYPE_RM_NAME receives that value as the requestCode in onActivityResult, with the
            // name stored under KEY_NAME.
            ctx.startActivityForResult(intent, type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_set_name
    }

    override fun initView() {
        super.initView()
        (intent.getStringExtra("circuitId") ?: device?.circuitId)?.let { circuitId = it }
        type = intent.getIntExtra("keyType", -1)
        tvMore?.visibility = View.VISIBLE
        // The current nickname is shown as a hint; onResume runs after this and replaces the hint
        // for TYPE_RM_NAME.
        findViewById<ClearEditText>(R.id.etSetName).hint = device!!.nickName
        // Filters act while typing: at most 6 characters, plus the space and emoji filters from
        // the base utilities.
        findViewById<ClearEditText>(R.id.etSetName).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(6),
            getInputFilterSpace(),
            emojiFilter
        )

        tvMore?.setOnClickListener {
            // A null productName is checked as an empty string; a match routes to the circuit
            // rename, otherwise to setName.
            if (DeviceUtil.instance.checkDeviceType("KQDK", device!!.productName ?: "")){
                updateCircuitName()
            }else{
                setName()
            }

        }

    }

    private fun updateCircuitName() {
        // Trimming makes input that is only whitespace count as empty, so it is rejected with a
        // tip.
        val name = findViewById<ClearEditText>(R.id.etSetName).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            SnackbarExtUtils.showTipView("请输入合法名字！")
            return
        }
        // In the success callback the new name is written into AirControlActivity's shared device
        // so that screen shows it, two refresh events are posted, and the screen finishes.
        BaseAttrHandler.customizeSuccessObserver(
            this,
            attrSyncViewMode.setCircuitName(circuitId,name)
        ) { _ ->
            SnackbarExtUtils.showTipView("修改回路名称成功")
            AirControlActivity.commonlyUsedDevice.name = name
            BusUtils.post("Refresh_HomeFg")
            BusUtils.post("Refresh_RoomSubFg","")
            finish()
        }
    }

    override fun isBlackToolbar(): Boolean {
        return true
    }

    override fun isImmersedStateBarNeeded(): Boolean {
       return true;
    }

    override fun onResume() {
        super.onResume()
        tvCenter?.text = "修改名字"
        // Runs on every resume, after initView, so this hint overrides the nickname hint whenever
        // the screen returns.
        if (type == TYPE_RM_NAME) {
            findViewById<ClearEditText>(R.id.etSetName).hint = "请输入修改名字"
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Repeats on every focus gain, so ivMore and ivRefresh are hidden again each time the
        // window regains focus.
        if (hasFocus) {
            ivMore?.visibility = View.GONE
            ivRefresh?.visibility = View.GONE
        }
    }

    override fun needRefresh(): Boolean {
        return false;
    }

    /**
     * 设设备名字
     */
    private fun setName() {

        val nickName: String = findViewById<ClearEditText>(R.id.etSetName).text.toString().trim()
        if (TextUtils.isEmpty(nickName)) {
            SnackbarExtUtils.showTipView("请输入合法名字！")
            return
        }
        if (type == TYPE_FP) {
            // The fingerprint id comes from FingerPrintDetailAct's static incidentId, with an
            // empty string sent when that is null.
            vm.changeFpName(FingerPrintDetailAct.incidentId ?: "", nickName)
                .observe(this, {
                    when (it?.status) {
                        Status.LOADING -> {
                            showLoading()
                        }
                        // Success posts the event and finishes without dismissing the loader; only
                        // the error branch dismisses it, after showing a fixed failure tip.
                        Status.SUCCESS -> {
                            BusUtils.post("onSetNameEvent")
                            finish()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！")
                            dismissLoading()
                        }
                        else -> {}
                    }
                })
        } else if (type == TYPE_RM_NAME) {
            // No network call here: the trimmed name goes back to the caller as RESULT_OK data.
            val intent = Intent()
            intent.putExtra(KEY_NAME, nickName)
            this.setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Uses the device id and the current account's homeId, each falling back to an empty
            // string; errors show the returned message.
            vm.changeName(device?.id ?: "", UserManager.accountInfo.value?.homeId ?: "", nickName).observe(this, {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        BusUtils.post("onSetNameEvent")
                        finish()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(it?.message.toString())
                        dismissLoading()
                    }
                    else -> {}
                }
            })
        }
    }
}

const val TYPE_FP = 559

const val KEY_NAME = "keyName"

const val TYPE_RM_NAME = 449
