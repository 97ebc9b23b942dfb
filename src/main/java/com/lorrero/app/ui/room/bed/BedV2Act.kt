/*
 * Drives a smart-bed control screen: motor lift buttons, preset work modes, the light mode and its
 * auto-off schedule, and a massage mode with waist and leg strengths. Device state enters through
 * the attribute hooks inherited from DevBaseAct, both the initial load and pushed updates, and is
 * written into LiveData fields whose observers set the selected and enabled state of the buttons.
 * User taps mostly update that LiveData first, then send a service call or attribute write through
 * vm; on an ERROR result the handler puts back the value saved before the tap. Massage state is
 * one mutable MassageParams object held by massageParamsLiveData, so handlers copy the old fields
 * before changing it, and re-set the LiveData afterwards to notify observers.
 */
package com.lorrero.app.ui.room.bed

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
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
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.BottomDialogFg
import com.lorrero.app.ui.base.CenterDialogFg
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.sleep.MenuPop
import com.lorrero.app.ui.room.sleep.SleepActivity
import com.lorrero.app.ui.room.sleep.Tpair
import com.lorrero.app.ui.widget.ItemView
import com.google.gson.annotations.SerializedName
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zyyoona7.wheel.WheelView

class BedV2Act : DevBaseAct() {

    companion object {
        const val TAG = "BedV2Act"
        const val CLICK_TIME = 200L
        /**
         * Ten minutes in milliseconds; it seeds massageTime, massageTimeLiveData and
         * lastMassageSettingTime, and resetMassageTime restores all displayed and remembered
         * durations to it.
         */
        const val DEFAULT_MASSAGE_TIME = 600000L
        /**
         * Strength values sent as WaistVibrateLevel and LegVibrateLevel, where 0 means that area
         * is off; the strength buttons are selected only when the stored level equals one of these
         * three constants exactly, so any other reported level selects no button.
         */
        const val MASSAGE_STRENGTH_HIGH = 10
        const val MASSAGE_STRENGTH_MID = 7
        const val MASSAGE_STRENGTH_WEAK = 4

        fun generalIntent(context: Context, device: CommonlyUsedDevice) =
            Intent(context, BedV2Act::class.java).apply {
                putExtra("keyDevice", device)
            }

        /**
         * Shared across all instances and used only by switchStopSnore, which dereferences it with
         * !!, so a caller must assign it before that call.
         */
        var devVm: DevVm? = null

        /**
         * Place values matched by findBedDeviceByPlace, one array per bed side.
         */
        private val PLACE_LEFT_BED = arrayOf("upper_left", "lower_left")
        private val PLACE_RIGHT_BED = arrayOf("upper_right", "lower_right")

        /**
         * Sends the stop-snore switch change and watches the result with observeForever, so the
         * observer is not tied to any lifecycle; LOADING and SUCCESS do nothing, leaving the
         * switch as the user set it.
         */
        fun switchStopSnore(productKey: String, deviceName: String, current: Boolean, any: ItemView) {
            devVm!!.switchStopSnore(productKey, deviceName, current)
                .observeForever {
                    when (it.status) {
                        Status.LOADING -> {

                        }
                        Status.ERROR -> {
                            // Puts the switch inside the given ItemView back to its state before
                            // the toggle, so after a failed request the UI matches the device
                            // again.
                            any.findViewById<SwitchCompat>(R.id.item_switch).isChecked = !current
                            SnackbarExtUtils.showTipView(it.message.toString())
                        }
                        Status.SUCCESS -> {

                        }
                    }

                }
        }

    }

    /**
     * Request and observer of the most recent motor lift command, kept so ctrlBed can detach the
     * previous observer before it issues the next command.
     */
    private var ldCtrlLift: LiveData<out Resource<InvokeServiceBean>>? = null
    private var obCtrlLift: Observer<in Resource<InvokeServiceBean>>? = null

    /**
     * Current preset work mode as reported by the WorkMode attribute; 0 matches none of the eight
     * mode views, so no preset button is selected.
     */
    private val degreeMode = MutableLiveData<Int>(0)
    /**
     * Light mode used by the three light views: 0 selects tvLightOff, 1 tvLightOn, 2 tvLightAuto.
     */
    private val lightMode = MutableLiveData<Int>(0)

    /**
     * Cached auto-off schedule. It is filled from device attributes in updateLightAutoOffParams
     * and after a successful save in updateLightAutoParams, and it seeds the wheels when the
     * schedule dialog opens.
     */
    private var lightDelayedMinutes = 0
    private var lightStartHour = 0
    private var lightStartMinute = 0
    private var lightEndHour = 0
    private var lightEndMinute = 0

