/*
 * Runs a device control screen with three switches that act as a single work-mode selector, a
 * radio group that picks a track, and a seek bar that sets volume. Each user action becomes a
 * DevVm request, either setDeviceAttr or callDeviceService. Every request's LiveData is observed
 * with one shared observer that only shows or hides the loading indicator. Attribute pushes arrive
 * through the base class hooks, and a WorkMode push re-checks the switches so they match the
 * device.
 */
package com.lorrero.app.ui.room.skylight

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.Mp3PlayParamInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

/**
 * These identify the player that receives track and volume commands, while WorkMode goes to the
 * activity's bound device instead.
 */
const val playerProductKey = "YOUR_PRODUCT_KEY"
const val playerDeviceName = "YOUR_DEVICE_NAME"

class SkylightActivity : DevBaseAct() {

    /**
     * Created through the base class getVM on first use, after which every listener shares this
     * instance.
     */
    private val skylightVM by lazy { getVM(DevVm::class.java) }

    override fun initViewListener() {
        //工作模式(workMode)切换
        findViewById<SwitchCompat>(R.id.sc_light_1).setOnClickListener(onSwitchClickListener)
        findViewById<SwitchCompat>(R.id.sc_light_2).setOnClickListener(onSwitchClickListener)
        findViewById<SwitchCompat>(R.id.sc_light_3).setOnClickListener(onSwitchClickListener)

        //RadioGroup切换音乐
        findViewById<RadioGroup>(R.id.rg_sound).setOnCheckedChangeListener { radioGroup, checkId ->
            val music = when(checkId) {
                findViewById<RadioButton>(R.id.rb_sound_1).id -> {
                   75
                }
                findViewById<RadioButton>(R.id.rb_sound_2).id -> {
                    76
                }
                findViewById<RadioButton>(R.id.rb_sound_3).id ->{
                    77
                }
                else -> {
                    4
                }
            }
            if (music < 4) {
                // The track goes out with isPlay false, so the action field is 0.
                skylightVM.callDeviceService(playerProductKey, playerDeviceName, "trackPlayCtrl",
                    getPlayerInfo(music, false)
                ).observe(this, ignoreResultObserver)
            } else {
                skylightVM.callDeviceService(playerProductKey, playerDeviceName, "trackPlayCtrl",
                    getPlayerInfo(music, false)
                ).observe(this, ignoreResultObserver)
            }
        }

        // Volume is sent only when a drag ends, because onRangeChanged is left empty.
        findViewById<RangeSeekBar>(R.id.rsb_volume)
            .setOnRangeChangedListener(onRangeChangedListener)
    }

    override fun beforeHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.beforeHandleDevAttrForPush(list)

        // Logs only after the base class has handled the pushed list.
        LogUtils.e("SkylightActivity", "beforeHandleDevAttrForPush: ")
    }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        super.onHandleDevAttrForPush(item)
        LogUtils.e("SkylightActivity", "onHandleDevAttrForPush: $item")
        // Only the WorkMode attribute changes this screen, and other keys get just the base
        // handling and the log line.
        if (item.deviceAttrKey == "WorkMode") {
            // The value "2" checks sc_light_2 and clears the other two switches. Any value outside
            // "1" to "3" clears all three. Setting isChecked in code does not raise onClick, so
            // this sync does not send WorkMode back to the device.
            when(item.deviceAttrValue) {
                "1" -> {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = true
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = false
                }

                "2" -> {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = true
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = false
                }

                "3" -> {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = true
                }
                else -> {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = false
                }

            }
        }
    }

    override fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.afterHandleDevAttrForPush(list)
        // Like the before hook, this adds only a log line after the base class runs.
        LogUtils.e("SkylightActivity", "afterHandleDevAttrForPush: ")
    }

    /**
     * Every request on this screen uses this observer. LOADING shows the indicator, and ERROR or
     * SUCCESS hides it, so results are otherwise dropped.
     */
    private val ignoreResultObserver = Observer<Resource<*>> {
        when(it.status) {
            Status.LOADING -> showLoading()
            Status.ERROR, Status.SUCCESS -> dismissLoading()
        }
    }

    private val playerInfo by lazy {
        Mp3PlayParamInfo()
    }

    // Reuses one shared instance, refilled on every call
    private fun getPlayerInfo(soundId: Int, isPlay: Boolean): Mp3PlayParamInfo {
        // Each call overwrites every field, so the returned object reflects only the latest
        // arguments.
        playerInfo.trackNum = soundId
        playerInfo.action = if (isPlay) 1 else 0
        // Volume is fixed at 30 here, whatever the rsb_volume position.
        playerInfo.volume = 30
        playerInfo.listType = 2
        playerInfo.playMode = 1
        return playerInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_skylight
    }

    private val onRangeChangedListener = object : OnRangeChangedListener {
        override fun onRangeChanged(
            view: RangeSeekBar,
            leftValue: Float,
            rightValue: Float,
            isFromUser: Boolean
        ) {

        }

        override fun onStartTrackingTouch(view: RangeSeekBar, isLeftThumb: Boolean) {

        }

        // The loading indicator is shown before the request is made. The left thumb's progress is
        // truncated to an integer string, so 42.7 is sent as "42".
        override fun onStopTrackingTouch(view: RangeSeekBar, isLeftThumb: Boolean) {
            showLoading()
            skylightVM.setDeviceAttr(
                playerProductKey,
                playerDeviceName,
                "ucVolume",
                view?.leftSeekBar?.progress?.toInt().toString()
            ).observe(this@SkylightActivity, ignoreResultObserver)
        }
    }

    /**
     * SwitchCompat toggles before its click listener runs, so isChecked already holds the new
     * state. Turning sc_light_2 on clears switches 1 and 3 and gives mode 2. Turning any switch
     * off leaves mode at 4, and "4" is sent as the WorkMode.
     */
    private val onSwitchClickListener = View.OnClickListener {

        var mode = 4
        val switch = it as SwitchCompat
        when (switch.id) {
            R.id.sc_light_1 -> {
                if (switch.isChecked) {
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = false
                    mode = 1
                }
            }

            R.id.sc_light_2 -> {
                if (switch.isChecked) {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_3).isChecked = false
                    mode = 2
                }
            }

            R.id.sc_light_3 -> {
                if (switch.isChecked) {
                    findViewById<SwitchCompat>(R.id.sc_light_1).isChecked = false
                    findViewById<SwitchCompat>(R.id.sc_light_2).isChecked = false
                    mode = 3
                }
            }

            else -> mode = 0
        }

        // The single argument is passed as the log message, with no separate tag.
        LogUtils.e( "onClick: mode = $mode")
        // WorkMode goes to the bound device, with empty key and name when device is null. The
        // track command below goes to the player device.
        skylightVM.setDeviceAttr(
            this.device?.productKey ?: "",
            this.device?.deviceName ?: "",
            "WorkMode",
            mode.toString()
        ).observe(this, ignoreResultObserver)

        // The mode is also used as the track number, so selecting mode 2 requests track 2 with
        // action 0.
        if (mode < 4) {
            skylightVM.callDeviceService(
                playerProductKey, playerDeviceName, "trackPlayCtrl",
                getPlayerInfo(mode, false)
            ).observe(this, ignoreResultObserver)
        } else {
            skylightVM.callDeviceService(
                playerProductKey, playerDeviceName, "trackPlayCtrl",
                getPlayerInfo(mode, false)
            ).observe(this, ignoreResultObserver)
        }
    }
}
