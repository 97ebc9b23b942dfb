package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.VisitorAlarm
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.dranovex.ez.support.EZErrorCode
import com.lorrero.app.R
import com.videogo.exception.BaseException
import com.videogo.openapi.EzvizAPI
import com.videogo.openapi.bean.EZDeviceRecordFile
import kotlinx.android.synthetic.main.act_monitor_record.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

/**
 * 录像回放：按日期查询设备录像，按小时分行显示，点击播放；从访客记录进入时定位到来访时间
 */
class MonitorRecordActivity : BaseActivity() {

    private val mEzDevice by lazy { intent.getSerializableExtra(KEY_INFO) as? EzDevice }
    private val mVisitor by lazy { intent.getSerializableExtra(KEY_VISITOR) as? VisitorAlarm }
    private val mSerialNo by lazy { mEzDevice?.deviceSerial ?: mVisitor?.deviceSerial ?: "" }
    private val mVerifyCode by lazy { mEzDevice?.validateCode ?: mVisitor?.validateCode ?: "" }
    private val mAdapter by lazy { MonitorRecordAdapter(this) }
    private val mDate: Calendar = Calendar.getInstance()
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var mFile: EZDeviceRecordFile? = null

    override fun getLayoutId(): Int = R.layout.act_monitor_record

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_monitor_record)
        btnAdd.visibility = View.GONE
        ezPlayer.setPlaybackOnly()
        rvRecord.layoutManager = LinearLayoutManager(this)
        rvRecord.adapter = mAdapter
        // 访客记录进入时查询来访当天的录像
        mVisitor?.let { mDate.timeInMillis = it.ts }
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick { onBackPressed() }
        tvDate.setClick {
            DateSelectFg.newInstance(
                mDate[Calendar.YEAR],
                mDate[Calendar.MONTH] + 1,
                mDate[Calendar.DAY_OF_MONTH]
            ).show(this)
        }
        mAdapter.onClick = object : RvListener<EZDeviceRecordFile> {
            override fun on(type: Int, position: Int, params: EZDeviceRecordFile?) {
                params?.let { play(it) }
            }
        }
        ezPlayer.onClickFullScreen = {
            mFile?.let { MonitorHorActivity.start(this, mSerialNo, mVerifyCode, it) }
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        getData()
    }

    private fun getData() {
        tvDate.text = sdf.format(mDate.time)
        val start = (mDate.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val end = (start.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MILLISECOND, -1)
        }
        pbRecord.visibility = View.VISIBLE
        // 查询录像是阻塞调用，在子线程执行
        thread {
            val list = try {
                EzvizAPI.getInstance().searchRecordFileFromDevice(mSerialNo, 1, start, end) ?: emptyList()
            } catch (e: BaseException) {
                SnackbarExtUtils.showTipView("查询录像失败：${EZErrorCode.getErrorStr(e.errorCode)}")
                emptyList()
            } catch (e: Exception) {
                EZErrorCode.handleErrorDefault(e)
                emptyList()
            }
            runOnUiThread { setData(list) }
        }
    }

    private fun setData(list: List<EZDeviceRecordFile>) {
        pbRecord.visibility = View.GONE
        // 同一小时的录像两个一行
        mAdapter.mData.clear()
        var i = 0
        while (i < list.size) {
            val hour = list[i].startTime[Calendar.HOUR_OF_DAY]
            val next = list.getOrNull(i + 1)?.takeIf { it.startTime[Calendar.HOUR_OF_DAY] == hour }
            mAdapter.mData.add(Triple(hour, list[i], next))
            i += if (next == null) 1 else 2
        }
        mAdapter.notifyDataSetChanged()
        tvRecordNull.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE

        val visitor = mVisitor
        if (visitor == null) {
            list.firstOrNull()?.let { play(it) }
        } else {
            // 播放包含来访时间的录像并定位到来访时间
            val file = list.firstOrNull {
                visitor.ts in it.startTime.timeInMillis..it.stopTime.timeInMillis
            } ?: return
            play(file)
            ezPlayer.seekTime(visitor.ts)
        }
    }

    private fun play(file: EZDeviceRecordFile) {
        mFile = file
        ezPlayer.start(mSerialNo, mVerifyCode, file)
    }

    @BusUtils.Bus(tag = "event_app_date_select", threadMode = BusUtils.ThreadMode.MAIN)
    fun onDateSelect(calendar: Calendar) {
        mDate.timeInMillis = calendar.timeInMillis
        getData()
    }

    override fun onResume() {
        super.onResume()
        setBarColor(true)
        ezPlayer.surfaceVisible(true)
    }

    override fun onStop() {
        super.onStop()
        ezPlayer.surfaceVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        ezPlayer.release()
    }

    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_VISITOR = "VISITOR"

        @JvmStatic
        fun start(context: Context, info: EzDevice, from: String) {
            context.startActivity(
                Intent(context, MonitorRecordActivity::class.java)
                    .putExtra(KEY_INFO, info)
                    .putExtra("from", from)
            )
        }

        @JvmStatic
        fun start(context: Context, alarm: VisitorAlarm) {
            context.startActivity(
                Intent(context, MonitorRecordActivity::class.java).putExtra(KEY_VISITOR, alarm)
            )
        }
    }
}
