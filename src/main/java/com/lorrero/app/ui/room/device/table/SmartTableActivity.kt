/*
 * Drives the control screen for a heated table device. It turns device attribute reports into the
 * enabled, disabled and hidden states of the temperature slider, the minus and plus buttons, the
 * heat button and the child lock, and it turns taps on those controls into invokeService calls on
 * DevVm. Attribute items arrive through onHandleDevAttr, either directly or through
 * onHandleDevAttrForPush. The view tags on ivChildrenLock and tvTableStatus hold the last lock and
 * heat values, and the click handlers read them back. The faultCode field gates control clicks,
 * and the last lock and heat items are kept so they can be replayed when the fault clears.
 */
package com.lorrero.app.ui.room.device.table

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.Observer

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar

/**
 * Works through the hooks of DevBaseAct: initData, initView and initViewListener set things up,
 * onSta switches between the online and offline layouts, and the attribute hooks update the
 * controls. All control clicks come to this instance through onClick.
 */
class SmartTableActivity: DevBaseAct(), View.OnClickListener {
    companion object {
        val TAG: String = SmartTableActivity::class.java.simpleName
        /**
         * Puts the device into the intent under the extra key keyDevice.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            return Intent(context, SmartTableActivity::class.java).apply {
                putExtra("keyDevice", device)
            }
        }
        /**
         * Starts the screen without a device extra.
         */
        fun generalIntent(context: Context): Intent {
            return Intent(context, SmartTableActivity::class.java)
        }
    }