    override fun initViewListener() {
        super.initViewListener()
        val toSleepCenter = findViewById<QMUIFrameLayout>(R.id.toDataCenterContainer)
        toSleepCenter.setClick {
            // Each related device becomes a (nickName, deviceName) pair; the !! throws if either
            // is null. onHandleDevDetail hides this container when the list is null or empty.
            val list = arrayListOf<Tpair>()
            detailBean?.relationDeviceList?.forEach { ld ->
                list.add(Tpair(ld.nickName!!, ld.deviceName!!))
            }
            val intent = Intent(this, SleepActivity::class.java)
            intent.putParcelableArrayListExtra("DeviceList", list)
            startActivity(intent)
        }
        initBedDegreeViewListener()
        initBedDegreeModeViewListener()
        initLightModeViewListener()
        initMassageModeViewListener()
    }

    /**
     * Returns the first device whose place is in places; null when the list is null or nothing
     * matches.
     */
    private fun findBedDeviceByPlace(
        list: List<CommonlyUsedDevice>?, places: Array<String>
    ): CommonlyUsedDevice? = list?.firstOrNull { places.contains(it.place) }

    /**
     * 更多
     */
    override fun onMore() {
        // Does nothing while device is null; the footer is passed as a class name string.
        device?.let {
            DevMoreLauch.lauch(
                context = this, device = it,
                footer = "com.lorrero.app.ui.more.BedFooterFragment"
            )
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        degreeMode.observe(this, Observer {
            // Each preset view is selected only for its own mode value, so at most one is selected
            // at a time; for example 12 selects tvLeftMemoryMode and 0 selects none.
            findViewById<QMUIAlphaTextView>(R.id.tvGoodHealthMode).isSelected = it == 2
            findViewById<QMUIAlphaTextView>(R.id.tvLieDownMode).isSelected = it == 1
            findViewById<QMUIAlphaTextView>(R.id.tvLeftMemoryMode).isSelected = it == 12
            findViewById<QMUIAlphaTextView>(R.id.tvLeftViewingMode).isSelected = it == 8
            findViewById<QMUIAlphaTextView>(R.id.tvLeftRelieveSnoringMode).isSelected = it == 10
            findViewById<QMUIAlphaTextView>(R.id.tvRightMemoryMode).isSelected = it == 13
            findViewById<QMUIAlphaTextView>(R.id.tvRightViewingMode).isSelected = it == 9
            findViewById<QMUIAlphaTextView>(R.id.tvRightRelieveSnoringMode).isSelected = it == 11
        })
        lightMode.observe(this, Observer {
            findViewById<QMUIAlphaTextView>(R.id.tvLightOn).isSelected = it == 1
            findViewById<QMUIAlphaTextView>(R.id.tvLightOff).isSelected = it == 0
            findViewById<QMUIAlphaTextView>(R.id.tvLightAuto).isSelected = it == 2
        })

        massageTimeLiveData.observe(this, Observer {
            val tvRemainedTime = findViewById<TextView>(R.id.tvMassageTime)
            // Shows the remaining time rounded up to whole minutes, with at most four units.
            tvRemainedTime.text = millis2FitTimeSpan(it, 4)
        })
        massageParamsLiveData.observe(this, Observer { params ->
            findViewById<QMUIButton>(R.id.btnSuStainShake).isSelected =
                1 == params.mode
            findViewById<QMUIButton>(R.id.btnRegularShake).isSelected =
                2 == params.mode
            findViewById<QMUIButton>(R.id.btnWaistMassageHigh).isSelected =
                MASSAGE_STRENGTH_HIGH == params.waistLevel
            findViewById<QMUIButton>(R.id.btnWaistMassageMid).isSelected =
                MASSAGE_STRENGTH_MID == params.waistLevel
            findViewById<QMUIButton>(R.id.btnWaistMassageLow).isSelected =
                MASSAGE_STRENGTH_WEAK == params.waistLevel
            findViewById<QMUIButton>(R.id.btnLegMassageHigh).isSelected =
                MASSAGE_STRENGTH_HIGH == params.legLevel
            findViewById<QMUIButton>(R.id.btnLegMassageMid).isSelected =
                MASSAGE_STRENGTH_MID == params.legLevel
            findViewById<QMUIButton>(R.id.btnLegMassageLow).isSelected =
                MASSAGE_STRENGTH_WEAK == params.legLevel

            // Strength buttons and their labels are enabled only while a massage mode is active;
            // with mode 0 the user must first pick a mode, which then sets both levels to the weak
            // default.
            val isEnableToSetMassageStrength = 0 != params.mode
            findViewById<TextView>(R.id.tvWaistMassageLabel).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnWaistMassageHigh).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnWaistMassageMid).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnWaistMassageLow).isEnabled = isEnableToSetMassageStrength
            findViewById<TextView>(R.id.tvLegMassageLabel).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnLegMassageHigh).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnLegMassageMid).isEnabled = isEnableToSetMassageStrength
            findViewById<QMUIButton>(R.id.btnLegMassageLow).isEnabled = isEnableToSetMassageStrength
        })
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        // The light schedule is read on both the initial attribute load and pushed updates, so the
        // cached values follow the device in either case.
        updateLightAutoOffParams(item)
    }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        super.onHandleDevAttrForPush(item)
        updateLightAutoOffParams(item)
    }

    override fun onHandleDevDetail(item: DeviceDetailBean?) {
        super.onHandleDevDetail(item)
        // Hidden when there are no related devices, so the click handler in initViewListener
        // cannot open SleepActivity with an empty list.
        findViewById<QMUIFrameLayout>(R.id.toDataCenterContainer).visibility =
            if (detailBean?.relationDeviceList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateLightAutoOffParams(item: DeviceAttrBeanItem) {
        // The !! throws if the key is null. Keys other than the three light schedule keys are
        // ignored.
        when (item.deviceAttrKey!!) {
            "LtAutoCloseTime" -> {
                lightDelayedMinutes = item.deviceAttrValue.toInt()
            }
            "LtAutoModeStartTime" -> {
                item.deviceAttrValue.trim().let {
                    // Times arrive as four characters, hours then minutes: "2230" gives hour 22
                    // and minute 30. Any other length leaves the previous values unchanged.
                    if (it.length == 4) {
                        lightStartHour = it.substring(0, 2).toInt()
                        lightStartMinute = it.substring(2).toInt()
                    }
                }
            }
            "LtAutoModeEndTime" -> {
                item.deviceAttrValue.trim().let {
                    if (it.length == 4) {
                        lightEndHour = it.substring(0, 2).toInt()
                        lightEndMinute = it.substring(2).toInt()
                    }
                }
            }
        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        // The LiveData value object is changed in place, field by field, and only published once
        // at the end, so observers see one consistent update.
        val massageParams = massageParamsLiveData.value!!
        bean.forEach {
            // Each attribute is parsed on its own; a value that fails toInt or toLong throws, is
            // caught, and only that key is skipped, while the rest of the batch still applies.
            try {
                when (it.deviceAttrKey) {
                    "LegVibrateStrength" -> massageParams.legLevel = it.deviceAttrValue.toInt()
                    "MassageLeftTime" -> massageTime = it.deviceAttrValue.toLong() * 1000
                    "WorkMode" -> degreeMode.value = it.deviceAttrValue.toInt()
                    "WaistVibrateStrength" -> massageParams.waistLevel =
                        it.deviceAttrValue.toInt()
                    "LightWorkMode" -> lightMode.postValue(it.deviceAttrValue.toInt())
                    "MassageMode" -> massageParams.mode = it.deviceAttrValue.toInt()
                }
            } catch (e: Exception) {
            }

        }

        // Re-setting the same object is what notifies observers, because the fields were changed
        // without touching the LiveData.
        massageParamsLiveData.value = massageParams
        // With no massage mode the time row is hidden and reset to the default. Otherwise it shows
        // the device's remaining time, which MassageLeftTime gives in seconds: 300 becomes 300000
        // ms.
        if (0 == massageParams.mode) {
            resetMassageTime()
        } else {
            findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.VISIBLE
            massageTimeLiveData.value = massageTime
        }
    }

    override fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.afterHandleDevAttrForPush(list)
        // Pushed updates may carry only some keys, so the mode and time branches check the current
        // mode before they change the time row.
        val massageParams = massageParamsLiveData.value!!
        list.forEach {
            try {
                when (it.deviceAttrKey) {
                    "LegVibrateStrength" -> massageParams.legLevel = it.deviceAttrValue.toInt()
                    "MassageLeftTime" -> {
                        massageTime = it.deviceAttrValue.toLong() * 1000
                        // The remaining time is always stored, but it is shown only while a mode
                        // is active; the MassageMode branch shows the stored value later if the
                        // mode turns on.
                        if (0 != massageParams.mode) {
                            massageTimeLiveData.value = massageTime
                        }
                    }
                    "WorkMode" -> degreeMode.value = it.deviceAttrValue.toInt()
                    "WaistVibrateStrength" -> massageParams.waistLevel =
                        it.deviceAttrValue.toInt()
                    "LightWorkMode" -> lightMode.postValue(it.deviceAttrValue.toInt())
                    "MassageMode" -> {
                        val massageMode = it.deviceAttrValue.toInt()
                        // Only the change from off to on reveals the time row, and it publishes
                        // the stored time only when that time is positive. A change to 0 resets
                        // the row. A change between two active modes leaves the row alone.
                        if (0 == massageParams.mode && 0 != massageMode) {
                            findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.VISIBLE
                            if (massageTime > 0) {
                                massageTimeLiveData.value = massageTime
                            }
                        } else if (0 == massageMode) {
                            resetMassageTime()
                        }
                        // The mode is assigned after the comparison because the checks above need
                        // the previous mode.
                        massageParams.mode = massageMode
                    }
                }
            } catch (e: Exception) {
            }
        }

        massageParamsLiveData.value = massageParams
    }

    private fun initBedDegreeViewListener() {
        // Each pair of buttons drives one area, using the codes of LiftBedParams: area 0, 1 or 2,
        // with type 2 to raise and type 1 to lower while the button is held.
        findViewById<AppCompatImageView>(R.id.ivAddLeftBackDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(0, 2)
            )
        findViewById<AppCompatImageView>(R.id.ivSubtractLeftBackDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(0, 1)
            )
        findViewById<AppCompatImageView>(R.id.ivAddRightBackDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(1, 2)
            )
        findViewById<AppCompatImageView>(R.id.ivSubtractRightBackDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(1, 1)
            )
        findViewById<AppCompatImageView>(R.id.ivAddLegDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(2, 2)
            )
        findViewById<AppCompatImageView>(R.id.ivSubtractLegDegree)
            .setOnTouchListener(
                LiftCtrlButtonTouchListener(2, 1)
            )
    }

    private fun initLightModeViewListener() {
        // The new mode is shown at once, and setLightMode returns to curMode on ERROR. Tapping the
        // mode that is already selected sends nothing.
        findViewById<QMUIAlphaTextView>(R.id.tvLightOn).setOnClickListener {
            val curMode = lightMode.value!!
            if (curMode != 1) {
                lightMode.value = 1
                setLightMode(lightMode.value!!, curMode)
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLightOff).setOnClickListener {
            val curMode = lightMode.value!!
            if (curMode != 0) {
                lightMode.value = 0
                setLightMode(lightMode.value!!, curMode)
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLightAuto).setOnClickListener {
            val curMode = lightMode.value!!
            if (curMode != 2) {
                lightMode.value = 2
                setLightMode(lightMode.value!!, curMode)
            }
        }
        // Opens the schedule dialog with the cached values, which are either the device's last
        // report or the last schedule saved successfully.
        findViewById<AppCompatImageView>(R.id.ivSetLightTime).setClick {
            showLightAutoOffParamsSetting(
                lightDelayedMinutes,
                lightStartHour, lightStartMinute,
                lightEndHour, lightEndMinute,
            )
        }
    }

    private fun showLightAutoOffParamsSetting(
        iDelayed: Int,
        iStartHour: Int, iStartMinute: Int,
        iEndHour: Int, iEndMinute: Int
    ) {
        BottomDialogFg.Builder(R.layout.dlg_set_bed_ai_light_time)
            .customViewInitializer(
                bedLightTimeViewInitializer(
                    iDelayed,
                    this,
                    iStartHour, iStartMinute,
                    iEndHour, iEndMinute
                )
            )
            .onCancelClickListener(R.id.btn1)
            .onConfirmClickListener(R.id.btn2) {
                // The five wheels hold numeric strings; their selections are parsed and sent as
                // one schedule, and the cache changes only if the save succeeds.
                val wvLightCloseTime = dialog!!.findViewById<WheelView<String>>(R.id.wvDelay)
                val wvStartHour = dialog!!.findViewById<WheelView<String>>(R.id.wvStartHour)
                val wvStartMinute = dialog!!.findViewById<WheelView<String>>(R.id.wvStartMinute)
                val wvEndHour = dialog!!.findViewById<WheelView<String>>(R.id.wvEndHour)
                val wvEndMinute = dialog!!.findViewById<WheelView<String>>(R.id.wvEndMinute)
                updateLightAutoParams(
                    (wvLightCloseTime.selectedItemData as String).toInt(),
                    (wvStartHour.selectedItemData as String).toInt(),
                    (wvStartMinute.selectedItemData as String).toInt(),
                    (wvEndHour.selectedItemData as String).toInt(),
                    (wvEndMinute.selectedItemData as String).toInt()
                )
            }
            .build()
            .show(supportFragmentManager, "set_bed_ai_light_time")
    }

    private fun bedLightTimeViewInitializer(
        iDelayed: Int,
        act: BedV2Act, iStartHour: Int, iStartMinute: Int, iEndHour: Int, iEndMinute: Int
    ) = LightAutoOffSettingInit(iDelayed, act, iStartHour, iStartMinute, iEndHour, iEndMinute)

    private fun initBedDegreeModeViewListener() {
        // Every preset view toggles: a tap on another mode requests that mode, and a tap on the
        // active mode requests 0. The current value is passed as oldMode so setLiftMode can roll
        // back. For example, with mode 8 a tap on tvLeftViewingMode requests 0, and an error
        // restores 8.
        findViewById<QMUIAlphaTextView>(R.id.tvGoodHealthMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 2) {
                setLiftMode(2, degreeMode.value ?: 0)
                degreeMode.value = 2
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLieDownMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 1) {
                setLiftMode(1, degreeMode.value ?: 0)
                degreeMode.value = 1
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        // A long press saves the current position as the left memory preset. Returning true
        // consumes the long press, so the click listener below does not also switch modes.
        findViewById<QMUIAlphaTextView>(R.id.tvLeftMemoryMode).setOnLongClickListener {
            setMemoryParams(true)
            true
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLeftMemoryMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 12) {
                setLiftMode(12, degreeMode.value ?: 0)
                degreeMode.value = 12
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLeftViewingMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 8) {
                setLiftMode(8, degreeMode.value ?: 0)
                degreeMode.value = 8
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvLeftRelieveSnoringMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 10) {
                setLiftMode(10, degreeMode.value ?: 0)
                degreeMode.value = 10
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvRightMemoryMode).setOnLongClickListener {
            setMemoryParams(false)
            true
        }
        findViewById<QMUIAlphaTextView>(R.id.tvRightMemoryMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 13) {
                setLiftMode(13, degreeMode.value ?: 0)
                degreeMode.value = 13
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvRightViewingMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 9) {
                setLiftMode(9, degreeMode.value ?: 0)
                degreeMode.value = 9
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvRightRelieveSnoringMode).setOnClickListener {
            val curMode = degreeMode.value
            if (curMode != 11) {
                setLiftMode(11, degreeMode.value ?: 0)
                degreeMode.value = 11
            } else {
                setLiftMode(0, degreeMode.value ?: 0)
                degreeMode.value = 0
            }
        }
    }

    /**
     * Duration sent when massage starts from the off state; resetMassageTime sets it back to the
     * default whenever massage turns off.
     */
    var lastMassageSettingTime = DEFAULT_MASSAGE_TIME

    /**
     * Serialized by Gson under the SerializedName keys as the MassageCtrl input. time is null
     * unless a duration is sent, and setRemoteMassageParams fills it in seconds.
     */
    internal class MassageParams(
        @SerializedName("VibrateMode")
        var mode: Int = 0,
        @SerializedName("WaistVibrateLevel")
        var waistLevel: Int = 0,
        @SerializedName("LegVibrateLevel")
        var legLevel: Int = 0,
        @SerializedName("Action")
        var action: Int = BaseDeviceVm.BooleanValue.FALSE.value,
        @SerializedName("MassageTime")
        var time: Long? = null
    )

    private val menuPop: MenuPop by lazy { MenuPop(this) }
    /**
     * Starts with mode and both levels at 0, so nothing is selected and the strength buttons are
     * disabled until the device reports otherwise.
     */
    internal val massageParamsLiveData =
        MutableLiveData<MassageParams>(MassageParams())
    internal val massageTimeLiveData =
        MutableLiveData<Long>(DEFAULT_MASSAGE_TIME)
    /**
     * Last remaining massage time in milliseconds reported by the device; it is kept even while
     * massage is off, so it can be shown when a mode turns on.
     */
    private var massageTime = DEFAULT_MASSAGE_TIME

    private fun initMassageModeViewListener() {
        // Opens the duration dialog; its seek bar setup and confirm handling are delegated to
        // MassageSeekBarInit and MassageSettingConfirm, both given this activity.
        findViewById<TextView>(R.id.btnEditMassageTime).setClick {
            CenterDialogFg.Builder(R.layout.dialog_content_set_bed_massage_time)
                .customViewInitializer(MassageSeekBarInit(this))
                .onConfirmClickListener(R.id.btnConfirm, MassageSettingConfirm(this))
                .onCancelClickListener(com.dranovex.ez.R.id.btnCancel)
                .build().show(supportFragmentManager, "setTimeDialog")
        }
        findViewById<QMUIButton>(R.id.btnSuStainShake).setOnClickListener {
            // This is the object held by the LiveData itself, not a copy, so every change below
            // also changes the current state.
            val desParams = massageParamsLiveData.value!!
            // A separate snapshot of the fields before the change; it is the only record
            // setRemoteMassageParams can restore on ERROR, since desParams is changed in place.
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }

            if (1 != desParams.mode) {
                // Starting from off sets both strengths to the weak default and sends
                // lastMassageSettingTime. Switching from mode 2 keeps both strengths and sends no
                // time.
                val toDefaultMode = 0 == desParams.mode
                if (toDefaultMode) {
                    desParams.waistLevel = MASSAGE_STRENGTH_WEAK
                    desParams.legLevel = MASSAGE_STRENGTH_WEAK
                }
                desParams.mode = 1
                //如果上一模式是OFF， 则设置的时间就等于上一次设置的时间
                setRemoteMassageParams(
                    desParams, oldParams,
                    if (toDefaultMode) lastMassageSettingTime else null
                )
            } else {  // 强度 & 模式 -> 0
                // Tapping the active mode turns massage fully off: both strengths and the mode go
                // to 0, so the request carries action FALSE.
                desParams.waistLevel = 0
                desParams.legLevel = 0
                desParams.mode = 0
                setRemoteMassageParams(desParams, oldParams, null)
            }

            // Publishes at once without waiting for the response; the observer in
            // setRemoteMassageParams undoes this on ERROR.
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnRegularShake).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            if (2 != desParams.mode) { // 强度 & 模式 -> 正常按摩
                val toDefaultMode = 0 == desParams.mode
                if (toDefaultMode) {
                    desParams.waistLevel = MASSAGE_STRENGTH_WEAK
                    desParams.legLevel = MASSAGE_STRENGTH_WEAK
                }
                desParams.mode = 2
                //如果上一模式是OFF， 则设置的时间就等于上一次设置的时间
                setRemoteMassageParams(
                    desParams,
                    oldParams,
                    if (toDefaultMode) lastMassageSettingTime
                    else null
                )
            } else {  // 强度 & 模式 -> 0
                desParams.waistLevel = 0
                desParams.legLevel = 0
                desParams.mode = 0
                setRemoteMassageParams(desParams, oldParams, null)
            }
            massageParamsLiveData.value = desParams
        }
        // Strength buttons toggle: a different level is set directly, and the selected level drops
        // to 0. The mode is cleared only when the other area is already 0. Example: waist 10, leg
        // 0, mode 1, tap waist high, and the result is waist 0 and mode 0; that response then
        // resets the time row.
        findViewById<QMUIButton>(R.id.btnWaistMassageHigh).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_HIGH != desParams.waistLevel) { // 仅设置强度 -> 高
                newLevel = MASSAGE_STRENGTH_HIGH
            } else {  // 强度 -> 0
                newLevel = 0
                // Massage stays on with one area at 0 while the other area still has a strength.
                if (0 == desParams.legLevel) {
                    desParams.mode = 0
                }
            }
            desParams.waistLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnWaistMassageMid).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_MID != desParams.waistLevel) { // 仅设置强度 -> 中
                newLevel = MASSAGE_STRENGTH_MID
            } else {  // 强度 -> 0
                newLevel = 0
                if (0 == desParams.legLevel) {
                    desParams.mode = 0
                }
            }
            desParams.waistLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnWaistMassageLow).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_WEAK != desParams.waistLevel) { // 仅设置强度 -> 低
                newLevel = MASSAGE_STRENGTH_WEAK
            } else {  // 强度 -> 0
                newLevel = 0
                if (0 == desParams.legLevel) {
                    desParams.mode = 0
                }
            }
            desParams.waistLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnLegMassageHigh).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_HIGH != desParams.legLevel) { // 仅设置强度 -> 高
                newLevel = MASSAGE_STRENGTH_HIGH
            } else {  // 强度 -> 0
                newLevel = 0
                if (0 == desParams.waistLevel) {
                    desParams.mode = 0
                }
            }
            desParams.legLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnLegMassageMid).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_MID != desParams.legLevel) { // 仅设置强度 -> 中
                newLevel = MASSAGE_STRENGTH_MID
            } else {  // 强度 -> 0
                newLevel = 0
                if (0 == desParams.waistLevel) {
                    desParams.mode = 0
                }
            }
            desParams.legLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
        findViewById<QMUIButton>(R.id.btnLegMassageLow).setOnClickListener {
            val desParams = massageParamsLiveData.value!!
            val oldParams = MassageParams().apply {
                mode = desParams.mode
                waistLevel = desParams.waistLevel
                legLevel = desParams.legLevel
            }
            val newLevel: Int
            if (MASSAGE_STRENGTH_WEAK != desParams.legLevel) { // 仅设置强度 -> 低
                newLevel = MASSAGE_STRENGTH_WEAK
            } else {  // 强度 -> 0
                newLevel = 0
                if (0 == desParams.waistLevel) {
                    desParams.mode = 0
                }
            }
            desParams.legLevel = newLevel
            setRemoteMassageParams(desParams, oldParams, null)
            massageParamsLiveData.value = desParams
        }
    }

    private fun updateLightAutoParams(
        iDelayed: Int, iHourStart: Int, iMinuteStart: Int, iHourEnd: Int, iMinuteEnd: Int
    ) {
        // AutoCloseTime goes into the JSON unquoted, as a number, while start and end are quoted
        // strings made by joining the hour and minute parts; updateLightAutoOffParams reads those
        // attributes back only when they are four characters long.
        val delayStr = iDelayed.getNumFormat()
        val startTimeStr = iHourStart.getNumFormat() + iMinuteStart.getNumFormat()
        val endTimeStr = iHourEnd.getNumFormat() + iMinuteEnd.getNumFormat()
        val inputParams = """
                {"AutoCloseTime":$delayStr, "StartTime":"$startTimeStr", "EndTime":"$endTimeStr"}
            """.trimIndent()
        // Each save calls vm.invokeService again and observes the returned LiveData with this
        // activity as lifecycle owner.
        vm.invokeService(device!!.productKey!!, device!!.deviceName!!, "LtParamSet", inputParams)
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(it.message?.toString() ?: "网络错误")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        // The cache is updated only on SUCCESS, so a failed save leaves the dialog
                        // reopening with the values it had before.
                        lightDelayedMinutes = iDelayed
                        lightStartHour = iHourStart
                        lightStartMinute = iMinuteStart
                        lightEndHour = iHourEnd
                        lightEndMinute = iMinuteEnd
                        SnackbarExtUtils.showTipView("操作成功")
                    }
                }
            })
    }

    /**
     * Turning massage off also forgets any duration sent earlier, so the next start from off sends
     * the ten-minute default.
     */
    private fun resetMassageTime() {
        lastMassageSettingTime = DEFAULT_MASSAGE_TIME
        // INVISIBLE rather than GONE keeps the row's space in the layout, so the controls below do
        // not move when massage turns off.
        findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility = View.INVISIBLE
        massageTimeLiveData.value = DEFAULT_MASSAGE_TIME
    }

    /**
     * memoryDir 0 saves the left memory preset and 1 the right one.
     */
    private fun setMemoryParams(left: Boolean) {
        vm.invokeService(
            device!!.productKey!!, device!!.deviceName!!,
            "MemoryModeSave", """{"memoryDir":${if (left) 0 else 1}}"""
        )
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("操作失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        // A successful save marks the matching memory preset as the active mode
                        // without sending a WorkMode write.
                        degreeMode.value =
                            if (left) 12 else 13
                        SnackbarExtUtils.showTipView("操作成功")
                    }
                }
            })
    }

    /**
     * Lift command body sent as JSON under MotorType and Action; ctrlBed always supplies both
     * values.
     */
    private class LiftBedParams(
        @SerializedName("MotorType")
        val area: Int = 2, // 0- 左床板, 1- 右床板, 2- 小腿区域
        @SerializedName("Action")
        val type: Int = 0, // 0-停止调节, 1-放平, 2-抬起
    )

    /**
     * A press sends the button's raise or lower command, and release or cancel sends type 0 for
     * the same area, so the motor moves only while the button is held.
     */
    private inner class LiftCtrlButtonTouchListener(val area: Int, val type: Int) : View.OnTouchListener {
        var startTime: Long = -1
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTime = System.currentTimeMillis()
                    ctrlBed(area, type)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ctrlBed(area, 0)
                }
            }
            // Because the event is not consumed here, ACTION_UP and ACTION_CANCEL reach this
            // listener only if the view itself handles ACTION_DOWN, for example by being
            // clickable.
            return false
        }
    }

    private fun ctrlBed(area: Int, type: Int) {
        // Detaching the previous observer means only the newest command can show a failure tip;
        // otherwise the press and release requests of one gesture would each keep reporting.
        ldCtrlLift?.let { liveData -> obCtrlLift?.let { observer -> liveData.removeObserver(observer) } }
        val params = LiftBedParams(area = area, type = type)
        ldCtrlLift = vm.invokeService(
            device!!.productKey!!, device!!.deviceName!!,
            "MotorLiftCtrl", GsonUtils.toJson(params)
        )
        // Only ERROR gives feedback; lift commands show no loading dialog, so a held button is not
        // covered by one.
        obCtrlLift = Observer {
            when (it.status) {
                Status.LOADING -> {

                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败")
                }
                Status.SUCCESS -> {

                }
            }
        }
        ldCtrlLift!!.observe(this, obCtrlLift!!)
    }

    /**
     * Writes the WorkMode attribute directly rather than calling a service. The caller has already
     * changed degreeMode, and ERROR restores oldMode.
     */
    private fun setLiftMode(mode: Int, oldMode: Int) {
        vm
            .setDeviceAttr(
                device!!.productKey!!, device!!.deviceName!!,
                "WorkMode", mode.toString()
            )
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        // Rolls the selection back to the mode the caller had before the tap.
                        degreeMode.value = oldMode
                        SnackbarExtUtils.showTipView("操作失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                }
            })
    }

    /**
     * Sends the mode as the action value of the LightCtrl service; 0, 1 and 2 match the three
     * light views.
     */
    private fun setLightMode(mode: Int, oldMode: Int) {
        val params = """{"action": $mode}"""
        vm
            .invokeService(
                device!!.productKey!!,
                device!!.deviceName!!,
                "LightCtrl", params
            )
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        lightMode.value = oldMode
                        SnackbarExtUtils.showTipView("操作失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                }
            })
    }

    internal fun setRemoteMassageParams(
        inParams: MassageParams, oldParams: MassageParams, time: Long?
    ) {
        // Builds a fresh object so the caller's instance is not touched. action is TRUE unless
        // both strengths are 0, and a duration in milliseconds is sent in seconds: 600000 becomes
        // 600.
        val params = MassageParams(
            mode = inParams.mode,
            waistLevel = inParams.waistLevel,
            legLevel = inParams.legLevel,
            action = if (0 == inParams.waistLevel && 0 == inParams.legLevel)
                BaseDeviceVm.BooleanValue.FALSE.value
            else
                BaseDeviceVm.BooleanValue.TRUE.value,
            time = time?.let { it / 1000 }
        )
        // Removes the MassageTime entry if it was serialized as null, whether it follows or comes
        // before another field, so a request without a duration carries no time key.
        val inputParams = GsonUtils.toJson(params)
            .replace(",\"MassageTime\":null", "")
            .replace("\"MassageTime\":null,", "")
        vm
            .invokeService(
                device!!.productKey!!, device!!.deviceName!!,
                "MassageCtrl", inputParams
            )
            .observe(this@BedV2Act, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        // Restores the snapshot taken before the tap, which puts the buttons back
                        // into their earlier state.
                        massageParamsLiveData.value = oldParams
                        SnackbarExtUtils.showTipView("操作失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        // On success, mode 0 hides and resets the time row. Any other mode shows
                        // the row, and publishes a time only when one was sent, so a mode switch
                        // between two active modes keeps the displayed countdown.
                        if (0 == inParams.mode) {
                            resetMassageTime()
                        } else {
                            findViewById<LinearLayout>(R.id.llMassageTimeContainer).visibility =
                                View.VISIBLE
                            time?.let {
                                massageTimeLiveData.value = it
                            }
                        }
                    }
                }
            })
    }

    /**
     * Builds a label from day, hour, minute, second and millisecond units, adding a unit only when
     * its count is nonzero; it returns null for a precision of zero or less.
     */
    private fun millis2FitTimeSpan(millis: Long, precision: Int): String? {
        if (precision <= 0) return null
        // round up to whole minutes
        var restMillis = (59000 + millis) / 1000 / 60 * 1000 * 60
        // Capping at 5 keeps the loop inside the five-element unit arrays.
        val precision = precision.coerceAtMost(5)
        val units = arrayOf("天", "小时", "分", "秒", "毫秒")
        // Positive input below one second rounds down to zero here and is shown as one minute.
        // Example: 61000 ms becomes (59000 + 61000) / 1000 / 60 = 2, that is 120000 ms, shown as 2
        // minutes.
        if (restMillis == 0L) return 1.toString() + units[2]
        val sb = StringBuilder()
        // For a negative result the magnitude comes from the unrounded millis, with a minus sign
        // in front.
        if (restMillis < 0) {
            sb.append("-")
            restMillis = -millis
        }
        // Milliseconds per day, hour, minute, second and millisecond, in the same order as units.
        val unitLen = intArrayOf(86400000, 3600000, 60000, 1000, 1)
        // Greedy split from the largest unit: 3720000 ms gives 1 hour, leaving 120000, then 2
        // minutes. After rounding, positive input never has seconds left.
        for (i in 0 until precision) {
            if (restMillis >= unitLen[i]) {
                val mode = restMillis / unitLen[i]
                restMillis -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }

    override fun getOfflineDrawable() = R.drawable.devicepage_pic_bed_offline

    override fun getLayoutId() = R.layout.act_ctrl_bed_v2

    override fun needRefresh() = false

    override fun refreshWhenReceivedPushMessage() = false
}
