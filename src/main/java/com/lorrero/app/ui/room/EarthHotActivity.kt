/*
 * Screen for a device with two temperature circuits: floor heating on seekBar1, stepped by buttons
 * within 40–85, and bath water on seekBar2, within 30–60. User actions go out through
 * viewModel.invokeService as FHOnOff, FHHeatingCtr or FHTemperSet calls, and any non-null result
 * is shown as a snackbar tip. Device attributes arrive through onDeviceAttr and are merged into
 * mHashMap. That map then sets the slider positions, the switch states and which controls are
 * enabled. While the screen is resumed, a coroutine shows the two real temperatures in turn every
 * two seconds, and onPause cancels it.
 */
package com.lorrero.app.ui.room

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.toJson
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.OnLongClick
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.activity_earth_hot.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class EarthHotActivity : DeviceActivity<DeviceModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_earth_hot
    }

    override fun offlineId(): Int {
        return R.drawable.devicepage_pic_freshair_blue_online
    }

    /**
     * Index 0 or 1 into names, also choosing which real temperature the rotation loop shows next;
     * it keeps its value across pause and resume.
     */
    var ordinal = 0

    /**
     * Holds the rotation coroutine so onPause can cancel it; each onResume replaces it with a new
     * one.
     */
    var vjob: Job? = null

    /**
     * Collects attributes across every onDeviceAttr call, so a partial update keeps earlier
     * values; the rotation loop also reads real temperatures from here.
     */
    var mHashMap = HashMap<String, String>()

    var names = listOf("地暖温度", "卫浴水温").toTypedArray()

    override fun onViewCreated() {
        super.onViewCreated()
        // Only the left thumb is used, and every value is read from getLeftSeekBar().
        seekBar1.getRightSeekBar().setVisible(false)

        seekBar2.getRightSeekBar().setVisible(false)

        // Placeholder labels shown until the first attribute update moves the sliders.
        seekBar1.setIndicatorText("40°C")
        seekBar2.setIndicatorText("30°C")

        seekBar1.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Only the label follows the drag; the temperature is sent once, when the touch
                // ends.
                view?.setIndicatorText("${leftValue.toInt()}°C")
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // toInt truncates the progress, so 52.8 is sent as 52.
                changTemp(0, seekBar1.getLeftSeekBar().getProgress().toInt())
            }
        })
        seekBar2.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                view?.setIndicatorText("${leftValue.toInt()}°C")
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                changTemp(1, seekBar2.getLeftSeekBar().getProgress().toInt())
            }
        })
        // Steps down by one and sends at once; at 40 the result 39 is clamped back to 40, and 40
        // is sent again.
        iv_jian1.setOnClickListener {
            //地暖
            var down = seekBar1.getLeftSeekBar().getProgress() - 1
            if (down < 40) down = 40f
            seekBar1.setProgress(down)
            changTemp(0, seekBar1.getLeftSeekBar().getProgress().toInt())

        }
        // onLong only moves the slider and sends nothing; the current value goes out only when
        // onClick is invoked, and both check isEnabled first.
        iv_jian1.onLongClick = object : OnLongClick {
            override fun onClick() {
                if (iv_jian1.isEnabled) {
                    LogUtils.d("OnLongClick", "onClick: ")
                    changTemp(0, seekBar1.getLeftSeekBar().getProgress().toInt())
                }
            }

            override fun onLong() {
                //长按的时候持续减一
                if (iv_jian1.isEnabled) {
                    LogUtils.d("OnLongClick", "onLong: ")
                    var down = seekBar1.getLeftSeekBar().getProgress() - 1
                    if (down < 40) down = 40f
                    seekBar1.setProgress(down)
                }
            }

        }

        iv_jian2.setOnClickListener {
            var down = seekBar2.getLeftSeekBar().getProgress() - 1
            if (down < 30) down = 30f
            seekBar2.setProgress(down)
            changTemp(1, seekBar2.getLeftSeekBar().getProgress().toInt())
        }
        iv_jian2.onLongClick = object : OnLongClick {
            override fun onClick() {
                if (iv_jian2.isEnabled) {
                    changTemp(1, seekBar2.getLeftSeekBar().getProgress().toInt())
                }
            }

            override fun onLong() {
                if (iv_jian2.isEnabled) {
                    var down = seekBar2.getLeftSeekBar().getProgress() - 1
                    if (down < 30) down = 30f
                    seekBar2.setProgress(down)
                }
            }

        }


        // Same as the minus button but upward, capped at 85: 85 + 1 is clamped to 85.
        iv_jia1.setOnClickListener {
            //地暖
            var down = seekBar1.getLeftSeekBar().getProgress() + 1
            if (down > 85) down = 85f
            seekBar1.setProgress(down)
            changTemp(0, seekBar1.getLeftSeekBar().getProgress().toInt())
        }
        iv_jia1.onLongClick = object : OnLongClick {
            override fun onClick() {
                if (iv_jia1.isEnabled) {
                    changTemp(0, seekBar1.getLeftSeekBar().getProgress().toInt())
                }
            }

            override fun onLong() {
                if (iv_jia1.isEnabled) {
                    var down = seekBar1.getLeftSeekBar().getProgress() + 1
                    if (down > 85) down = 85f
                    seekBar1.setProgress(down)
                }
            }

        }

        // Bath upper bound is 60, against 85 for floor heating.
        iv_jia2.setOnClickListener {
            var down = seekBar2.getLeftSeekBar().getProgress() + 1
            if (down > 60) down = 60f
            seekBar2.setProgress(down)
            changTemp(1, seekBar2.getLeftSeekBar().getProgress().toInt())
        }
        iv_jia2.onLongClick = object : OnLongClick {
            override fun onClick() {
                if (iv_jia2.isEnabled) {
                    changTemp(1, seekBar2.getLeftSeekBar().getProgress().toInt())
                }
            }

            override fun onLong() {
                if (iv_jia2.isEnabled) {
                    var down = seekBar2.getLeftSeekBar().getProgress() + 1
                    if (down > 60) down = 60f
                    seekBar2.setProgress(down)
                }
            }

        }

        // Action is 1 when item_switch reads checked and 0 otherwise.
        item_switch.setOnClickListener {
            viewModel.invokeService(
                identifier = "FHOnOff",
                args = """{"Action":${if (item_switch.isChecked) 1 else 0}}"""
            )
                .observe(this@EarthHotActivity) {
                    if (it != null) {
                        SnackbarExtUtils.showTipView(it)
                    }
                }
        }


        // Besides sending the command, this enables or disables the floor heating controls at
        // once, without waiting for the device. The next onDeviceAttr sets them again from
        // HeatingSta and FaultCode.
        item_switch1.setOnClickListener {
            viewModel.invokeService(
                identifier = "FHHeatingCtr",
                args = """{"Action":${if (item_switch1.isChecked) 1 else 0}}"""
            )
                .observe(this@EarthHotActivity) {
                    if (it != null) {
                        SnackbarExtUtils.showTipView(it)
                    }
                }
            if (item_switch1.isChecked) {
                iv_jia1.isEnabled = true
                iv_jian1.isEnabled = true
                seekBar1.isEnabled = true
            } else {
                iv_jia1.isEnabled = false
                iv_jian1.isEnabled = false
                seekBar1.isEnabled = false
            }
        }
    }

    /**
     * mode selects the circuit (0 floor heating, 1 bath). For example, changTemp(1, 45) sends a
     * JSON object with Type 1 and Value 45.
     */
    fun changTemp(mode: Int, temp: Int) {
        viewModel.invokeService(
            identifier = "FHTemperSet",
            args = hashMapOf<String, Int>(
                "Type" to mode,
                "Value" to temp
            ).toJson()
        ).observe(this@EarthHotActivity) {
            if (it != null) {
                SnackbarExtUtils.showTipView(it)
            }

        }
    }

    /**
     * Every call applies the whole merged map, not just the new keys, so values seen earlier are
     * set again. A setpoint that isn't numeric makes toFloat throw.
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        mHashMap.run {
            get("BathingSetTemper")?.toFloat()
                ?.let {
                    seekBar2.setProgress(it)
                }
            get("HeatingSetTemper")?.toFloat()
                ?.let {
                    seekBar1.setProgress(it)
                }

            (get("FHsta") == "1").let {
                item_switch.isChecked = it
                if (it) {
                    cl_control1.visible
                    cl_control2.visible
                } else {
                    cl_control1.gone
                    cl_control2.gone
                }
            }

            (get("HeatingSta") == "1").let {
                item_switch1.isChecked = it
                if (it) {
                    iv_jia1.isEnabled = true
                    iv_jian1.isEnabled = true
                    seekBar1.isEnabled = true
                } else {
                    iv_jia1.isEnabled = false
                    iv_jian1.isEnabled = false
                    seekBar1.isEnabled = false
                }
            }

            // Runs after the HeatingSta block, so this decides the final enabled state. A
            // non-empty FaultCode disables every control. An absent or empty one enables them,
            // leaving the floor heating controls off while heating is switched off.
            val faultCode = get("FaultCode")
            if (TextUtils.isEmpty(faultCode)) {
                //无故障，恢复可操作
                iv_jia1.isEnabled = item_switch1.isChecked
                iv_jian1.isEnabled = item_switch1.isChecked
                seekBar1.isEnabled = item_switch1.isChecked
                iv_jia2.isEnabled = true
                iv_jian2.isEnabled = true
                seekBar2.isEnabled = true
                item_switch1.isEnabled = true
                tv_error.gone
            } else {
                tv_error.visible
                tv_error.text = "故障:${faultCode}"
                iv_jia1.isEnabled = false
                iv_jian1.isEnabled = false
                seekBar1.isEnabled = false
                iv_jia2.isEnabled = false
                iv_jian2.isEnabled = false
                seekBar2.isEnabled = false
                item_switch1.isEnabled = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The body only runs while the lifecycle is at least RESUMED. The first value appears
        // after a two-second delay.
        vjob = lifecycleScope.launchWhenResumed {
            delay(2000)
            while (true) {
                piv_vp_sensor.setSelection(ordinal)
                tv_temp_tip.text = names[ordinal]
                // The label and value for the current ordinal are shown before it advances.
                // Ordinal 0 shows HeatingRealTemper, then 1 shows BathingRealTemper, then back to
                // 0. A missing reading shows "--°C".
                tv_temp.text = (if (ordinal == 0) {
                    mHashMap.get("HeatingRealTemper") ?: "--"
                } else {
                    mHashMap.get("BathingRealTemper") ?: "--"
                }) + "°C"
                ordinal = if (ordinal < 1) {
                    ordinal + 1
                } else {
                    0
                }
                delay(2000)

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop. Because ordinal is not reset, the next resume continues from the next
        // circuit.
        vjob?.cancel()
    }
}
