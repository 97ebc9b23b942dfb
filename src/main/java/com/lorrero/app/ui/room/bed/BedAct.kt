/*
 * Drives the control screen for a motorized bed with massage: lift buttons, preset lift modes, and
 * massage mode, strength and duration. User actions go out to the device through the inherited
 * view model. Lift presses go out as "MotorLiftCtrl" calls, preset modes as writes to the
 * "WorkMode" attribute, and massage changes as "MassageCtrl" calls. Device state comes back
 * through afterHandleDevAttr for full attribute loads and afterHandleDevAttrForPush for pushed
 * changes. Both write into three LiveData holders: degreeMode, massageParamsLiveData and
 * massageTimeLiveData. The observers set in setupObserver turn those holders into button
 * selection, enabled state and the remaining-time label. Massage and mode changes update the UI at
 * once and restore the previous value if the remote call reports an error.
 */
package com.lorrero.app.ui.room.bed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.CenterDialogFg
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.sleep.MenuPop
import com.google.gson.annotations.SerializedName
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class BedAct : DevBaseAct() {

    companion object {
        const val TAG = "BedAct"
        /**
         * Declared but not read anywhere in this class.
         */
        const val CLICK_TIME = 200L
        /**
         * Default massage duration in milliseconds: 10 × 60 × 1000 = 600000, which is 10 minutes.
         */
        const val DEFAULT_MASSAGE_TIME = 10 * 60 * 1000L

        /**
         * Builds the launch intent with the tapped device stored as the "keyDevice" extra.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            val intent = Intent(context, BedAct::class.java)
            intent.putExtra("keyDevice", device)
            return intent
        }
    }

    /**
     * Selected preset lift mode. The observer maps 1 to lie down, 2 to good health, 3 to viewing,
     * 4 to relieve snoring and 5 to memory. Any other value, including the initial 0 or null,
     * leaves every mode button unselected.
     */
    private val degreeMode = MutableLiveData<Int?>(0)

    /**
     * The last lift-control request and its observer are kept so the next ctrlBed call can detach
     * the old observer before starting a new request.
     */
    private var ldCtrlLift: LiveData<out Resource<InvokeServiceBean>>? = null
    private var obCtrlLift: Observer<in Resource<InvokeServiceBean>>? = null

    /**
     * Holds one MassageParams object. Handlers mutate it in place and then set it again as the
     * value, so observers redraw. Any rollback needs a separate copy.
     */
    private val massageParamsLiveData = MutableLiveData(MassageParams())

    /**
     * Duration shown in the time label, in milliseconds. It is always passed through
     * millis2FitTimeSpan by the observer, so it must not be null.
     */
    val massageTimeLiveData = MutableLiveData(DEFAULT_MASSAGE_TIME)

    /**
     * Latest remaining massage time reported by the device, converted from seconds to
     * milliseconds.
     */
    private var massageTime: Long = DEFAULT_MASSAGE_TIME

    /**
     * Duration the user last picked in the time dialog, in milliseconds. It is sent when massage
     * starts from the off state and goes back to the default whenever massage stops.
     */
    private var lastMassageSettingTime = DEFAULT_MASSAGE_TIME

    private val menuPop by lazy { MenuPop(this) }

    override fun getLayoutId(): Int = R.layout.act_ctrl_bed

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_bed_offline

    override fun needRefresh(): Boolean = false

    override fun refreshWhenReceivedPushMessage(): Boolean = false

    override fun initViewListener() {
        super.initViewListener()

        findViewById<QMUIFrameLayout>(R.id.toDataCenterContainer).setClick {
        }
        // Order only matters in that all listeners are attached after the base class has set up
        // its own.
        initBedDegreeViewListener()
        initBedDegreeModeViewListener()
        initMassageModeViewListener()
    }

    override fun setupObserver() {
        super.setupObserver()

        // Each mode label is selected only when the value equals its own code, so at most one
        // label is highlighted.
        degreeMode.observe(this) { mode ->
            findViewById<AppCompatTextView>(R.id.tvMemoryMode).isSelected = mode != null && mode == 5
            findViewById<AppCompatTextView>(R.id.tvGoodHealthMode).isSelected = mode != null && mode == 2
            findViewById<AppCompatTextView>(R.id.tvViewingMode).isSelected = mode != null && mode == 3
            findViewById<AppCompatTextView>(R.id.tvLieDownMode).isSelected = mode != null && mode == 1
            findViewById<AppCompatTextView>(R.id.tvRelieveSnoringMode).isSelected = mode != null && mode == 4
        }
        massageTimeLiveData.observe(this) { time ->
            findViewById<TextView>(R.id.tvMassageTime).text = millis2FitTimeSpan(time!!, 4)
        }
        massageParamsLiveData.observe(this) { param ->
            findViewById<QMUIButton>(R.id.btnSuStainShake).isSelected = 1 == param.mode
            findViewById<QMUIButton>(R.id.btnRegularShake).isSelected = 2 == param.mode
            findViewById<QMUIButton>(R.id.btnBackMassageHigh).isSelected = 3 == param.backLevel
            findViewById<QMUIButton>(R.id.btnBackMassageMid).isSelected = 2 == param.backLevel
            findViewById<QMUIButton>(R.id.btnBackMassageLow).isSelected = 1 == param.backLevel
            findViewById<QMUIButton>(R.id.btnLegMassageHigh).isSelected = 3 == param.legLevel
            findViewById<QMUIButton>(R.id.btnLegMassageMid).isSelected = 2 == param.legLevel
            findViewById<QMUIButton>(R.id.btnLegMassageLow).isSelected = 1 == param.legLevel
            // When massage mode is 0, all strength buttons and their labels are disabled, so
            // levels can only be changed while a pattern is running.
            val isEnable = 0 != param.mode
            findViewById<TextView>(R.id.tvBackMassageLabel).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnBackMassageHigh).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnBackMassageMid).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnBackMassageLow).isEnabled = isEnable
            findViewById<TextView>(R.id.tvLegMassageLabel).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnLegMassageHigh).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnLegMassageMid).isEnabled = isEnable
            findViewById<QMUIButton>(R.id.btnLegMassageLow).isEnabled = isEnable
        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        // Reads the shared params object and updates it in place. Each attribute value is parsed
        // as a number, and a value that fails to parse is skipped without stopping the loop.
        val params = massageParamsLiveData.value!!
        bean.forEach {
            try {
                when (it.deviceAttrKey) {
                    "LegVibrateStrength" -> params.legLevel = it.deviceAttrValue.toInt()
                    "BackVibrateStrength" -> params.backLevel = it.deviceAttrValue.toInt()
                    "MassageLeftTime" -> massageTime = it.deviceAttrValue.toLong() * 1000
                    "WorkMode" -> degreeMode.value = it.deviceAttrValue.toInt()
                    "MassageMode" -> params.mode = it.deviceAttrValue.toInt()
                    else -> {
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // Reassigning the same object is what makes the massage observer redraw with the new
        // levels.
        massageParamsLiveData.value = params
        // The time row is hidden and the time reset when massage is off. Otherwise the row shows
        // the remaining time just loaded, or the previous massageTime if the device sent none.
        if (params.mode == 0) {
            //关闭按摩状态
            resetMassageTime()
        } else {
            //开启按摩状态
            findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.VISIBLE
            massageTimeLiveData.value = massageTime
        }
    }

    override fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.afterHandleDevAttrForPush(list)
        // Pushed updates carry only changed attributes, so each one is applied on its own against
        // the current params.
        val params = massageParamsLiveData.value!!
        list.forEach {
            try {
                when (it.deviceAttrKey) {
                    "LegVibrateStrength" -> params.legLevel = it.deviceAttrValue.toInt()
                    "BackVibrateStrength" -> params.backLevel = it.deviceAttrValue.toInt()
                    "MassageLeftTime" -> {
                        massageTime = it.deviceAttrValue.toLong() * 1000
                        // Remaining time is only shown while massage is on. While off, the label
                        // keeps the user's chosen duration.
                        if (params.mode != 0) massageTimeLiveData.value = massageTime
                    }
                    "WorkMode" -> degreeMode.value = it.deviceAttrValue.toInt()
                    "MassageMode" -> {
                        val mode = it.deviceAttrValue.toInt()
                        when {
                            // params.mode still holds the old mode here because it is only
                            // replaced after this when. That is how a change from off to on is
                            // detected. If the time was pushed in the same batch, it is displayed
                            // here.
                            params.mode == 0 && mode != 0 -> {
                                findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.VISIBLE
                                if (massageTime > 0) {
                                    massageTimeLiveData.value = massageTime
                                }
                            }
                            // Any change to mode 0 hides the time row and restores the default
                            // duration, whatever the old mode was.
                            mode == 0 -> {
                                resetMassageTime()
                            }
                        }
                        params.mode = mode
                    }
                    else -> {
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        massageParamsLiveData.value = params
    }

    override fun onHandleDevDetail(item: DeviceDetailBean?) {
        super.onHandleDevDetail(item)
        // A null detail or an empty relation list hides the container, and any related device
        // shows it.
        findViewById<QMUIFrameLayout>(R.id.toDataCenterContainer).visibility =
            if (item?.relationDeviceList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // 区域：0-背部 1-腿部 2-整体；动作：2-升 1-降 0-停止
    private fun initBedDegreeViewListener() {
        // Each button gets its own listener with a fixed area (0 back, 1 leg, 2 whole bed) and
        // direction (2 up, 1 down). Releasing any of them sends a stop.
        findViewById<AppCompatImageView>(R.id.ivAddAllDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(2, 2)
        )
        findViewById<AppCompatImageView>(R.id.ivSubtractAllDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(2, 1)
        )
        findViewById<AppCompatImageView>(R.id.ivAddBackDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(0, 2)
        )
        findViewById<AppCompatImageView>(R.id.ivSubtractBackDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(0, 1)
        )
        findViewById<AppCompatImageView>(R.id.ivAddLegDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(1, 2)
        )
        findViewById<AppCompatImageView>(R.id.ivSubtractLegDegree).setOnTouchListener(
            LiftCtrlButtonTouchListener(1, 1)
        )
    }

    private fun initBedDegreeModeViewListener() {
        // Returning true consumes the long press, so the click listener below does not also toggle
        // the memory mode.
        findViewById<AppCompatTextView>(R.id.tvMemoryMode).setOnLongClickListener {
            setMemoryParams()
            true
        }
        findViewById<AppCompatTextView>(R.id.tvMemoryMode).setOnClickListener {
            // Tapping an unselected mode sends it and selects it. Tapping the selected one sends 0
            // and clears it. The mode is set before the server answers, and the previous value
            // (null counted as 0) is passed so an error can restore it.
            degreeMode.value = if (degreeMode.value == null || degreeMode.value != 5) {
                setLiftMode(5, if (degreeMode.value == null) 0 else degreeMode.value!!)
                5
            } else {
                setLiftMode(0, if (degreeMode.value == null) 0 else degreeMode.value!!)
                0
            }
        }
        // Same toggle as the memory mode, with code 2.
        findViewById<AppCompatTextView>(R.id.tvGoodHealthMode).setOnClickListener {
            degreeMode.value =
                if (degreeMode.value == null || degreeMode.value != 2) {
                    setLiftMode(2, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    2
                } else {
                    setLiftMode(0, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    0
                }
        }
        // Same toggle with code 3.
        findViewById<AppCompatTextView>(R.id.tvViewingMode).setOnClickListener {
            degreeMode.value =
                if (degreeMode.value == null || degreeMode.value != 3) {
                    setLiftMode(3, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    3
                } else {
                    setLiftMode(0, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    0
                }
        }
        // Same toggle with code 1.
        findViewById<AppCompatTextView>(R.id.tvLieDownMode).setOnClickListener {
            degreeMode.value =
                if (degreeMode.value == null || degreeMode.value != 1) {
                    setLiftMode(1, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    1
                } else {
                    setLiftMode(0, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    0
                }
        }
        // Same toggle with code 4.
        findViewById<AppCompatTextView>(R.id.tvRelieveSnoringMode).setOnClickListener {
            degreeMode.value =
                if (degreeMode.value == null || degreeMode.value != 4) {
                    setLiftMode(4, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    4
                } else {
                    setLiftMode(0, if (degreeMode.value == null) 0 else degreeMode.value!!)
                    0
                }
        }
    }

    private fun initMassageModeViewListener() {
        findViewById<TextView>(R.id.btnEditMassageTime).setClick {
            // Opens a dialog whose seek bar picks a massage duration in minutes. The chosen value
            // is read back from the dialog's seek bar when confirm is pressed.
            CenterDialogFg.Builder(R.layout.dialog_content_set_bed_massage_time)
                .customViewInitializer { contentView ->
                    val seekBar = contentView.findViewById<RangeSeekBar>(com.dranovex.ez.R.id.seekBar)
                    seekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
                        private val tagViews = listOf(
                            R.id.tvText1, R.id.tvText2, R.id.tvText3,
                            R.id.tvText4, R.id.tvText5, R.id.tvText6
                        )
                        // Index of the highlighted label. Starting at -1 makes the first progress
                        // callback always repaint the labels.
                        private var selected = -1
                        private val selectedColor = ContextCompat.getColor(this@BedAct, R.color.btl)
                        private val normalColor = ContextCompat.getColor(this@BedAct, R.color.font_normal)
                        override fun onRangeChanged(
                            view: RangeSeekBar,
                            progress: Float,
                            progressRight: Float,
                            fromUser: Boolean
                        ) {
                            LogUtils.d("progress=$progress")
                            // Maps minutes to a label index in steps of five. For example, 5 gives
                            // 0 (the first label), 10 gives 1 and 30 gives 5 (the sixth label).
                            // Progress below 5 gives -1, so no label is highlighted.
                            val r = progress.toInt() / 5 - 1
                            if (selected != r) {
                                selected = r
                                tagViews.forEachIndexed { i, viewId ->
                                    val tv = contentView.findViewById<TextView>(viewId)
                                    // Only the label at index r is enlarged and bold. All others
                                    // go back to normal size and color.
                                    if (i == r) {
                                        tv.setTextColor(selectedColor)
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                                        tv.typeface = Typeface.DEFAULT_BOLD
                                    } else {
                                        tv.setTextColor(normalColor)
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                        tv.typeface = Typeface.DEFAULT
                                    }
                                }
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: RangeSeekBar?, isLeft: Boolean) {
                        }

                        override fun onStopTrackingTouch(seekBar: RangeSeekBar?, isLeft: Boolean) {
                        }
                    })
                    // Opens the dialog at the last chosen duration. The default 600000 ms gives a
                    // progress of 10.
                    seekBar.setProgress((lastMassageSettingTime / (1000 * 60)).toFloat())
                }
                .onConfirmClickListener(R.id.btnConfirm) {
                    val dialog = this.dialog!!
                    val seekBar = dialog.findViewById<RangeSeekBar>(com.dranovex.ez.R.id.seekBar)
                    // Converts seek-bar minutes back to milliseconds. For example, 15 becomes
                    // 900000.
                    val time = seekBar.leftSeekBar.progress.toLong() * 1000 * 60
                    lastMassageSettingTime = time
                    val params = massageParamsLiveData.value
                    if (params != null) {
                        // While massage runs, the new duration is sent to the device and shown
                        // after success. While off, it is only shown and is sent later when a
                        // pattern is started.
                        if (params.mode != 0) {
                            setRemoteMassageParams(params, params, time)
                        } else massageTimeLiveData.value = time
                    }
                }
                .onCancelClickListener(com.dranovex.ez.R.id.btnCancel)
                .build()
                .show(supportFragmentManager, "setTimeDialog")
        }
        // MassageParams 值的等级 0-无 1-低 2-中 3-高
        findViewById<QMUIButton>(R.id.btnSuStainShake).setOnClickListener {
            val params = massageParamsLiveData.value!!
            // A snapshot of the current values, taken before the shared object is mutated, so an
            // error can restore the earlier state.
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            when {
                params.mode != 1 -> {
                    //如果按摩处于关闭状态，腰部和腿部都应该是低状态
                    var isFromClose = false
                    // Starting from off sets both strengths to low and sends the chosen duration.
                    // Switching straight from pattern 2 keeps the current strengths and sends no
                    // time.
                    if (params.mode == 0) {
                        params.backLevel = 1
                        params.legLevel = 1
                        isFromClose = true
                    }
                    params.mode = 1
                    setRemoteMassageParams(params, oldParams, if (isFromClose) lastMassageSettingTime else null)
                }
                else -> { // 切换到关闭状态
                    // Pressing the active pattern turns massage off. With both levels at 0,
                    // setRemoteMassageParams sends the action as FALSE.
                    params.backLevel = 0
                    params.legLevel = 0
                    params.mode = 0
                    setRemoteMassageParams(params, oldParams, null)
                }
            }
            // The UI updates now. If the remote call fails, it is later overwritten with
            // oldParams.
            massageParamsLiveData.value = params
        }

        // Same logic as the sustained button, for pattern 2.
        findViewById<QMUIButton>(R.id.btnRegularShake).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            when {
                params.mode != 2 -> {
                    //如果按摩处于关闭状态，腰部和腿部都应该是低状态
                    var isFromClose = false
                    if (params.mode == 0) {
                        params.backLevel = 1
                        params.legLevel = 1
                        isFromClose = true
                    }
                    params.mode = 2
                    setRemoteMassageParams(params, oldParams, if (isFromClose) lastMassageSettingTime else null)
                }
                else -> {
                    // 切换到关闭状态
                    params.backLevel = 0
                    params.legLevel = 0
                    params.mode = 0
                    setRemoteMassageParams(params, oldParams, null)
                }
            }
            massageParamsLiveData.value = params
        }

        // 腰部按摩高等级
        findViewById<QMUIButton>(R.id.btnBackMassageHigh).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Pressing the level that is already active turns that area off. If the leg area is
            // also 0, the mode drops to 0 as well. For example, back 3, leg 0, mode 1 becomes back
            // 0, leg 0, mode 0.
            val newLevel = if (params.backLevel == 3) {
                if (params.legLevel == 0) {
                    params.mode = 0
                }
                0
            } else 3
            params.backLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }
        // 腰部按摩中等级
        findViewById<QMUIButton>(R.id.btnBackMassageMid).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Same toggle at middle strength (2) for the back area.
            val newLevel = if (params.backLevel == 2) {
                if (params.legLevel == 0) {
                    params.mode = 0
                }
                0
            } else 2
            params.backLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }

        // 腰部按摩低等级
        findViewById<QMUIButton>(R.id.btnBackMassageLow).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Same toggle at low strength (1) for the back area.
            val newLevel = if (params.backLevel == 1) {
                if (params.legLevel == 0) {
                    params.mode = 0
                }
                0
            } else 1
            params.backLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }

        // 腿部按摩高等级
        findViewById<QMUIButton>(R.id.btnLegMassageHigh).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Leg variant: it turns the mode off only when the back level is already 0.
            val newLevel = if (params.legLevel == 3) {
                if (params.backLevel == 0) {
                    params.mode = 0
                }
                0
            } else 3
            params.legLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }
        // 腿部按摩中等级
        findViewById<QMUIButton>(R.id.btnLegMassageMid).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Same leg toggle at middle strength.
            val newLevel = if (params.legLevel == 2) {
                if (params.backLevel == 0) {
                    params.mode = 0
                }
                0
            } else 2
            params.legLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }

        // 腿部按摩低等级
        findViewById<QMUIButton>(R.id.btnLegMassageLow).setOnClickListener {
            val params = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = params.mode
                backLevel = params.backLevel
                legLevel = params.legLevel
            }
            // Same leg toggle at low strength.
            val newLevel = if (params.legLevel == 1) {
                if (params.backLevel == 0) {
                    params.mode = 0
                }
                0
            } else 1
            params.legLevel = newLevel
            setRemoteMassageParams(params, oldParams, null)
            massageParamsLiveData.value = params
        }
    }

    /**
     * Hides the time row while still keeping its space in the layout. It also restores the default
     * duration, both as the next duration to send and as the displayed value.
     */
    private fun resetMassageTime() {
        findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.INVISIBLE
        lastMassageSettingTime = DEFAULT_MASSAGE_TIME
        massageTimeLiveData.value = lastMassageSettingTime
    }

    private fun setMemoryParams() {
        // Asks the device to store the current position as the memory preset. On success the
        // memory mode is selected without sending a WorkMode write.
        vm.invokeService(
            device!!.productKey!!,
            device!!.deviceName!!,
            "MemoryModeSave",
            "{}"
        ).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    degreeMode.value = 5
                    SnackbarExtUtils.showTipView("操作成功")
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("操作失败")
                }
            }
        }
    }

    private fun ctrlBed(area: Int, type: Int) {
        // Detaching the previous observer means only the latest lift request can show an error.
        // Responses to a press that was already replaced by its release are ignored.
        ldCtrlLift?.let { ld -> obCtrlLift?.let { ld.removeObserver(it) } }
        // Serialized as MotorType and Action. For example, area 0 and type 2 becomes
        // {"MotorType":0,"Action":2}.
        val params = LiftBedParams().also {
            it.area = area
            it.type = type
        }
        ldCtrlLift = vm.invokeService(
            device!!.productKey!!,
            device!!.deviceName!!,
            "MotorLiftCtrl",
            GsonUtils.toJson(params)
        )
        obCtrlLift = Observer<Resource<InvokeServiceBean>> {
            when (it.status) {
                Status.ERROR -> SnackbarExtUtils.showTipView("操作失败")
                else -> {
                }
            }
        }
        ldCtrlLift!!.observe(this, obCtrlLift!!)
    }

    /**
     * The caller has already set degreeMode to the new mode. Success keeps it, and an error puts
     * back oldMode.
     */
    private fun setLiftMode(mode: Int, oldMode: Int) {
        vm.setDeviceAttr(
            device!!.productKey!!,
            device!!.deviceName!!,
            "WorkMode",
            mode.toString()
        ).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    degreeMode.value = oldMode
                    SnackbarExtUtils.showTipView("操作失败")
                }
            }
        }
    }

    private fun setRemoteMassageParams(params: MassageParams, oldParams: MassageParams, time: Long?) {
        // The request is built from a copy, so the action and time fields set below never reach
        // the shared params object.
        val pp = MassageParams().apply {
            mode = params.mode
            backLevel = params.backLevel
            legLevel = params.legLevel
        }
        // Action is FALSE only when both areas are at level 0, which marks the request as turning
        // massage off.
        pp.action =
            if (pp.backLevel == 0 && pp.legLevel == 0) BaseDeviceVm.BooleanValue.FALSE.value else BaseDeviceVm.BooleanValue.TRUE.value
        // The device expects seconds. For example, 600000 ms is sent as 600, and a null time stays
        // null.
        pp.time = if (time != null) time / 1000 else null
        // Removes a null MassageTime entry whether it sits after or before another field, so
        // requests without a new duration leave that key out.
        val json = GsonUtils.toJson(pp).replace(",\"MassageTime\":null", "").replace("\"MassageTime\":null,", "")
        vm.invokeService(
            device!!.productKey!!,
            device!!.deviceName!!,
            "MassageCtrl",
            json
        ).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    // Uses the mode requested here, not a later device value. An off request hides
                    // and resets the time, and an on request shows the row and updates the label
                    // only when a time was sent.
                    if (params.mode == 0) {
                        resetMassageTime()
                    } else {
                        findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.VISIBLE
                        time?.let { massageTimeLiveData.value = it }
                    }
                }
                Status.ERROR -> {
                    dismissLoading()
                    // Restores the snapshot taken before the click. The shared object already
                    // holds the new values, so the observer redraws from the copy.
                    massageParamsLiveData.value = oldParams
                    SnackbarExtUtils.showTipView("操作失败")
                }
            }
        }
    }

    /**
     * 毫秒转换成指定精度的时间单位（先向上取整到分钟）
     *
     * @param millis    毫秒
     * @param precision 精确度
     * @return 指定精度的时间字符串
     */
    private fun millis2FitTimeSpan(millis: Long, precision: Int): String? {
        // Rounds up to whole minutes except in the first second. For example, 61000 gives 120000
        // ("2" minutes), 60500 gives 60000, and 1000 gives 60000.
        if (precision <= 0) return null
        val min = 60000L
        var time = (millis + min - 1000) / min * min
        val pre = Math.min(precision, 5)
        val units = arrayOf("天", "小时", "分", "秒", "毫秒")
        // A rounded zero, for example 0 ms, is still shown as one minute rather than an empty
        // string.
        if (time == 0L) return "1" + units[2]
        val sb = StringBuilder()
        if (time < 0) {
            sb.append("-")
            time = -millis
        }
        val unitLen = intArrayOf(86400000, 3600000, 60000, 1000, 1)
        // Walks from days down to the smallest unit allowed by the precision. Units with a zero
        // count are left out, so 3600000 gives one hour with no minutes part.
        for (i in 0 until pre) {
            if (time >= unitLen[i]) {
                val mode = time / unitLen[i]
                time -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }

    /**
     * Payload of the lift call. Area and action use the codes listed above
     * initBedDegreeViewListener.
     */
    private class LiftBedParams(
        @SerializedName("MotorType")
        var area: Int = 0,
        @SerializedName("Action")
        var type: Int = 0
    )

    /**
     * Massage state shared between the UI and the MassageCtrl payload. Mode 0 is off and 1 or 2 is
     * a pattern, and levels run from 0 (off) to 3 (high). Time is in seconds only inside the
     * request copy, and action is filled in by setRemoteMassageParams.
     */
    private class MassageParams(
        @SerializedName("BackVibrateLevel")
        var backLevel: Int = 0,
        @SerializedName("LegVibrateLevel")
        var legLevel: Int = 0,
        @SerializedName("VibrateMode")
        var mode: Int = 0,
        @SerializedName("MassageTime")
        var time: Long? = null,
        @SerializedName("Action")
        var action: Int = BaseDeviceVm.BooleanValue.FALSE.value
    )

    /**
     * Turns a press-and-hold into two remote calls: a move in one direction when the finger goes
     * down, and a stop for the same area when it lifts or the gesture is canceled.
     */
    private inner class LiftCtrlButtonTouchListener(
        val area: Int,
        val type: Int
    ) : View.OnTouchListener {


        var startTime = -1L

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // The raw action is compared, so pointer index bits from multi-touch events do not
            // match these cases.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTime = System.currentTimeMillis()
                    ctrlBed(area, type)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ctrlBed(area, 0)
                }
            }
            // Returns false, so the event is not consumed and the view's own touch handling still
            // runs.
            return false
        }

    }

}
