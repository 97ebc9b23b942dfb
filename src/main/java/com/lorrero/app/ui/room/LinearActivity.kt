/*
 * Shows a control page chosen by the device's product name and mirrors reported device attributes
 * in a status text. onViewCreated picks one of four control fragments by product name and sets the
 * matching background image, the same image that offlineId returns. Each onDeviceAttr call merges
 * the new attributes into mHashMap and then rewrites tv_left from the merged values. Because the
 * merged map is used, a status can come from a value reported by an earlier call.
 */
package com.lorrero.app.ui.room

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.room.multifg.CDNQ_1201
import com.lorrero.app.ui.room.multifg.CDTJ_7501
import com.lorrero.app.ui.room.multifg.MFFJ_0001
import com.lorrero.app.ui.room.multifg.YDWJ_2802

/**
 * 功能：多种产品类型控制页面
 */
class LinearActivity : DeviceActivity<DeviceModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_linear
    }

    /**
     * Collects attributes across onDeviceAttr calls, so the checks there also see values from
     * earlier updates.
     */
    val mHashMap = HashMap<String, String>()

    @DrawableRes
    override fun offlineId(): Int {
        // An unknown or null product name returns 0 instead of an image.
        return when (device?.productName) {
            "YDWJ-2802" -> R.drawable.img_ydwj_2802
            "MFFJ-0001" -> R.drawable.img_mffj_0001
            "CDNQ-1201" -> R.drawable.img_cdnq_1201
            "CDTJ-7501" -> R.drawable.img_cdtj_7501
            else -> 0
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated() {
        super.onViewCreated()

        //按产品型号选择控制页面
        val current = when (device?.productName) {
            "YDWJ-2802" -> YDWJ_2802.newInstance()
            "MFFJ-0001" -> MFFJ_0001.newInstance()
            "CDNQ-1201" -> CDNQ_1201.newInstance()
            "CDTJ-7501" -> CDTJ_7501.newInstance()
            else -> null
        }
        // If the product name matches none of the four, no fragment is added and fl_content stays
        // empty.
        current?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, it).commit()
        }

        findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(
            when (device?.productName) {
                "YDWJ-2802" -> R.drawable.img_ydwj_2802
                "MFFJ-0001" -> R.drawable.img_mffj_0001
                "CDNQ-1201" -> R.drawable.img_cdnq_1201
                "CDTJ-7501" -> R.drawable.img_cdtj_7501
                else -> 0
            }
        )

    }


    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        //取值
        mHashMap["light_switch_state"]?.let {
            findViewById<TextView>(R.id.tv_left).text = if (it == "0") "已关灯" else "已开灯"
        }
        // These checks run in order, so when several keys are present the last one wins:
        // window_state over SHWFinalSt over light_switch_state.
        mHashMap["SHWFinalSt"]?.let {
            findViewById<TextView>(R.id.tv_left).text = if (it == "1") "已开窗" else "已关窗"
        }
        mHashMap["window_state"]?.let {
            findViewById<TextView>(R.id.tv_left).text = if (it == "1") "已开窗" else "已关窗"
        }

        // For CDNQ-1201, FinalSta and the two running flags decide the final text, overwriting
        // whatever the generic checks above set.
        if (device?.productName == "CDNQ-1201") {
            // A running flag of "0" shows the settled state from FinalSta, unless tv_left already
            // shows an in-progress text, in which case the motion is reported as paused.
            if (mHashMap["InnerFallRunningSta"] == "0" || mHashMap["InnerOpenRunningSta"] == "0") {
                if (!findViewById<TextView>(R.id.tv_left).text.toString().contains("开窗中")
                    && !findViewById<TextView>(R.id.tv_left).text.toString().contains("关窗中")
                ) {
                    findViewById<TextView>(R.id.tv_left).text =
                        if (mHashMap["FinalSta"] == "0") "已关窗" else "已开窗"
                } else {
                    findViewById<TextView>(R.id.tv_left).text = "已暂停"
                }

            }
            // For example, FinalSta "0" with InnerOpenRunningSta "1" shows 开窗中, even if the block
            // above has just set a settled state.
            if (mHashMap["FinalSta"] == "0" && (mHashMap["InnerFallRunningSta"] == "1" || mHashMap["InnerOpenRunningSta"] == "1")) {
                findViewById<TextView>(R.id.tv_left).text = "开窗中"
            }
            if (mHashMap["FinalSta"] == "1" && (mHashMap["InnerFallRunningSta"] == "2" || mHashMap["InnerOpenRunningSta"] == "2")) {
                findViewById<TextView>(R.id.tv_left).text = "关窗中"
            }
            // FinalSta "2" is checked last, so it takes precedence over every other status text.
            if (mHashMap["FinalSta"] == "2") {
                findViewById<TextView>(R.id.tv_left).text = "已上锁"
            }

        }
    }

}
