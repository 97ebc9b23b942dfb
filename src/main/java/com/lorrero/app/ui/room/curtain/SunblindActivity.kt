/*
 * Controls a motorized sunblind from one screen. Open, close and pause taps send a CurtainCtr
 * service call with an Action code, and releasing the seek bar sends the chosen CurtainPosition as
 * a device property. Attribute updates from the device go into mHashMap, which then drives the
 * status text and the seek bar position. Any non-null string that either request returns is shown
 * as a toast.
 */
package com.lorrero.app.ui.room.curtain

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar

class SunblindActivity : DeviceActivity<DeviceModel>() {
    /**
     * Collects every attribute update, with newer values overwriting older keys, so the last
     * reported position is kept even when a later update leaves it out.
     */
    var mHashMap = HashMap<String,String>()
    override fun onViewCreated() {
        super.onViewCreated()
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.singleClick {
            // Each icon shares its handler with its text label; the status text changes right
            // away, before the device reports any position.
            curtainCtr(0)
            findViewById<TextView>(R.id.tv_progress).text = "关窗中"
        }
        val tvClose = findViewById<TextView>(R.id.tvClose)
        tvClose.singleClick {
            curtainCtr(0)
            findViewById<TextView>(R.id.tv_progress).text = "关窗中"
        }
        val ivOpen = findViewById<ImageView>(R.id.ivOpen)
        ivOpen.singleClick {
            curtainCtr(1)
            findViewById<TextView>(R.id.tv_progress).text = "开窗中"
        }
        val tvOpen = findViewById<TextView>(R.id.tvOpen)
        tvOpen.singleClick {
            curtainCtr(1)
            findViewById<TextView>(R.id.tv_progress).text = "开窗中"
        }
        val ivPause = findViewById<ImageView>(R.id.ivPause)
        ivPause.singleClick {
            // Pause leaves the status text as it is until the next reported position replaces it.
            curtainCtr(2)
        }
        val tvPause = findViewById<TextView>(R.id.tvPause)
        tvPause.singleClick {
            curtainCtr(2)
        }
        val rsbProgress = findViewById<RangeSeekBar>(R.id.rsb_progress)
        rsbProgress.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            // The position is sent only when the drag ends, because onRangeChanged does nothing.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // The float progress is truncated, so 42.7 becomes 42.
                val progress = view.leftSeekBar.progress.toInt()
                curtainPosition(progress)
            }

        })
    }

    /**
     * 防重复点击：800ms 内只响应一次，Checkable 控件不受限制
     */
    private fun View.singleClick(block: () -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The timestamp moves only when a click is accepted: after one at 1000 ms, clicks at
            // 1500 and 1799 are dropped and one at 1801 runs.
            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                lastClickTime = currentTimeMillis
                block()
            }
        }
    }

    override fun layoutId() = R.layout.activity_sunblind
    /**
     * ctrl 0关闭 1打开 2停止
     */
    fun curtainCtr(ctrl: Int) {
        // For example, ctrl 1 gives {"Action":1}.
        viewModel.invokeService(
            identifier = "CurtainCtr",
            args = "{\"Action\":" + ctrl + "}"
        )?.observe(this, Observer<String> {
            if (it != null){
                toast(it)
            }
        })
    }
    /**
     * position 窗帘位置 0关闭 100打开
     */
    fun curtainPosition(position: Int) {
        // For example, position 30 gives {"CurtainPosition":30}.
        viewModel?.setDeviceProperty(items = """{"CurtainPosition":$position}""")!!.observe(this, Observer<String> {
            if (it != null){
                toast(it)
            }
        })
    }
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        mHashMap["CurtainPosition"]?.let {
            // A value of 0 or less shows closed with the bar at 0, and 100 or more shows open at
            // 100; 35 shows 打开35%. A non-integer string throws NumberFormatException.
            if (it.toInt() <= 0){
                findViewById<TextView>(R.id.tv_progress).text = "已关闭"
                findViewById<RangeSeekBar>(R.id.rsb_progress).setProgress(0f)
            }else if (it.toInt() >= 100) {
                findViewById<TextView>(R.id.tv_progress).text = "已打开"
                findViewById<RangeSeekBar>(R.id.rsb_progress).setProgress(100f)
            }else {
                findViewById<TextView>(R.id.tv_progress).text = "打开${it}%"
                findViewById<RangeSeekBar>(R.id.rsb_progress).setProgress(it.toFloat())
            }
        }
    }
    override fun offlineId() = R.mipmap.devicepage_pic_ecurtain_offline


    override fun onMore() {
        // The more-options page opens only once a device is present.
        device?.let {
            DevMoreLauch.lauch(this, it, footer = "com.lorrero.app.ui.more.DevFooterFragment")
        }
    }
}
