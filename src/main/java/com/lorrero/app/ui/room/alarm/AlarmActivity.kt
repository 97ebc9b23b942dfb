/*
 * Shows the detail screen of an alarm sensor device on top of DevBaseAct, which supplies the
 * device, the header views and the lifecycle hooks overridden here. initView sets the title and
 * picks smoke or gas images and default texts from the device's product name. onSta switches the
 * layout between online and offline states. onHandleDevAttr is called for each attribute item and
 * rewrites the result text, its colour and the status bar from sensor-state keys. onClick opens
 * the alarm record screen or asks the base class to refresh.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

/**
 * description:告警设备详情
 */
class AlarmActivity : DevBaseAct(), View.OnClickListener {

    companion object {
        val TAG: String = AlarmActivity::class.java.simpleName

        /**
         * The device travels under the "keyDevice" extra, so whatever reads it back must use the
         * same key.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            val intent = Intent(context, AlarmActivity::class.java)
            intent.putExtra("keyDevice", device)
            return intent
        }

        /**
         * No device extra is attached here, so the device?.let block in initView may be skipped
         * and the layout keeps its default images and texts.
         */
        fun generalIntent(context: Context): Intent {
            return Intent(context, AlarmActivity::class.java)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm
    }

    override fun initView() {
        super.initView()
        // A null device skips this whole block. Only the two listed product names change the
        // images and texts. Every other product name leaves the layout defaults in place.
        device?.let {
            tvCenter?.text = it.name
            when (it.productName) {
                "KCGY-0101" -> {
                    findViewById<ImageView>(R.id.ivAlarmImage).setImageResource(R.mipmap.icon_alarm_smoke)
                    findViewById<ImageView>(R.id.ivRecordType)
                        .setImageResource(R.drawable.icon_smoke_record)
                    findViewById<TextView>(R.id.tvTestResult).text = "未检测到烟感"
                    findViewById<TextView>(R.id.tvRecordTitle).text = "烟感告警记录"
                }
                "KCGM-0101" -> {
                    findViewById<ImageView>(R.id.ivAlarmImage).setImageResource(R.mipmap.icon_alarm_gas)
                    findViewById<ImageView>(R.id.ivRecordType)
                        .setImageResource(R.drawable.icon_gas_record)
                    findViewById<TextView>(R.id.tvTestResult).text = "未检测到燃气泄漏"
                    findViewById<TextView>(R.id.tvRecordTitle).text = "燃气告警记录"
                }
                "KCGS-0101" -> {}
                else -> {}
            }
        }

        // Hides the header refresh icon at start. onSta shows it again and enables it when the
        // device goes offline.
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE

        setCenterTitle()
    }

    override fun initViewListener() {
        super.initViewListener()

        // Both views share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById<LinearLayoutCompat>(R.id.llRecord).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRefreshMid).setOnClickListener(this)

    }

    override fun initData() {
        super.initData()

        LogUtils.e("initData==>", device.toString())
    }


    /**
     * When online, the result text and record entry are shown and the offline text and middle
     * refresh button are hidden. When offline, the header icons are shown and enabled, cl is
     * hidden, and llStatus is hidden so a previous alarm tip does not stay on screen.
     * flc.getChildAt(0) needs flc to have at least one child.
     */
    override fun onSta(online: Boolean) {
        super.onSta(online)

        LogUtils.e("online = ${online}, device.status = ${device?.status}")

        if (online) {
            findViewById<TextView>(R.id.tvTestResult).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRefreshMid).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llRecord).visibility = View.VISIBLE
        } else {
            flc.getChildAt(0).visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
            ivRefresh?.visibility = View.VISIBLE
            ivMore?.isEnabled = true
            ivRefresh?.isEnabled = true
            cl.visibility = View.GONE
            findViewById<TextView>(R.id.tvTestResult).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llStatus).visibility = View.GONE


            findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRefreshMid).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llRecord).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llStatus).visibility = View.GONE
        }
    }


    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)

        LogUtils.e("attr-2", item.toString())
        // The three alarm keys are only logged here and never change the UI. The view updates
        // below come only from the sensor-state keys.
        when (item.deviceAttrKey) {
            "GasAlarm",
            "WaterAlarm",
            "SmokeAlarm" -> {
                LogUtils.e("AlarmMessage", item.deviceAttrValue)
            }
        }

        // Only the three sensor-state keys reach the branch below; a "0" value hides the status
        // bar and turns the result text green.
        if (item.deviceAttrKey != "GasSensorState" && item.deviceAttrKey != "WaterLeachState" &&
            item.deviceAttrKey != "SmokeSensorState"
        ) return
        // For example, key "SmokeSensorState" with value "0" hides llStatus and sets green
        // no-smoke text. The same key with value "1" on a device whose status is not "offline"
        // shows llStatus with the smoke tip and red detected text.
        if (item.deviceAttrValue == "0") {
            findViewById<LinearLayoutCompat>(R.id.llStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvTestResult).setTextColor(ColorUtils.getColor(R.color.color_06ae57))

            when (item.deviceAttrKey) {
                "GasSensorState" -> {
                    findViewById<TextView>(R.id.tvTestResult).text = "未检测到燃气泄漏"
                }
                "WaterLeachState" -> {
                    findViewById<TextView>(R.id.tvTestResult).text = "未检测到水浸"

                }
                "SmokeSensorState" -> {
                    findViewById<TextView>(R.id.tvTestResult).text = "未检测到有烟感"
                }
            }
        } else {
            // For an offline device, the method returns after hiding the status bar. The result
            // text keeps its earlier colour and wording.
            if (device?.status == "offline") {
                findViewById<LinearLayoutCompat>(R.id.llStatus).visibility = View.GONE
                return
            } else {
                findViewById<LinearLayoutCompat>(R.id.llStatus).visibility = View.VISIBLE
            }

            // Any non-zero sensor-state value counts as an alarm here and turns the result text
            // red.
            findViewById<TextView>(R.id.tvTestResult).setTextColor(ColorUtils.getColor(R.color.color_f44040))
            // tvStatusTip and tvTestResult are set together here, so the status bar and the result
            // line always describe the same sensor.
            when (item.deviceAttrKey) {
                "GasSensorState" -> {
                    findViewById<TextView>(R.id.tvStatusTip).text = "发现有燃气泄漏，请检查并处理"
                    findViewById<TextView>(R.id.tvTestResult).text = "检测到燃气泄漏"
                }
                "WaterLeachState" -> {
                    findViewById<TextView>(R.id.tvStatusTip).text = "发现水浸，请检查并处理"
                    findViewById<TextView>(R.id.tvTestResult).text = "检测到水浸"
                }
                "SmokeSensorState" -> {
                    findViewById<TextView>(R.id.tvStatusTip).text = "发现有烟，请检查并处理"
                    findViewById<TextView>(R.id.tvTestResult).text = "检测到有烟感"
                }
            }
        }

    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
    }


    /**
     * A null view gives a null id, so no branch matches and the click does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llRecord -> {
                // Without a device there is nothing to pass to the record screen, so the click is
                // ignored.
                device?.let {
                    ActivityUtils.startActivity(
                        AlarmRecordActivity.generalIntent(
                            this,
                            it
                        )
                    )
                }
            }

            R.id.ivRefreshMid -> {
                //不在线时手动刷新状态
                onRefreshClicked()
            }
        }
    }
}
