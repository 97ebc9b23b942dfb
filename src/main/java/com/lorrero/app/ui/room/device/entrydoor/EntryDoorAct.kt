/*
 * Shows and controls a door lock device. It picks one of two layouts by product name, binds its
 * views, and turns device attribute values into lock, door, smoke and temporary-password displays.
 * Fetched and pushed attributes both go through onHandleDevAttr, which records isEleLocked and
 * isSmokeBanned. Taps on the lock switch and in onClick read those flags and send the opposite
 * value through vm.changeDevState, while remote unlock and temporary passwords use
 * vm.invokeService. Every request observes a status stream that shows loading, hides it on success
 * or error, and shows a tip on error.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ext.gone
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.EditDialogFg
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.RoomSubFg
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.DeviceUtil
import java.security.SecureRandom
import java.text.DecimalFormat
import okhttp3.WebSocket
import org.json.JSONObject

/**
 * Also serves as the click listener for the remote unlock, temporary password, cancel, frame lock
 * and smoke sensor views registered in initView.
 */
class EntryDoorAct : DevBaseAct(), View.OnClickListener {
    /**
     * View references stay null until initView binds them, and stay null if the chosen layout
     * lacks that id; the safe calls below tolerate that.
     */
    var clSensor: ConstraintLayout? = null
    var clTop: ConstraintLayout? = null
    var clLeft: ConstraintLayout? = null
    var groupTempPwd: Group? = null
    var ivEleOper: ImageView? = null
    var ivRemoteOper: ImageView? = null
    var ivSmokeSensor: ImageView? = null
    var ivState: ImageView? = null
    var llMonitor: LinearLayout? = null
    var tvEleLockState: TextView? = null
    var tvFpMore: TextView? = null
    var tvRemoteLockState: TextView? = null
    var tvSensorType: TextView? = null
    var tvSmokeState: TextView? = null
    var tvState: TextView? = null
    var tvTempPsw: TextView? = null
    var switchEleLock: SwitchCompat? = null
    /**
     * True when the last reported isFrameLock value was not one. Both the icon and the switch read
     * it to ask for the opposite of the shown state.
     */
    var isEleLocked = false
    /**
     * True when the last reported smokeAlarm value was not one; a tap then asks to enable the
     * alarm, otherwise to disable it.
     */
    var isSmokeBanned = false

    override fun getLayoutId(): Int {
        // isIndoorDoor forces device and its productName to be non-null, so device must already be
        // set when the layout is requested.
        return if (isIndoorDoor) R.layout.act_security_door2 else R.layout.act_security_door
    }

