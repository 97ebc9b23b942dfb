/*
 * Shows and controls a human-presence-sensor screen through DevBaseAct's hooks. initView fills in
 * the device identifiers and collects the range labels. initViewListener wires the taps and the
 * range slider, onHandleDevAttr paints each reported attribute onto the layout, and onSta switches
 * between the online panels and the offline panel. Every user command goes through
 * devVm.changeDevState with productKey, deviceName and a one-key JSON body, and all of them report
 * to ignoreResultObserver. The LED row's tag and the delay label are written by reported
 * attributes and read back on tap, so a tap acts on the last reported state.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.AlarmVM
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.alarm.fragment.DelaySelectorFg
import com.lorrero.app.ui.room.device.DevBaseAct

class HumanActivity : DevBaseAct(), View.OnClickListener {

    companion object {
        val TAG = AlarmActivity::class.java.simpleName
        /**
         * Puts the device under the "keyDevice" extra; the Parcelable cast requires the passed
         * instance to implement Parcelable.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice):Intent {
            val intent = Intent(context,HumanActivity::class.java).putExtra("keyDevice",device as Parcelable)
            return intent
        }
        fun generalIntent(context: Context):Intent {
            val intent = Intent(context,HumanActivity::class.java)
            return intent
        }
        /**
         * Shared result handler for every changeDevState call. LOADING shows the progress
         * indicator, and SUCCESS and ERROR both hide it and show the message in a snackbar. A null
         * message appears as the text "null", and any other status is ignored.
         */
        private fun onIgnoreResult(activity: HumanActivity, t: Resource<*>) {
            LogUtils.e("changeDevState",t.toString())
            when (t.status) {
                Status.LOADING -> activity.showLoading()
                Status.SUCCESS -> {
                    activity.dismissLoading()
                    SnackbarExtUtils.showTipView(t.message.toString())

                }
                Status.ERROR -> {
                    activity.dismissLoading()
                    SnackbarExtUtils.showTipView(t.message.toString())
                }
                else -> {}
            }
        }
    }
    /**
     * Maps delay labels, as returned by the selector's onConfirm, to seconds for DelayTimeOnLed,
     * e.g. "2分钟" gives 120; a label that is not a key here still updates the text but sends
     * nothing.
     */
    private var delayMap = mapOf("30秒" to 30,"1分钟" to 60,"2分钟" to 120,"3分钟" to 180,"5分钟" to 300,
    "10分钟" to 600,"20分钟" to 1200,"30分钟" to 1800)

    private val alarmVM by lazy {
        getVM(AlarmVM::class.java)
    }
    private val devVm by lazy {
        getVM(DevVm::class.java)
    }
    /**
     * Filled from device in initView and used as the target of every changeDevState call.
     */
    private var productKey = ""
    private var productName = ""
    private var deviceName = ""
    /**
     * Five range labels in slider order (ids for 0, 25, 50, 75 and 100); operatorFlag recolours
     * them.
     */
    private var tvFlagList = ArrayList<TextView>()
    /**
     * One observer instance reused for every command, so each LiveData returned by changeDevState
     * reports into the same handler while the activity is at least started.
     */
    private val ignoreResultObserver = Observer<Resource<*>> { onIgnoreResult(this, it) }

    override fun initView() {
        super.initView()

        tvCenter?.text = "人体存在传感器"
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE

        // Copies only non-null fields, so a missing one keeps its previous value.
        device?.let {
            it.productKey?.let { key -> productKey = key }
            it.deviceName?.let { name -> deviceName = name }
            it.productName?.let { name -> productName = name }
        }

        LogUtils.e(productKey,deviceName,productName)


        tvFlagList.apply {
            add(findViewById<TextView>(R.id.tvFlag0))
            add(findViewById<TextView>(R.id.tvFlag25))
            add(findViewById<TextView>(R.id.tvFlag50))
            add(findViewById<TextView>(R.id.tvFlag75))
            add(findViewById<TextView>(R.id.tvFlag100))

        }

    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<LinearLayoutCompat>(R.id.llRecord).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llDelay).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRefreshMid).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llLed).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.acSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Stays true until the first touch drag starts; onStopTrackingTouch returns early
            // while it is true.
            private var isInitValue = true
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isInitValue = false

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Rounds progress to the nearest multiple of 25, with a remainder of 13 or more
                // rounding up: 37 gives 25, 38 gives 50, 100 stays 100.
                var fValue = progress / 25
                fValue = if (progress % 25 >= 13)  (progress / 25) + 1 else (progress / 25)
                fValue *= 25
                operatorFlag(fValue)
                // Writing the snapped value back moves the thumb onto the step. This path also
                // runs when onHandleDevAttr sets DetectRange, so a reported 60 is shown as 50.
                seekBar?.progress = fValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Sends DetectRange only after the user has dragged; the % 25 check passes for any
                // value snapped by onProgressChanged.
                val fValue = seekBar?.progress ?: return
                if (isInitValue) return
                if (fValue % 25 == 0) {
                    LogUtils.e("acSeekBar-onStopTrackingTouch; fValue = $fValue")
                    devVm.changeDevState(productKey,deviceName,"{\"DetectRange\": $fValue}")
                        .observe(this@HumanActivity, ignoreResultObserver)
                }


            }

        })
    }



    /**
     * Highlights the label whose view tag equals the step as a string (e.g. "75") and greys the
     * rest; a label whose tag matches no step is never highlighted.
     */
    private fun operatorFlag(process:Int) {
        tvFlagList.forEach {
            if (process.toString() == it.tag) {
                it.setTextColor(ColorUtils.getColor(R.color.color_1a68d8))
            }else{
                it.setTextColor(ColorUtils.getColor(R.color.color_8c000000))
            }
        }
    }

    override fun initData() {
        super.initData()
        LogUtils.e("initData==>",device.toString())

    }

    /**
     * Handles one reported attribute per call, chosen by key; keys not listed here are ignored.
     */
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        LogUtils.e("attr-2",item.toString())
        when(item.deviceAttrKey){
            "LedIndicateSw"->{
                // The raw value is kept on the row's tag so onClick can toggle from it.
                findViewById<ConstraintLayout>(R.id.llLed).tag = item.deviceAttrValue
                if (item.deviceAttrValue == "1") {
                    findViewById<TextView>(R.id.tvLedValue).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLedLight).setImageResource(R.drawable.ic_led_blue_light)
                }else{
                    findViewById<TextView>(R.id.tvLedValue).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivLedLight).setImageResource(R.drawable.ic_led_black_light)
                }
            }
            "IllumDistance"->{
                LogUtils.e("IllumDistance",item.deviceAttrValue)
            }

            "LightLux"->{
                findViewById<TextView>(R.id.tvIllumValue).text = "${item.deviceAttrValue}lux"
            }
            "DetectRange"->{
                LogUtils.e("DetectRange")
                // Throws if the value is null or not an integer. Setting progress also runs
                // onProgressChanged, which snaps the value and recolours the labels.
                findViewById<AppCompatSeekBar>(R.id.acSeekBar).progress = item.deviceAttrValue!!.toInt()
            }
            "DelayTimeOnLed"->{
                LogUtils.e("DelayTimeOnLed",item.deviceAttrValue)
                // Values below 60 are shown as seconds, anything else as whole minutes by integer
                // division: 30 gives "30秒", 120 gives "2分钟", 90 gives "1分钟".
                var minutes = item.deviceAttrValue!!.toInt() / 60
                if (minutes == 0) {
                    findViewById<TextView>(R.id.tvDelayValue).text = "${item.deviceAttrValue}秒"
                } else {
                    findViewById<TextView>(R.id.tvDelayValue).text = "${minutes}分钟"
                }
            }
            "BodyDetectSta"->{
                // Only "0" shows the room as empty; any other value, including null, shows someone
                // present.
                if (item.deviceAttrValue == "0") {
                    findViewById<TextView>(R.id.tvHaveBody).text="无人"
                }else{
                    findViewById<TextView>(R.id.tvHaveBody).text="有人"
                }
            }
        }
    }

    override fun onSta(online: Boolean) {
        super.onSta(online)
        // Counts as online only when the flag is true and the device's own status is "online".
        // Otherwise the offline branch re-enables the inherited toolbar buttons and hides the
        // inherited cl view.
        if (online && device?.status == "online") {
            //在线
            findViewById<LinearLayoutCompat>(R.id.llFirst).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llSecond).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llSensitivity).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llRecord).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llOffLine).visibility = View.GONE


        }else{
            //离线
            flc.getChildAt(0).visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
            ivRefresh?.visibility = View.VISIBLE
            ivMore?.isEnabled = true
            ivRefresh?.isEnabled = true
            cl.visibility = View.GONE

            findViewById<LinearLayoutCompat>(R.id.llFirst).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llSecond).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llSensitivity).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llRecord).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llOffLine).visibility = View.VISIBLE

        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_human
    }


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.llLed-> {
                // Toggle: tag "0" sends 1, while "1" or any other tag, including none before
                // LedIndicateSw arrives, sends 0.
                var tag = findViewById<ConstraintLayout>(R.id.llLed).tag
                var ledSwitch = false
                when(tag) {
                    "1"-> { }
                    "0"-> {
                        ledSwitch = true
                    }
                }
                devVm.changeDevState(productKey,deviceName,"{\"LedIndicateSw\": ${if (ledSwitch)1 else 0}}")
                    .observe(this@HumanActivity, ignoreResultObserver)
            }
            R.id.llDelay-> {

                // The current label is passed in as the preselection. onConfirm writes the chosen
                // label at once, before the device confirms it.
                DelaySelectorFg.newInstance(findViewById<TextView>(R.id.tvDelayValue).text.toString(),
                object :DelaySelectorFg.ConfirmCallback{
                    override fun onConfirm(result: String) {
                        LogUtils.e("resule ==> "+result)
                        findViewById<TextView>(R.id.tvDelayValue).text = result
                        if(delayMap.containsKey(result)){
                            var delay = delayMap.getValue(result)
                        devVm.changeDevState(productKey,deviceName,"{\"DelayTimeOnLed\": $delay}")
                            .observe(this@HumanActivity, ignoreResultObserver)
                        }
                    }

                }).show(supportFragmentManager,DelaySelectorFg::class.java.simpleName)
            }

            R.id.ivRefreshMid-> {
                onRefreshClicked()
            }

            // Opens the alarm record screen only when device is non-null.
            R.id.llRecord->{
                //跳转至报警记录页面
                device?.let { ActivityUtils.startActivity(AlarmRecordActivity.generalIntent(this,it)) }
            }
        }
    }
}