    /**
     * Obtained lazily through getVM, so the first command or fault lookup creates it.
     */
    private val devVm by lazy { getVM(DevVm::class.java) }
    /**
     * The product key and device name are passed to every invokeService call. They stay empty
     * strings unless initData finds them on a non-null device.
     */
    private var productKey = ""
    private var deviceName = ""
    /**
     * Used only as the first argument of the fault lookup in executeFault.
     */
    private var productName = ""
    /**
     * The last value parsed from a fault_code attribute. A value of 0 lets control clicks through.
     * A value of 1 also freezes attribute-driven updates of the lock and heat state. Any other
     * value blocks clicks but still lets those updates apply.
     */
    private var faultCode = 0
    /**
     * The most recent child_lock_stat and cooker_status items. They are stored even while a fault
     * suppresses them, so executeFaultMessageLogic can replay them when the fault code returns to
     * 0.
     */
    private var lastLockItem: DeviceAttrBeanItem? = null
    private var lastHeatItem: DeviceAttrBeanItem? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_smart_table
    }

    override fun initData() {
        super.initData()
        LogUtils.e("initData==>", device.toString())
        device?.apply {
            // Each field is overwritten only when the device value is non-null, so a null value
            // keeps the empty default.
            this.productKey?.let { this@SmartTableActivity.productKey = it }
            this.deviceName?.let { this@SmartTableActivity.deviceName = it }
            this.productName?.let { this@SmartTableActivity.productName = it }
        }
    }

    override fun initView() {
        super.initView()
        tvCenter?.text = "精英版智能餐桌条桌"
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE
        // Records the margin from the layout before any lock update runs. The unlocked branch of
        // child_lock_stat sets the margin to 0, so this saved copy is what the locked branch puts
        // back.
        tvOpenLockTopMargin = (findViewById<TextView>(R.id.tvOpenLock).layoutParams as ConstraintLayout.LayoutParams).topMargin
    }

    override fun initViewListener() {
        super.initViewListener()
        // Each of these views routes back to onClick, which dispatches on the view id.
        findViewById<ConstraintLayout>(R.id.llChildLock).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRefreshMid).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnTempCtrl).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSub).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPlus).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llTempCtl).setOnClickListener(this)
        // Only the end of a drag sends a command. onRangeChanged just logs, so intermediate
        // positions are never sent to the device.
        findViewById<RangeSeekBar>(R.id.rsb_progress).setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                LogUtils.e(leftValue.toString(), rightValue.toString(), isFromUser.toString())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                findViewById<RangeSeekBar>(R.id.rsb_progress).let {
                    // Reads the left thumb as the target temperature and truncates it to an Int,
                    // so 42.8 becomes 42 before it is sent.
                    val tempValue = it.getLeftSeekBar().progress.toInt()
                    LogUtils.e("isLeft = ${isLeft}, $tempValue, ${it.getRightSeekBar().progress.toInt()}")
                    invokeTempService(tempValue)
                }
            }
        })
    }

    /**
     * Builds the JSON body by string interpolation, so 45 gives {"temprature": 45}. The result is
     * observed only to log it, so temperature changes show no loading view or tip.
     */
    private fun invokeTempService(tempValue: Int) {
        LogUtils.e("tempValue = $tempValue")
        devVm.invokeService(productKey, deviceName, "cooker_temp_set", "{\"temprature\": $tempValue}")
            .observe(this@SmartTableActivity) {
                LogUtils.e("changeDevState", it.toString())
            }
    }

    override fun onClick(v: View?) {
        LogUtils.e("====> ${v?.isEnabled}")
        when (v?.id) {
            // Runs the base refresh and shows the tip straight away, without waiting for any
            // result.
            R.id.ivRefreshMid -> {
                onRefreshClicked()
                SnackbarExtUtils.showTipView("设备已刷新")
            }
            R.id.tvSub -> {
                // Steps the target down by one and refuses at 30 or below. A reading of 31 sends
                // 30, and a reading of 30 shows a tip and sends nothing. The slider moves before
                // the command is sent, so the UI shows the new value at once.
                val tempValue = findViewById<RangeSeekBar>(R.id.rsb_progress).getLeftSeekBar().progress.toInt()
                if (tempValue <= 30) {
                    SnackbarExtUtils.showTipView("当前设定温度已是最低温度")
                    return
                }
                val value = tempValue-1
                LogUtils.e("tvSub",tempValue, value)
                findViewById<RangeSeekBar>(R.id.rsb_progress).progress = value
                invokeTempService(value)
            }
            R.id.tvPlus -> {
                // Mirrors the minus button with an upper limit of 50: a reading of 49 sends 50,
                // and 50 or more shows a tip.
                val tempValue = findViewById<RangeSeekBar>(R.id.rsb_progress).getLeftSeekBar().progress.toInt()
                LogUtils.e("tvPlus", tempValue.toString())
                if (tempValue >= 50) {
                    SnackbarExtUtils.showTipView("当前设定温度已是最高温度")
                    return
                }
                val value = tempValue+1
                LogUtils.e("tvPlus", tempValue, value)
                findViewById<RangeSeekBar>(R.id.rsb_progress).progress = value
                invokeTempService(value)
            }
            R.id.llChildLock -> {
                // Lock clicks only act when faultCode is 0. Any other code, not just 1, shows the
                // fault tip.
                if (faultCode == 0) {
                    // 童锁未开启时弹窗确认开启，否则直接解锁。
                    if (findViewById<ImageView>(R.id.ivChildrenLock).tag == 0) {
                        val span = HtmlCompat.fromHtml("请确认是否开启童锁", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        // Builds a bottom sheet from dialog_bottom_confirm with a transparent
                        // background, then fills in its title, centered message and two buttons.
                        // show() is called last, after both buttons are wired.
                        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                            this.dialogBehavior.setBackgroundColor(this.view, color = Color.TRANSPARENT, cornerRadius = 0f)
                            cancelOnTouchOutside(true)
                            cancelable(true)
                            customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                            getCustomView().let {
                                it.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "开启童锁"
                                it.findViewById<TextView>(R.id.tvContent).let { tcMsg ->
                                    tcMsg.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    tcMsg.text = span
                                }
                                val btnLeft = it.findViewById<TextView>(com.lorrero.app.R.id.btnLeft).apply {
                                    this.text = "取消"
                                    this.setTextColor(0xFF1A68D8.toInt())
                                    this.typeface = Typeface.DEFAULT
                                }
                                // 800ms 内的重复点击忽略
                                btnLeft.setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    // Apart from the time check, a view that implements Checkable
                                    // skips the 800 ms guard entirely. lastClickTime is kept per
                                    // view, so the two buttons debounce independently.
                                    if (currentTimeMillis - btnLeft.lastClickTime > 800L || btnLeft is Checkable) {
                                        btnLeft.lastClickTime = currentTimeMillis
                                        this@apply.dismiss()
                                    }
                                }
                                it.findViewById<View>(R.id.view_middle).apply {
                                    this.isInvisible = false
                                }
                                val btnRight = it.findViewById<TextView>(com.lorrero.app.R.id.btnRight).apply {
                                    this.text = "确定"
                                    this.setTextColor(0xFF1A68D8.toInt())
                                    this.typeface = Typeface.DEFAULT_BOLD
                                    this.isInvisible = false
                                }
                                btnRight.setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    if (currentTimeMillis - btnRight.lastClickTime > 800L || btnRight is Checkable) {
                                        btnRight.lastClickTime = currentTimeMillis
                                        // Only the confirm button sends lock_switch 1. The lock
                                        // icon and tag change later, when the device reports
                                        // child_lock_stat, not here.
                                        devVm.invokeService(productKey, deviceName, "cooker_child_lock_switch", "{\"lock_switch\": 1}")
                                            .observe(this@SmartTableActivity, ignoreResultObserver)
                                        this@apply.dismiss()
                                    }
                                }

                            }
                            show()
                        }
                    } else {
                        // This branch also runs while the tag is still null because no
                        // child_lock_stat has arrived yet, since null does not equal 0. The tag
                        // otherwise holds the Int set by onHandleDevAttr, which compares equal to
                        // the boxed 0 above.
                        LogUtils.e("ivChildrenLock.tag = ${findViewById<ImageView>(R.id.ivChildrenLock).tag}, 当前童锁为开启状态")
                        // Unlocking needs no confirmation. The result goes through
                        // ignoreResultObserver, which shows the loading view and then the returned
                        // message.
                        devVm.invokeService(productKey, deviceName, "cooker_child_lock_switch", "{\"lock_switch\": 0}")
                            .observe(this, ignoreResultObserver)
                        LogUtils.e("cooker_child_lock_switch 童锁解锁操作")
                    }
                } else {
                    SnackbarExtUtils.showTipView("当前设备因故障无法使用")
                }
            }
            R.id.btnTempCtrl -> {
                if (faultCode == 0) {
                    // 根据桌板加热状态切换加热开关。
                    val value = if ((findViewById<TextView>(R.id.tvTableStatus).tag as? Int ?: 0) != 0) {
                        0
                    } else {
                        1
                    }
                    devVm.invokeService(productKey, deviceName, "cooker_heat_switch", "{\"heat_switch\": ${value}}")
                        .observe(this, ignoreResultObserver)
                } else {
                    SnackbarExtUtils.showTipView("当前设备因故障无法使用")
                }
            }
            R.id.llTempCtl -> {
                if (faultCode == 0) {
                    // 童锁开启时提示先解锁。
                    if (findViewById<ImageView>(R.id.ivChildrenLock).tag == 1) {
                        SnackbarExtUtils.showTipView("请解锁后再次执行操作")
                        return
                    } else {
                        LogUtils.i("当前为解锁状态")
                    }
                } else {
                    SnackbarExtUtils.showTipView("当前设备因故障无法使用")
                }
            }
        }
    }

    override fun onSta(online: Boolean) {
        super.onSta(online)
        // Shows the controls only when the base reports online and the device's own status string
        // is exactly "online". If either check fails, the screen switches to the offline layout.
        if (online && device?.status == "online") {
            findViewById<TextView>(R.id.tvTableStatus).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llTemp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRefreshMid).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRefreshMid).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llTempCtl).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llChildLock).visibility = View.VISIBLE
        } else {
            flc.getChildAt(0).visibility = View.VISIBLE
            // The offline branch makes both toolbar icons visible and enabled, including
            // ivRefresh, which initView hid. The online branch does not hide them again.
            ivMore?.visibility = View.VISIBLE
            ivRefresh?.visibility = View.VISIBLE
            ivMore?.isEnabled = true
            ivRefresh?.isEnabled = true
            cl.visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llTemp).visibility = View.GONE
            findViewById<TextView>(R.id.tvTableStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRefreshMid).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llTempCtl).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llChildLock).visibility = View.GONE
        }
    }

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
        LogUtils.e("attr-1", bean.toString())
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        LogUtils.e("attr-2", item.toString())
        // Dispatches on the attribute key. Keys not listed here are ignored once the base handler
        // has run.
        when (item.deviceAttrKey) {
            "current_temp" -> {
                // Shows the reported value verbatim with a degree suffix. Nothing is parsed, so
                // non-numeric text is displayed as it is.
                findViewById<TextView>(R.id.tvTemp).text = "${item.deviceAttrValue}℃"
            }
            "child_lock_stat" -> {
                // The item is stored before the fault check so it can be replayed once faultCode
                // returns to 0.
                lastLockItem = item
                if (faultCode == 1) {
                    return
                }
                // Stores the lock state as an Int in the view tag for onClick and cooker_status to
                // read. toInt throws NumberFormatException on a non-integer value. A value other
                // than 0 or 1 only updates the tag and the text color.
                findViewById<ImageView>(R.id.ivChildrenLock).tag = item.deviceAttrValue.toInt()
                findViewById<TextView>(R.id.tvOpenLock).setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                when(item.deviceAttrValue) {
                    // 童锁未开启
                    "0" -> {
                        // Unlocking re-enables the temperature controls only when the last heating
                        // state stored is not 1; the heat button is always re-enabled. While
                        // heating, the temperature controls stay disabled after unlock.
                        if (findViewById<TextView>(R.id.tvTableStatus).tag != 1) {
                            findViewById<TextView>(R.id.tvSub).isEnabled = true
                            findViewById<TextView>(R.id.tvSub).setTextColor(ColorUtils.getColor(R.color.color_999999))
                            findViewById<TextView>(R.id.tvPlus).isEnabled = true
                            findViewById<TextView>(R.id.tvPlus).setTextColor(ColorUtils.getColor(R.color.color_999999))
                            findViewById<RangeSeekBar>(R.id.rsb_progress).isEnabled = true
                            findViewById<RangeSeekBar>(R.id.rsb_progress).setProgressColor(ColorUtils.getColor(R.color.color_1a68d8))
                        }
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).isEnabled = true
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).setTextColor(ColorUtils.getColor(R.color.color_1a68d8))
                        findViewById<TextView>(R.id.tvLockStatus1).visibility = View.GONE
                        findViewById<TextView>(R.id.tvLockStatus2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivChildrenLock).setImageResource(R.drawable.ic_children_lock_black)
                        (findViewById<TextView>(R.id.tvOpenLock).layoutParams as ConstraintLayout.LayoutParams).apply {
                            // In the unlocked state the label is pinned to the parent's bottom
                            // with no top margin. The locked branch unsets that constraint and
                            // restores the saved margin.
                            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            this.topMargin = 0
                        }
                        return
                    }
                    // 童锁已开启，锁定状态
                    "1" -> {
                        // 禁用设备控制
                        findViewById<TextView>(R.id.tvSub).isEnabled = false
                        findViewById<TextView>(R.id.tvSub).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        findViewById<TextView>(R.id.tvPlus).isEnabled = false
                        findViewById<TextView>(R.id.tvPlus).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        findViewById<RangeSeekBar>(R.id.rsb_progress).isEnabled = false
                        findViewById<RangeSeekBar>(R.id.rsb_progress).setProgressColor(ColorUtils.getColor(R.color.color_cccccc))
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).isEnabled = false
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).setTextColor(ColorUtils.getColor(R.color.color_a3c3ef))
                        // 显示童锁提示信息
                        findViewById<TextView>(R.id.tvLockStatus1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvLockStatus2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivChildrenLock).setImageResource(R.drawable.ic_children_lock_blue)
                        // 字体居中显示变为置顶显示
                        (findViewById<TextView>(R.id.tvOpenLock).layoutParams as ConstraintLayout.LayoutParams).apply {
                            this.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            this.topMargin = tvOpenLockTopMargin
                        }
                        return
                    }
                }
            }
            "cooker_status" -> {
                // The item is ignored while faulted or while the lock tag is 1. During a lock, the
                // heat text and tag keep their old values even though the item is still stored.
                lastHeatItem = item
                if (faultCode == 1) {
                    return
                }
                if (findViewById<ImageView>(R.id.ivChildrenLock).tag == 1) {
                    return
                }
                // The tag written here is what btnTempCtrl and the unlock branch of
                // child_lock_stat read. For example, a tag of 1 makes the next heat click send
                // heat_switch 0.
                findViewById<TextView>(R.id.tvTableStatus).tag = item.deviceAttrValue.toInt()
                when(item.deviceAttrValue) {
                    "0" -> {
                        // 桌板未加热
                        findViewById<TextView>(R.id.tvTableStatus).text = "未加热"
                        // This branch never touches the heat button's enabled state, so that state
                        // comes only from the lock and fault handling.
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).text = "开始加热"
                        findViewById<TextView>(R.id.tvSub).isEnabled = true
                        findViewById<TextView>(R.id.tvSub).setTextColor(ColorUtils.getColor(R.color.color_999999))
                        findViewById<TextView>(R.id.tvPlus).isEnabled = true
                        findViewById<TextView>(R.id.tvPlus).setTextColor(ColorUtils.getColor(R.color.color_999999))
                        findViewById<RangeSeekBar>(R.id.rsb_progress).isEnabled = true
                        findViewById<RangeSeekBar>(R.id.rsb_progress).setProgressColor(ColorUtils.getColor(R.color.color_1a68d8))
                        return
                    }
                    "1" -> {
                        // 桌板已加热，禁用部分设备控制。
                        findViewById<TextView>(R.id.tvTableStatus).text = "已加热"
                        findViewById<AppCompatButton>(R.id.btnTempCtrl).text = "停止加热"
                        // While heating, the temperature controls stay disabled until a
                        // cooker_status of 0 arrives, because the unlock branch skips them when
                        // this tag is 1.
                        findViewById<TextView>(R.id.tvSub).isEnabled = false
                        findViewById<TextView>(R.id.tvSub).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        findViewById<TextView>(R.id.tvPlus).isEnabled = false
                        findViewById<TextView>(R.id.tvPlus).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        findViewById<RangeSeekBar>(R.id.rsb_progress).isEnabled = false
                        findViewById<RangeSeekBar>(R.id.rsb_progress).setProgressColor(ColorUtils.getColor(R.color.color_cccccc))
                        return
                    }
                }
            }
            "target_temp" -> {
                // Moves the slider to the device's target temperature, so the minus and plus
                // bounds and the next drag start from it. parseInt throws on non-integer text.
                findViewById<RangeSeekBar>(R.id.rsb_progress).progress = Integer.parseInt(item.deviceAttrValue)
            }
            "fault_code" -> {
                executeFaultMessageLogic(item)
            }
        }
    }

    private fun executeFault() {
        // Looks up fault details by product name and toggles the loading view while the request
        // runs. On success it shows a bottom sheet with the code in red followed by the name. An
        // error only hides the loading view, and a success with null data shows nothing.
        devVm.faultInfo(productName, "fault_code", "1").observe(this@SmartTableActivity) { it ->
            LogUtils.e("fault_code", it.toString())
            when(it.status) {
                Status.LOADING -> showLoading()
                // 弹出故障详情弹窗
                Status.SUCCESS -> {
                    dismissLoading()
                    it.data?.let { data ->
                        val span = HtmlCompat.fromHtml("当前设备已出现故障，故障信息如下：</br><font color='red'>【${data.code}】</font>${data.name}", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply{
                            this.dialogBehavior.setBackgroundColor(this.view, color = Color.TRANSPARENT, cornerRadius = 0f)
                            cancelOnTouchOutside(true)
                            cancelable(true)
                            customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                            getCustomView().let {
                                it.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "故障提示"
                                it.findViewById<TextView>(R.id.tvContent).let { tcMsg ->
                                    tcMsg.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    tcMsg.text = span
                                }
                                val btnLeft = it.findViewById<TextView>(com.lorrero.app.R.id.btnLeft).apply {
                                    this.text = "我知道了"
                                    this.setTextColor(0xFF1A68D8.toInt())
                                    this.typeface = Typeface.DEFAULT
                                }
                                // 800ms 内的重复点击忽略
                                btnLeft.setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    if (currentTimeMillis - btnLeft.lastClickTime > 800L || btnLeft is Checkable) {
                                        btnLeft.lastClickTime = currentTimeMillis
                                        this@apply.dismiss()
                                    }
                                }
                                it.findViewById<View>(R.id.view_middle).apply {
                                    this.isInvisible = false
                                }
                                val btnRight = it.findViewById<TextView>(com.lorrero.app.R.id.btnRight).apply {
                                    this.text = "查看详情"
                                    this.setTextColor(0xFF1A68D8.toInt())
                                    this.typeface = Typeface.DEFAULT_BOLD
                                    this.isInvisible = false
                                }
                                btnRight.setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    if (currentTimeMillis - btnRight.lastClickTime > 800L || btnRight is Checkable) {
                                        btnRight.lastClickTime = currentTimeMillis
                                        // Opens the fault detail screen for the returned id, then
                                        // closes the sheet.
                                        FaultGeneralActivity.startById(this@SmartTableActivity, data.id)
                                        this@apply.dismiss()
                                    }
                                }
                            }
                            show()
                        }
                        LogUtils.e("fault_code", data.toString())
                    }
                }
                Status.ERROR -> dismissLoading()
            }
        }
    }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        super.onHandleDevAttrForPush(item)
        LogUtils.e("onHandleDevAttr", item.toString())
        // Pushed attributes go through the same handler as fetched ones, so both paths update the
        // screen the same way.
        onHandleDevAttr(item)
    }

    private fun executeFaultMessageLogic(item: DeviceAttrBeanItem) {
        // Reads the integer under the E01 key of the JSON text in the attribute value, so a value
        // of {"E01": 1} gives 1. Any other resulting number leaves the controls as they are but
        // still blocks clicks.
        this.faultCode = JsonUtils.getInt(item.deviceAttrValue, "E01")
        when (faultCode) {
            // 正常
            0 -> {
                LogUtils.e("fault_code = ${item.deviceAttrValue}, 正常")
                // Replays the stored lock item before the heat item. The order matters because
                // cooker_status is skipped while the lock tag is 1, and the unlock branch reads
                // the heat tag.
                lastLockItem?.let { onHandleDevAttr(it) }
                lastHeatItem?.let { onHandleDevAttr(it) }
            }
            // 故障
            1 -> {
                LogUtils.e("fault_code = ${item.deviceAttrValue}, 故障")
                // Starts the fault lookup and its dialog, then greys out every control and hides
                // the lock hint texts. Later lock and heat items are only stored, not applied,
                // until the code returns to 0.
                executeFault()
                // 禁用设备操作
                findViewById<TextView>(R.id.tvLockStatus1).visibility = View.GONE
                findViewById<TextView>(R.id.tvLockStatus2).visibility = View.GONE
                findViewById<TextView>(R.id.tvSub).isEnabled = false
                findViewById<TextView>(R.id.tvSub).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                findViewById<TextView>(R.id.tvPlus).isEnabled = false
                findViewById<TextView>(R.id.tvPlus).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                findViewById<RangeSeekBar>(R.id.rsb_progress).isEnabled = false
                findViewById<RangeSeekBar>(R.id.rsb_progress).setProgressColor(ColorUtils.getColor(R.color.color_cccccc))
                findViewById<AppCompatButton>(R.id.btnTempCtrl).isEnabled = false
                findViewById<AppCompatButton>(R.id.btnTempCtrl).setTextColor(ColorUtils.getColor(R.color.color_a3c3ef))
                findViewById<TextView>(R.id.tvOpenLock).setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                findViewById<ImageView>(R.id.ivChildrenLock).setImageResource(R.drawable.ic_children_lock_gray)
                // A second fault lookup, keyed by device name, whose result only drives the
                // loading view.
                devVm.faultInfo(this.deviceName, "E01", "1").observe(this@SmartTableActivity) { it ->
                    LogUtils.e("fault_code", it.toString())
                    when(it.status) {
                        Status.LOADING -> showLoading()
                        Status.SUCCESS -> {
                            dismissLoading()
                        }
                        Status.ERROR -> dismissLoading()
                    }
                }
            }

        }
    }

    /**
     * Set in initView from the layout and read by the locked branch of child_lock_stat.
     */
    private var tvOpenLockTopMargin = 0
    /**
     * Shared by the lock and heat commands. LOADING shows the loading view, and both SUCCESS and
     * ERROR hide it and show the response message as a tip.
     */
    private val ignoreResultObserver = Observer<Resource<*>> {
        LogUtils.e("changeDevState", it.toString())
        when (it.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                dismissLoading()
                SnackbarExtUtils.showTipView("${it.message}")
            }

            Status.ERROR -> {
                dismissLoading()
                SnackbarExtUtils.showTipView("${it.message}")
            }
        }
    }
}
