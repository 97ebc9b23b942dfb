/*
 * Shows a live view of one EZ camera device, together with its talk, zoom, PTZ, playback and rise
 * controls. The device either arrives as an EzDevice extra, or is looked up through MonitorListVM
 * by the parent CommonlyUsedDevice's id, taking the first entry returned. Either way, setData then
 * sets the title and starts ezPlayer. Button handlers pass mSerialNo and mVerifyCode to ezPlayer
 * or to the settings, playback and landscape screens. BusUtils events for talk state, offline
 * state, device info and name reshape the controls after the player reports them, and the
 * lifecycle callbacks restart, hide and release the player.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View

import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.door.SafeDoorActivity
import com.dranovex.ez.weight.ControlView

import kotlinx.android.synthetic.main.act_monitor.*

class MonitorDetailActivity : BaseAct() {

    // Lazy values are fixed on first read. mSerialNo and mVerifyCode are read from mEzDevice
    // on every access, so they follow it once it is set.
    private val mModel by lazy { getVM(MonitorListVM::class.java) }
    // Read once from the intent. It is null when the activity was started with an EzDevice.
    private val mParentDev: CommonlyUsedDevice? by lazy { intent.getParcelableExtra(KEY_PARENT_DEV) }
    // Set in initView from the KEY_INFO extra, or later from the first list item when the lookup
    // succeeds. It stays null if that list is null or empty.
    private var mEzDevice: EzDevice? = null
    // Gives an empty string while mEzDevice is null, so calls made before the lookup finishes pass
    // "".
    private val mSerialNo: String get() = mEzDevice?.deviceSerial ?: ""
    private val mVerifyCode: String get() = mEzDevice?.validateCode ?: ""
    // Compared with SafeDoorActivity's simple name to choose the light header, and passed on
    // unchanged to MonitorRecordActivity.
    private val mFrom: String by lazy { intent.getStringExtra("from") ?: "" }

    override fun initView() {
        super.initView()
        ezPlayer.setRealPlayOnly()
        btnAdd.setVisibility(View.VISIBLE)
        tvTitle.text = "监控设备"
        mEzDevice = intent.getSerializableExtra(KEY_INFO) as? EzDevice
        // setData runs on exactly one path: directly here, or from the lookup's SUCCESS branch.
        if (mEzDevice == null) getMonitorInfoByParentDevice() else setData()
        // When opened from SafeDoorActivity, the header turns white with black title and icons,
        // and the back arrow's rotation is reset to 0.
        if (mFrom == SafeDoorActivity::class.java.simpleName) {
            ivSecurityBy.setImageBitmap(null)
            ivSecurityBy.setBackgroundColor(ColorUtils.getColor(R.color.color_ffffff))
            groupTitle.setBackgroundColor(ColorUtils.getColor(R.color.color_ffffff))
            tvTitle.setTextColor(ColorUtils.getColor(R.color.color_000000))
            btnBack.setImageResource(R.drawable.ic_icon_left_black)
            btnBack.setImageTintList(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_000000)))
            btnBack.setRotation(0f)
            btnAdd.setImageTintList(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_000000)))
        }
    }

    private fun getMonitorInfoByParentDevice() {
        // The family id falls back from the parent device's homeId to the logged-in account's
        // homeId, then to "".
        mModel.mFamilyId = mParentDev?.homeId ?: (UserManager.accountInfo.value)?.homeId ?: ""
        // Requests page 1 filtered by the parent id, or by "" when there is no parent. The
        // observer is tied to this activity's lifecycle.
        mModel.getList(1, mParentDev?.id ?: "").observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                Status.SUCCESS -> {
                    // takeIf turns an empty list into null, so get(0) is reached only with data.
                    // setData still runs, and the title then falls back to the default label.
                    mEzDevice = (it.data?.takeIf { it.isNotEmpty() })?.get(0)
                    setData()
                    dismissLoading()
                }
                else -> dismissLoading()
            }
        }
    }

    private fun setData() {
        // The title prefers deviceName, then deviceSerial, then the default label.
        tvTitle.text = mEzDevice?.deviceName ?: mEzDevice?.deviceSerial ?: "监控设备"
        ezPlayer.start(mSerialNo, mVerifyCode, null)
        // Rise controls start in the not-online state. updateDeviceOffline calls setRise again
        // once the player reports status.
        setRise(false)
    }

    private fun setRise(isOnline: Boolean) {
        // Only an online device whose canRise() returns true counts; isOnline false always gives
        // false.
        val canRise = if (isOnline) (mEzDevice?.canRise() ?: false) else false
        // bool is the inverse of canRise. For example, setRise(false) gives canRise false and bool
        // true, so all four rise views get getVisibility(true).
        val bool = if (canRise) false else true
        tvRiseUp.setVisibility(getVisibility(bool))
        tvRiseDown.setVisibility(getVisibility(bool))
        btnRiseUp.setVisibility(getVisibility(bool))
        btnRiseDown.setVisibility(getVisibility(bool))
    }

    override fun initViewListener() {
        super.initViewListener()
        // If mEzDevice is null, a new EzDevice built from the empty serial and code is passed
        // instead. The playback button below does the same.
        btnAdd.setClick { MonitorSettingActivity.start(this, mEzDevice ?: EzDevice(mSerialNo, mVerifyCode)) }
        btnBack.setClick { onBackPressed() }
        btnTalk.setClick { toChangeTalk() }
        btnAmplify.setClick { ezPlayer.amplify(mSerialNo, mVerifyCode) }
        btnReduce.setClick { ezPlayer.reduce(mSerialNo, mVerifyCode) }
        btnGoPlayback.setClick { MonitorRecordActivity.start(this, mEzDevice ?: EzDevice(mSerialNo, mVerifyCode), mFrom) }
        controlView.setListener(object : ControlView.OnIndexChangeListener {
            override fun onChange(index: Int) {
                // The control view's index is passed straight to ezPlayer.ptz.
                ezPlayer.ptz(index)
            }
        })
        btnRiseUp.setClick { changeRise(true) }
        btnRiseDown.setClick { changeRise(false) }
        tvRefreshBtn.setClick { ezPlayer.start() }
        ezPlayer.onClickFullScreen = {
            MonitorHorActivity.start(this, mSerialNo, mVerifyCode)
        }
    }

    // Written by updateTalk and by changeTalkStatus with a non-null value. toChangeTalk reads it
    // to choose between closing and opening talk.
    private var isOpenTalk = false

    private fun toChangeTalk() {
        if (isOpenTalk) {
            ezPlayer.updateTalk(false)
            // Passing null leaves the button disabled with image 0, and isOpenTalk unchanged,
            // until event_ez_talk reports the actual state.
            changeTalkStatus(null)
        } else {
            // Talk is switched on only after the microphone permission group is granted. On denial
            // a tip is shown and the button state is left as it was.
            PermissionUtils.permission("MICROPHONE").callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    LogUtils.d(permissionsGranted)
                    ezPlayer.updateTalk(true)
                    changeTalkStatus(null)
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    SnackbarExtUtils.showTipView(R.string.str_permission_denied_to_start_talk)
                    LogUtils.d(permissionsDeniedForever, permissionsDenied)
                }
            }).request()
        }
    }

    private fun changeRise(isRiseUp: Boolean) {
        mEzDevice?.let {
            // Does nothing when mEzDevice is null. The success tip text depends on isRiseUp, and
            // every outcome except LOADING dismisses the loading view.
            mModel.controlRise(it, isRiseUp).observe(this) {
                when (it?.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(it.message.toString())
                        dismissLoading()
                    }
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView(if (isRiseUp) "已隐藏" else "已弹出")
                        dismissLoading()
                    }
                    else -> dismissLoading()
                }
            }
        }
    }

    // A null argument marks a pending talk request. true or false is the confirmed state, which
    // also sets the golden or reverse background and isOpenTalk.
    private fun changeTalkStatus(it: Boolean?) {
        // The progress bar and the enabled flag both follow it != null. For example,
        // changeTalkStatus(true) enables the button and sets the golden icon and background.
        pbTalk.setVisibility(getVisibility(it != null))
        btnTalk.setEnabled(it != null)
        btnTalk.setImageResource(
            if (it != null) {
                if (it) R.drawable.ic_icon_voice_golden
                else R.drawable.ic_icon_voice_black
            } else 0
        )
        it?.let {
            isOpenTalk = it
            btnTalk.setBackgroundResource(
                if (it) R.drawable.circle_golden
                else R.drawable.circle_reverse
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_monitor
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    // Runs on every resume, including the first, so start() here follows the start already made in
    // setData when the device came as an extra.
    override fun onResume() {
        super.onResume()
        setBarColor(true)
        ezPlayer?.surfaceVisible(true)
        ezPlayer?.start()
        ezPlayer?.refreshEzDeviceInfo()
    }

    override fun onStop() {
        super.onStop()
        // Only the surface is hidden here; the player is released in onDestroy.
        ezPlayer?.surfaceVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        ezPlayer?.release()
    }

    // Delivered on the main thread. It records the talk state and passes a non-null value, which
    // ends the pending state set by toChangeTalk.
    @BusUtils.Bus(tag = "event_ez_talk", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateTalk(isOpen: Boolean) {
        isOpenTalk = isOpen
        changeTalkStatus(isOpen)
    }

    @BusUtils.Bus(tag = "event_ez_DEVICE_OFFLINE", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateDeviceOffline(param: Pair<String, Boolean>) {
        // Events for other serials are ignored. Each control's flag ORs a missing-support check
        // with param.second, so a device lacking PTZ or talk keeps getVisibility(true) for that
        // control whatever param.second is.
        if (param.first == mSerialNo) {
            controlView.setVisibility(
                (getVisibility(!ezPlayer.isSupportPTZ || param.second))
            )
            controlViewHint.setVisibility(
                (getVisibility(!ezPlayer.isSupportPTZ || param.second))
            )
            btnTalk.setVisibility(
                getVisibility(!ezPlayer.isSupportTalk() || param.second)
            )
            tvVoiceRemote.setVisibility(
                getVisibility(!ezPlayer.isSupportTalk() || param.second)
            )
            getVisibility(!ezPlayer.isSupportPTZ)
            // Playback views follow param.second directly.
            btnGoPlayback.setVisibility(getVisibility(param.second))
            tvGoPlayback.setVisibility(getVisibility(param.second))

            // The refresh button and the rise controls take the opposite flag, so canRise decides
            // the rise controls only when param.second is false.
            tvRefreshBtn.setVisibility(getVisibility(!param.second))
            setRise(!param.second)
        }
    }

    @BusUtils.Bus(tag = "event_ez_DEVICE_INFO", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateDeviceInfo(serialNo: String) {
        // Visibility here depends only on the player's PTZ and talk support, not on offline state.
        if (serialNo == mSerialNo) {
            controlView.setVisibility(getVisibility(!ezPlayer.isSupportPTZ))
            controlViewHint.setVisibility(getVisibility(!ezPlayer.isSupportPTZ))
            btnTalk.setVisibility(getVisibility(!ezPlayer.isSupportTalk()))
            tvVoiceRemote.setVisibility(getVisibility(!ezPlayer.isSupportTalk()))
            getVisibility(!ezPlayer.isSupportZoom)
        }
    }

    @BusUtils.Bus(tag = "event_ez_update_name", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateName(name: String) {
        // Applied for every name event, with no serial check.
        tvTitle.text = name
    }

    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_PARENT_DEV = "PARENT_DEV"
        /**
         * Passes the device directly, so initView skips the lookup.
         */
        @JvmStatic
        fun start(context: Context, info: EzDevice, from: String) {
            context.startActivity(
                Intent(context, MonitorDetailActivity::class.java)
                    .putExtra(KEY_INFO, info)
                    .putExtra("from", from)
            )
        }

        /**
         * Passes only the parent device, so initView looks up the camera by the parent's id and
         * homeId.
         */
        @JvmStatic
        fun start(context: Context, info: CommonlyUsedDevice, from: String) {
            context.startActivity(
                Intent(context, MonitorDetailActivity::class.java)
                    .putExtra(KEY_PARENT_DEV, info)
                    .putExtra("from", from)
            )
        }
    }
}
