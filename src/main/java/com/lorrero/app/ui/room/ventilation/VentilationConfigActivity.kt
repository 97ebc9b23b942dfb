/*
 * Shows and edits one device's ventilation settings in either auto mode or manual mode. The mode
 * depends on which entity the start overloads put in the Intent. initData reads that entity and
 * the device, sets each switch row, value row and seek bar from its fields, and passes the device
 * to VentilationVM. initView hides the rows auto mode lacks and sets the titles. initViewListener
 * writes every user change straight back into the same entity object, and Save sends that mutated
 * object through onSetAutoParams or onSetManuParams.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.data.vm.device.VentilationVM
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.layout.QMUIButton

class VentilationConfigActivity : BaseAct() {

    companion object {
        /**
         * Intent extra keys. Both overloads write DEV, but each writes only one mode key, so a
         * screen opened through start has exactly one of mAutoParam and mManualParam non-null.
         */
        private const val AUTO_PARAM = "mAutoParam"
        private const val MANUAL_PARAM = "mManualParam"
        private const val DEV = "dev"

        @JvmStatic
        fun start(context: Context, dev: CommonlyUsedDevice, entity: VentilationVM.AutoModeEntity) {
            val intent = Intent(context, VentilationConfigActivity::class.java)
                .putExtra(AUTO_PARAM, entity)
                .putExtra(DEV, dev)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, dev: CommonlyUsedDevice, entity: VentilationVM.ManuModeEntity) {
            val intent = Intent(context, VentilationConfigActivity::class.java)
                .putExtra(DEV, dev)
                .putExtra(MANUAL_PARAM, entity)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first access. The as? cast gives null when the extra is absent or holds another
     * type, and that null is what every mode branch below tests. The listeners then mutate this
     * same object, and Save sends it as it stands.
     */
    private val mAutoParam: VentilationVM.AutoModeEntity? by lazy {
        intent.getSerializableExtra(AUTO_PARAM) as? VentilationVM.AutoModeEntity
    }
    private val mManualParam: VentilationVM.ManuModeEntity? by lazy {
        intent.getSerializableExtra(MANUAL_PARAM) as? VentilationVM.ManuModeEntity
    }

    /**
     * Created on first use through BaseAct's getVM. In initData that first use is the DEV
     * assignment at the end.
     */
    private val ventilationVM: VentilationVM by lazy {
        getVM(VentilationVM::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_ventilation_config
    override fun isImmersedStateBarNeeded(): Boolean = true

    /**
     * Copies the entity's fields into the widgets. Rows such as sw_heater appear in both modes, so
     * whichever branch runs decides which fields they show.
     */
    override fun initData() {
        super.initData()
        mAutoParam?.run {
            LogUtils.e(GsonUtils.toJson(this))
            // Each VentilationConfigView row has an inner SwitchCompat with id sw_config_switch.
            // The switch is checked only when the field equals OP.OPEN's value, so any other value
            // shows it off.
            findViewById<VentilationConfigView>(R.id.sw_heater).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfAutoWarmSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfAutoWarmTime)
            }
            findViewById<VentilationConfigView>(R.id.sw_aromatherapy).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfAutoAromaSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfAutoAromaInterval)
            }
            findViewById<VentilationConfigView>(R.id.sw_drying).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfAutoHumSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfAutoHumPer)
            }
            findViewById<VentilationConfigView>(R.id.sw_dehumidification).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfAutoAntiHumSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfAutoAntiHumPer)
            }
        }
        mManualParam?.run {
            LogUtils.e(GsonUtils.toJson(this))
            // The two labels are set independently, so a mode value that matches neither Cycle
            // value leaves both unselected. The seek bar receives the raw mode number as its
            // progress.
            findViewById<TextView>(R.id.tv_cycle_out).isSelected =
                mXfManuCycleMode == BaseDeviceVm.Cycle.OUT.value
            findViewById<TextView>(R.id.tv_cycle_in).isSelected =
                mXfManuCycleMode == BaseDeviceVm.Cycle.IN.value
            findViewById<RangeSeekBar>(R.id.rsb_cycle).setProgress(mXfManuCycleMode.toFloat())

            // Only the label whose Level value equals the stored wind speed is selected. The same
            // number becomes the seek bar progress, which the wind-speed listener maps as 1 low, 2
            // middle and 3 high.
            findViewById<TextView>(R.id.tv_wind_speed_low).isSelected =
                mXfManuWindSpeed == BaseDeviceVm.Level.LOW.value
            findViewById<TextView>(R.id.tv_wind_speed_middle).isSelected =
                mXfManuWindSpeed == BaseDeviceVm.Level.MIDDLE.value
            findViewById<TextView>(R.id.tv_wind_speed_high).isSelected =
                mXfManuWindSpeed == BaseDeviceVm.Level.HIGH.value
            findViewById<RangeSeekBar>(R.id.rsb_wind_speed).setProgress(
                mXfManuWindSpeed.toFloat())

            // The sterilization row gets values only in manual mode, since initView hides it for
            // auto mode.
            findViewById<VentilationConfigView>(R.id.sw_sterilization).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuSterSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuSterTime)
            }
            // These are the same shared rows filled by the auto branch, now bound to the manual
            // fields.
            findViewById<VentilationConfigView>(R.id.sw_heater).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuWarmSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuWarmTime)
            }
            findViewById<VentilationConfigView>(R.id.sw_aromatherapy).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuAromaSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuAromaInterval)
            }
            findViewById<VentilationConfigView>(R.id.sw_anion).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuAnionSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuAnionTime)
            }
            findViewById<VentilationConfigView>(R.id.sw_drying).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuHumSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuHumPer)
            }
            findViewById<VentilationConfigView>(R.id.sw_dehumidification).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked = mXfManuAntiHumSw == BaseDeviceVm.OP.OPEN.value
                setValueText(mXfManuAntiHumPer)
            }

            // This row is only a switch. No value text is set for it.
            findViewById<VentilationConfigView>(R.id.sw_continue_auto).apply {
                findViewById<SwitchCompat>(R.id.sw_config_switch)
                    .isChecked =
                    mXfManuToAutoEnable == BaseDeviceVm.OP.OPEN.value
            }
        }

        // When the DEV extra is missing, the view model's dev is left untouched.
        intent.getParcelableExtra<CommonlyUsedDevice>(DEV)?.let {
            ventilationVM.dev = it
        }
    }

    /**
     * Colors both seek bars. Progress, background and step colors are the same value, so the
     * filled and unfilled parts of the track look alike.
     */
    override fun initView() {
        super.initView()
        findViewById<RangeSeekBar>(R.id.rsb_cycle).run {
            setProgressColor(Color.parseColor("#EDB96B"))//进度条滑动颜色
            setProgressDefaultColor(Color.parseColor("#EDB96B"))//进度条背景颜色
            setStepsColor(Color.parseColor("#EDB96B"))//步进色
        }

        findViewById<RangeSeekBar>(R.id.rsb_wind_speed).run {
            setProgressColor(Color.parseColor("#EDB96B"))//进度条滑动颜色
            setProgressDefaultColor(Color.parseColor("#EDB96B"))//进度条背景颜色
            setStepsColor(Color.parseColor("#EDB96B"))//步进色
        }

        // Auto mode hides the adjustment area and three rows that only have manual fields. Manual
        // mode hides just the warning text.
        mAutoParam?.run {
            findViewById<TextView>(R.id.tv_warning_content).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_adjust).visibility = View.GONE//持续运行调节区域

            findViewById<VentilationConfigView>(R.id.sw_sterilization).visibility = View.GONE//杀菌消毒
            findViewById<VentilationConfigView>(R.id.sw_anion).visibility = View.GONE//负离子
            findViewById<VentilationConfigView>(R.id.sw_continue_auto).visibility = View.GONE//持续运行后自动运行

            findViewById<TextView>(R.id.tvTitle).text="自动模式-设置"
        }
        mManualParam?.run {
            findViewById<TextView>(R.id.tv_warning_content).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text="持续运行-设置"
        }

        // Reuses the shared btnAdd button from the layout as the Save button.
        findViewById<QMUIButton>(R.id.btnAdd).text = "保存"
    }

    override fun initViewListener() {
        super.initViewListener()
        // Only the entity that is present is sent. dismissLoading runs on every emission,
        // including any status other than SUCCESS or ERROR, so the first update of any kind closes
        // the loading indicator. Each tap starts a new observe call on a fresh result.
        findViewById<QMUIButton>(R.id.btnAdd).setOnClickListener {
            showLoading()
            mAutoParam?.let {
                // SUCCESS leaves the screen through onBackPressed. ERROR keeps it open and shows
                // the message text, which reads "null" if the message is null because of toString.
                ventilationVM.onSetAutoParams(it).observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> onBackPressed()
                        Status.ERROR -> SnackbarExtUtils.showTipView(it.message.toString())
                        else -> {}
                    }
                    dismissLoading()
                }
            }
            mManualParam?.let {
                ventilationVM.onSetManuParams(it).observe(this) {
                    when (it.status) {
                        // Success closes the screen. An error leaves it open and shows the
                        // returned message.
                        Status.SUCCESS -> onBackPressed()
                        Status.ERROR -> SnackbarExtUtils.showTipView(it.message.toString())
                        else -> {}
                    }
                    dismissLoading()
                }
            }
        }
        // Only onStopTrackingTouch acts, so the labels and the entity change once the finger
        // lifts, not during the drag. Example: releasing at progress 1.0 clears both labels,
        // selects tv_cycle_in and stores 1. Progress is truncated by toInt, so 0.9 counts as 0.
        findViewById<RangeSeekBar>(R.id.rsb_cycle)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    findViewById<TextView>(R.id.tv_cycle_in).isSelected = false
                    findViewById<TextView>(R.id.tv_cycle_out).isSelected = false
                    when (view?.leftSeekBar?.progress?.toInt()) {
                        0 -> findViewById<TextView>(R.id.tv_cycle_out).isSelected = true
                        1 -> findViewById<TextView>(R.id.tv_cycle_in).isSelected = true
                    }
                    mManualParam?.run {
                        // This is skipped in auto mode, so the labels move but nothing is saved.
                        // The fallback 0 is used only if the progress cannot be read.
                        mXfManuCycleMode = view?.leftSeekBar?.progress?.toInt() ?: 0
                    }
                }
            })
        findViewById<RangeSeekBar>(R.id.rsb_wind_speed)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                // Progress 1, 2 and 3 select low, middle and high. Any other value, such as 0,
                // leaves all three labels cleared but is still stored below.
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    findViewById<TextView>(R.id.tv_wind_speed_low).isSelected = false
                    findViewById<TextView>(R.id.tv_wind_speed_middle).isSelected = false
                    findViewById<TextView>(R.id.tv_wind_speed_high).isSelected = false
                    when (view?.leftSeekBar?.progress?.toInt()) {
                        1 -> findViewById<TextView>(R.id.tv_wind_speed_low).isSelected = true
                        2 -> findViewById<TextView>(R.id.tv_wind_speed_middle).isSelected = true
                        3 -> findViewById<TextView>(R.id.tv_wind_speed_high).isSelected = true
                    }
                    mManualParam?.run {
                        // The stored speed falls back to 1 when no progress can be read, unlike
                        // the cycle fallback of 0.
                        mXfManuWindSpeed = view?.leftSeekBar?.progress?.toInt() ?: 1
                    }
                }
            })

        // Sterilization has manual fields only, so changes are ignored when the screen is in auto
        // mode.
        findViewById<VentilationConfigView>(R.id.sw_sterilization).setOnConfigChangeListener(
            object : VentilationConfigView.OnConfigChangeListener {
                override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mManualParam?.run {
                        mXfManuSterSw =
                            if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                    }
                }

                override fun onValueChanged(value: Int) {
                    LogUtils.e("消毒 $value")
                    mManualParam?.run {
                        mXfManuSterTime = value
                    }
                }
            })
        // Shared rows write to whichever entity exists. A checked switch stores OP.OPEN's value,
        // and an unchecked one stores OP.CLOSE's value.
        findViewById<VentilationConfigView>(R.id.sw_heater).setOnConfigChangeListener(object :
            VentilationConfigView.OnConfigChangeListener {
            override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                mAutoParam?.run {
                    mXfAutoWarmSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
                mManualParam?.run {
                    mXfManuWarmSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
            }

            // The row's number goes into the warm time field of the active mode.
            override fun onValueChanged(value: Int) {
                LogUtils.e("暖风 $value")
                mAutoParam?.run {
                    mXfAutoWarmTime = value
                }
                mManualParam?.run {
                    mXfManuWarmTime = value
                }
            }
        })
        findViewById<VentilationConfigView>(R.id.sw_aromatherapy).setOnConfigChangeListener(object :
            VentilationConfigView.OnConfigChangeListener {
            // Maps the switch onto the aroma on/off field of whichever entity is present, using
            // the same OPEN/CLOSE values.
            override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                mAutoParam?.run {
                    mXfAutoAromaSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
                mManualParam?.run {
                    mXfManuAromaSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
            }

            // For this row the number is an interval, not a time, in both modes.
            override fun onValueChanged(value: Int) {
                LogUtils.e("香薰 $value")
                mAutoParam?.run {
                    mXfAutoAromaInterval = value
                }
                mManualParam?.run {
                    mXfManuAromaInterval = value
                }
            }
        })
        findViewById<VentilationConfigView>(R.id.sw_anion).setOnConfigChangeListener(object :
            VentilationConfigView.OnConfigChangeListener {
            // The anion switch is manual-only, like sterilization.
            override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                mManualParam?.run {
                    mXfManuAnionSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
            }

            // The anion time is kept only in manual mode, since the auto entity has no anion
            // field.
            override fun onValueChanged(value: Int) {
                LogUtils.e("负离子 $value")
                mManualParam?.run {
                    mXfManuAnionTime = value
                }
            }
        })
        findViewById<VentilationConfigView>(R.id.sw_drying).setOnConfigChangeListener(object :
            VentilationConfigView.OnConfigChangeListener {
            // Maps the switch onto the humidity switch field of whichever entity is present, using
            // the same OPEN/CLOSE values.
            override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                mAutoParam?.run {
                    mXfAutoHumSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
                mManualParam?.run {
                    mXfManuHumSw =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
            }

            // The drying row stores its number in the Hum percentage field.
            override fun onValueChanged(value: Int) {
                LogUtils.e("加湿 $value")
                mAutoParam?.run {
                    mXfAutoHumPer = value
                }
                mManualParam?.run {
                    mXfManuHumPer = value
                }
            }
        })
        findViewById<VentilationConfigView>(R.id.sw_dehumidification).setOnConfigChangeListener(
            object : VentilationConfigView.OnConfigChangeListener {
                // Maps the switch onto the anti-humidity switch field of whichever entity is
                // present, using the same OPEN/CLOSE values.
                override fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mAutoParam?.run {
                        mXfAutoAntiHumSw =
                            if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                    }
                    mManualParam?.run {
                        mXfManuAntiHumSw =
                            if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                    }
                }

                // The dehumidification row stores its number in the AntiHum percentage field,
                // keeping it apart from drying's Hum field.
                override fun onValueChanged(value: Int) {
                    LogUtils.e("除湿 $value")

                    mAutoParam?.run {
                        mXfAutoAntiHumPer = value
                    }
                    mManualParam?.run {
                        mXfManuAntiHumPer = value
                    }
                }
            })

        // This listener goes directly on the row's inner SwitchCompat instead of through
        // setOnConfigChangeListener, because the row has no value part. It writes only the manual
        // entity, and auto mode hides the row.
        findViewById<VentilationConfigView>(R.id.sw_continue_auto)
            .findViewById<SwitchCompat>(R.id.sw_config_switch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                mManualParam?.run {
                    mXfManuToAutoEnable =
                        if (isChecked) BaseDeviceVm.OP.OPEN.value else BaseDeviceVm.OP.CLOSE.value
                }
            }
    }
}