    override fun initView() {
        // Base setup runs first, so device is available for all the model checks below.
        super.initView()
        clSensor = findViewById(R.id.clSensor)
        clTop = findViewById(R.id.clTop)
        clLeft = findViewById(R.id.clLeft)
        groupTempPwd = findViewById(R.id.groupTempPwd)
        ivEleOper = findViewById(R.id.ivEleOper)
        ivRemoteOper = findViewById(R.id.ivRemoteOper)
        ivSmokeSensor = findViewById(R.id.ivSmokeSensor)
        ivState = findViewById(R.id.ivState)
        llMonitor = findViewById(R.id.llMonitor)
        tvEleLockState = findViewById(R.id.tvEleLockState)
        tvFpMore = findViewById(R.id.tvFpMore)
        tvRemoteLockState = findViewById(R.id.tvRemoteLockState)
        tvSensorType = findViewById(R.id.tvSensorType)
        tvSmokeState = findViewById(R.id.tvSmokeState)
        tvState = findViewById(R.id.tvState)
        tvTempPsw = findViewById(R.id.tvTempPsw)
        switchEleLock = findViewById(R.id.switchEleLock)

        ivRemoteOper?.setOnClickListener(this)
        findViewById<View>(R.id.ivTempPsw).setOnClickListener(this)
        findViewById<View>(R.id.ivTempPswCancel).setOnClickListener(this)
        ivEleOper?.setOnClickListener(this)
        ivSmokeSensor?.setOnClickListener(this)
        // Opens the monitor list for this device; the !! throws if device has become null.
        llMonitor?.run {
            setOnClickListener {
                MonitorListActivity.startAct(this@EntryDoorAct, device!!)
            }
        }

        if (isIndoorDoor) {
            tvSensorType?.text = "红外感应器"
        }

        clTop?.run {
            isGone = isIndoorDoor
        }
        llMonitor?.run {
            isGone = isIndoorDoor
        }

        // These three models have no sensor panel, and neither do indoor doors or the product key
        // checked below, so clSensor is hidden for any of these cases.
        val noSensor = arrayOf("MZNJ-8004A", "MZNJ-8005A", "MZNJ-8006A")
        if (isIndoorDoor) {
            clSensor?.gone
        } else if (noSensor.contains(device?.productName)){
            clSensor?.gone
        }

        if (device!!.productKey == "a1zsPguIcrx"){
            clSensor?.visibility = View.GONE
        }

        tvFpMore?.run {
            setOnClickListener {
                FpListAct.startAct(this@EntryDoorAct, device!!)
            }
        }

        if (isIndoorDoor) {
            ivState?.setImageResource(R.drawable.sel_s_indoor)
        }

        // Models with the temporary password function replace the remote unlock control and its
        // label with the temporary password group.
        if (DeviceUtil.instance.hasTempPwdFunction(device!!)) {
            ivRemoteOper?.visibility = View.GONE
            tvRemoteLockState?.visibility = View.GONE
            groupTempPwd?.visibility = View.VISIBLE
        }

        switchEleLock?.setOnClickListener {
            if (device == null) return@setOnClickListener
            // Example: if the device last reported isFrameLock 0, isEleLocked is true and this
            // sends {"isFrameLock":1}.
            val items = if (isEleLocked) """{"isFrameLock":1}""" else """{"isFrameLock":0}"""
            // The switch sends no success tip; its checked state is set again only when
            // onHandleDevAttr receives a new isFrameLock value.
            vm.changeDevState(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                items
            ).observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！${it.message}")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 产品名是否以 MFNJ 开头
     */
    private val isIndoorDoor: Boolean
            get() = device?.productName!!.startsWith("MFNJ")

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        LogUtils.d("EntryDoorAct", "onMessage: $text")
    }

    override fun onMore() {
        // Models in the isInnerDoor list get the shared more page with the door footer; if device
        // is null, nothing opens.
        if (isInnerDoor) {
            DevMoreLauch.lauch(
                context = this,
                device = device ?: return,
                footer = "com.lorrero.app.ui.more.DoorFooterFragment"
            )
        } else
            super.onMore()
    }

    /**
     * 型号是否使用门锁专用的更多页面
     */
    val isInnerDoor: Boolean
        get() {
            // Twelve model names, A and B variants of six models, use the door-specific more page.
            val normalDoor = arrayOf(
                "MZNO-8001A",
                "MZNO-8002A",
                "MZNO-8003A",
                "MZNO-8001B",
                "MZNO-8002B",
                "MZNO-8003B",
                "MZNJ-8004A",
                "MZNJ-8005A",
                "MZNJ-8006A",
                "MZNJ-8004B",
                "MZNJ-8005B",
                "MZNJ-8006B",
            )
            return normalDoor.contains(device?.productName)
        }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        // Pushed attributes take the same path as fetched ones, so both update the views and flags
        // identically.
        onHandleDevAttr(item)
    }

    @SuppressLint("SetTextI18n")
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // Keys not listed here are ignored; each branch returns early if its main view was not
        // bound.
        when (item.deviceAttrKey) {
            "isFrameLock" -> {
                (ivEleOper ?: return).apply {
                    // isUnlock is true when isEqualOne accepts the value; the switch shows checked
                    // for that case, and isEleLocked keeps the inverse for the next tap.
                    val isUnlock = isEqualOne(item.deviceAttrValue)
                    tvEleLockState?.text = if (isUnlock) "未反锁" else "已反锁"
                    switchEleLock?.isChecked = isUnlock
                    isSelected = !isUnlock
                    setEnabled(true)
                    if (isIndoorDoor){
                        tvEleLockState?.text = if (isUnlock) "未反锁" else "已反锁"
                    }
                    isEleLocked = isUnlock.not()
                    isSelected = isUnlock
                }
            }
            "inDoorSwitch", "roomDoorSwitch" -> {
                (ivState ?: return).apply {
                    // An open door dims the frame lock label, icon and switch to 0.3 alpha and
                    // disables the switch; a closed door restores full alpha and enables it.
                    val isUnlock = isEqualOne(item.deviceAttrValue)
                    tvState?.text = if (isUnlock) "已开门" else "已关门"
                    tvEleLockState?.alpha = if (isUnlock) 0.3f else 1.0f
                    ivEleOper?.alpha = if (isUnlock) 0.3f else 1.0f
                    switchEleLock?.alpha = if (isUnlock) 0.3f else 1.0f
                    switchEleLock?.isEnabled = isUnlock.not()
                    isSelected = isUnlock
                }
            }
            "MotionAlarmState" -> {
                // The screen has no view for the motion alarm state.
            }
            "smokeAlarm" -> {
                (ivSmokeSensor ?: return).apply {
                    // state is true when isEqualOne accepts the value; the label shows enabled or
                    // disabled and isSmokeBanned keeps the inverse.
                    val state = isEqualOne(item.deviceAttrValue)
                    tvSmokeState?.text = if (state) "已启用" else "已禁用"
                    isSmokeBanned = state.not()
                    isSelected = state
                }
            }
            "tempPassword" -> {
                (tvTempPsw ?: return).text = item.deviceAttrValue
            }
        }
    }

    override fun onClick(v: View?) {
        // Without a device no request can be addressed, so the tap only shows a retry tip.
        if (device == null) {
            SnackbarExtUtils.showTipView("连接异常，请退出页面重试！")
            return
        }
        val productKey = device?.productKey ?: ""
        val deviceName = device!!.deviceName ?: ""

        var items = ""
        // Remote unlock and both temporary password buttons return early through their own calls;
        // only the frame lock and smoke sensor taps reach the shared changeDevState request below.
        when (v?.id) {
            R.id.ivRemoteOper -> {
                actionOpenRemote(productKey, deviceName) // 远程开锁
                return
            }
            R.id.ivTempPsw -> {
                onClickTempPwd(productKey, deviceName, isCancel = false)
                return
            }
            R.id.ivTempPswCancel -> {
                onClickTempPwd(productKey, deviceName, isCancel = true)
                return
            }
            R.id.ivEleOper -> {
                items = if (isEleLocked) """{"isFrameLock":1}""" else """{"isFrameLock":0}"""
            }
            R.id.ivSmokeSensor -> {
                // For indoor doors the safety switch is sent to the gateway held in RoomSubFg.gw,
                // not to this lock; with no gateway held, the tap sends nothing.
                if (isIndoorDoor){
                    // 该类门锁的安防开关由网关设置
                    val smokeBody = if (isSmokeBanned) """{"safety":1}""" else """{"safety":0}"""
                    val gw = RoomSubFg.gw
                    if (gw != null){
                        vm.changeDevState(
                            gw.productKey!!,
                            gw.deviceName!!,
                            smokeBody
                        ).observe(this){
                            when (it?.status) {
                                Status.SUCCESS -> {
                                    SnackbarExtUtils.showTipView("操作成功！")
                                    dismissLoading()
                                }
                                Status.LOADING -> {
                                    showLoading()
                                }
                                Status.ERROR -> {
                                    SnackbarExtUtils.showTipView("操作失败！${it.message}")
                                    dismissLoading()
                                }
                                else -> {}
                            }
                        }
                    }
                    return
                }else{
                    // Example: if isSmokeBanned is false this sends {"smokeAlarm":0}, asking to
                    // disable the alarm.
                    items = if (isSmokeBanned) """{"smokeAlarm":1}""" else """{"smokeAlarm":0}"""
                }
            }
        }
        LogUtils.d("items = $items")

        vm.changeDevState(
            productKey,
            deviceName,
            items
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！${it.message}")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    private fun onClickTempPwd(
        productKey: String,
        deviceName: String,
        isCancel: Boolean
    ) {
        // The dialog asks for the lock's admin password; only its title and button text differ
        // between setting and cancelling.
        val frg = EditDialogFg(
            "请输入指纹锁管理员密码",
            if (isCancel) "取消临时密码" else "临时密码",
            if (isCancel) "确认" else "发送"
        ) { text: String? ->
            if (text == null) {
                // A null text returns true without sending any request.
                return@EditDialogFg true
            }
            // An empty password shows a tip and returns false instead of sending.
            if (text.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入指纹锁管理员密码")
                return@EditDialogFg false
            } else {
                // A new six-digit password is built in both modes and sent with the admin
                // password; cancelling passes null as tempPwd, so no message is sent afterwards.
                val tempPwd = buildRandomNumStr()
                val args = JSONObject()
                    .put("adminPassword", text)
                    .put("tempPassword", tempPwd)
                    .toString()
                actionTempPwdSet(productKey, deviceName, args, if (isCancel) null else tempPwd)
                return@EditDialogFg true
            }
        }
        frg.show(this)
    }

    private fun actionTempPwdSet(
        productKey: String,
        deviceName: String,
        args: String,
        tempPwd: String?
    ) {
        // Calls the device's setTempPassword service with the JSON args built in onClickTempPwd.
        vm.invokeService(
            productKey,
            deviceName,
            "setTempPassword",
            args
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    // The text embeds tempPwd and tells the user how to enter it at the lock and
                    // that it stays valid for ten minutes.
                    val msg =
                        "星禾智慧家提示您，指纹密码锁输入9#，听到嘀的一声后，输入临时密码${tempPwd}开锁，此密码10分钟内有效。"
                    // Only the set path passes a password, so cancelling succeeds without sending
                    // a message.
                    if (tempPwd != null) {
                        PhoneUtils.sendSms("", msg)
                    }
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

    /**
     * Calls the remoteFpUnlock service; callers pass no args, so the empty JSON object is sent.
     */
    private fun actionOpenRemote(productKey: String, deviceName: String, args: String = "{}") {
        vm.invokeService(
            productKey,
            deviceName,
            "remoteFpUnlock",
            args
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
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

    override fun getOfflineDrawable(): Int {
        return R.drawable.devicepage_pic_door_offline
    }

    private fun buildRandomNumStr(): String {
        // nextInt(999999) yields 0 to 999998, and the pattern pads to six digits, so 42 becomes
        // "000042".
        val nextInt = SecureRandom().nextInt(999999)
        return DecimalFormat("000000").format(nextInt)
    }

    fun onSetNameSucceed() {
        // Reloads device data after a rename so the page shows the new name.
        initData()
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
    }
}
