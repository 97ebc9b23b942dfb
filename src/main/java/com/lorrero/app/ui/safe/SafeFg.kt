/*
 * Shows a security home screen with a list of event alarms and a card for the latest visitor
 * record, both filled from one SafeInfo loaded through SafeVM. A load starts in setupObserver, on
 * pull-to-refresh, and each time the fragment is shown again; each load calls refreshData and
 * observes what it returns. On success dealData fills the alarm adapter and the visitor card, and
 * on error a tip is shown. Both paths turn the refresh spinner off. Taps on the list, the section
 * headers or the visitor card open the message, monitor or visitor screens.
 */
package com.lorrero.app.ui.safe

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.calterix.base.data.model.EventAlarm
import cn.calterix.base.data.model.wrap.SafeInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility

import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.ez.MonitorRecordActivity
import com.lorrero.app.ui.ez.VisitorRecordActivity
import com.lorrero.app.ui.msg.MsgCenterActivity
import com.lorrero.app.ui.msg.MsgContentActivity
import com.dranovex.ez.utils.EZUtils

import kotlinx.android.synthetic.main.fg_security.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SafeFg : BaseFg() {
    /**
     * Assigned in setupViewModel; getData reads it, so a load before that assignment throws an
     * uninitialized lateinit error.
     */
    private lateinit var mModel: SafeVM
    override fun getLayoutId() = R.layout.fg_security
    /**
     * Formats the visitor time as 24-hour hours and minutes, so a ts at 14:05 shows as 14:05.
     */
    private val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
    private val mAdapter by lazy { SafeHomeAdapter(requireContext()) }

    override fun initView(view: View) {
        super.initView(view)
        rvNoticeWrap.visibility = View.GONE
        groupDetailVisitor.visibility = View.GONE
        refreshLayout.setOnRefreshListener { getData() }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.font_reverse))
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.font_main)
        // Pull-to-refresh only while the content is not scrolled up to the title bar
        nsv.addOnLayoutChangeListener { v, left, top, right, bottom, oldL, oldT, oldR, oldB ->
            val rl = refreshLayout
            val topHeight = groupTitle.height
            // Refresh turns off only when nsv's top moved up and now equals the title group's
            // height, and turns back on once top differs from it. For example, with a 120px title
            // and top moving from 300 to 120, refresh is disabled.
            if (oldT > top && top == topHeight) {
                rl.isEnabled = false
            } else if (!rl.isEnabled && top != topHeight) {
                rl.isEnabled = true
            }
        }
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = this.getVM(SafeVM::class.java)
        rvNotice.layoutManager = LinearLayoutManager(context)
        rvNotice.adapter = mAdapter
        mAdapter.onClick = object : RvListener<EventAlarm> {
            override fun on(type: Int, position: Int, params: EventAlarm?) {
                // A missing alarm passes an empty id instead of null.
                MsgContentActivity.start(requireContext(),params?.messageCentreId?:"")
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        bgNotice.setClick {
            MsgCenterActivity.start(requireContext(),1)
        }
        bgMonitor.setClick {
            startActivity(Intent(requireContext(), MonitorListActivity::class.java))
        }
        bgVisitor.setClick {
            VisitorRecordActivity.start(requireContext(),false)
        }
        tvAllVisitor.setClick {
            VisitorRecordActivity.start(requireContext(),true)
        }
        tvAllNotice.setClick {
            MsgCenterActivity.start(requireContext(),1)
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // The spinner is set by hand because no pull gesture started this first load.
        refreshLayout.isRefreshing = true
        getData()
    }

    private fun getData() {
        // Statuses other than ERROR and SUCCESS leave the spinner running until a later result
        // arrives.
        mModel.refreshData().observe(this) {
            when (it?.status) {
                Status.ERROR -> {
                    refreshLayout.isRefreshing = false
                    // Concatenating onto "" turns a null message into the text "null" instead of
                    // failing.
                    SnackbarExtUtils.showTipView("" + it.message)
                }
                Status.SUCCESS -> {
                    dealData(it.data)
                }
                else -> {
                }
            }
        }
    }

    private fun dealData(data: SafeInfo?) {
        if (data != null) {
            setEventAlarmData(data)
            setVisitorData(data)
        }
        // The spinner stops even when a successful result carries null data; the post queues this
        // on the view so it runs after the current message.
        refreshLayout.post {
            refreshLayout.isRefreshing = false
        }
    }

    private fun setEventAlarmData(data: SafeInfo) {
        // A null list and an empty list both count as empty, and the alarm list and its empty text
        // then get opposite visibility flags.
        val ifNull = (data.eventsAlarmLogs?.size ?: 0) == 0
        rvNoticeWrap.visibility = getVisibility(ifNull)
        tvNoticeNull.visibility = getVisibility(!ifNull)
        // mData is refilled in place, because the adapter reads this same list.
        mAdapter.mData.clear()
        mAdapter.mData.addAll(data.eventsAlarmLogs ?: arrayListOf())
        mAdapter.notifyDataSetChanged()
    }

    private fun setVisitorData(data: SafeInfo) {
        val ifNull = (data.visitorAlarmLogs?.size ?: 0) == 0
        groupDetailVisitor.visibility = getVisibility(ifNull)
        tvVisitorNull.visibility = getVisibility(!ifNull)

        // Only the record at index 0 is shown on the card.
        if (!data.visitorAlarmLogs.isNullOrEmpty()) {
            data.visitorAlarmLogs?.get(0)?.let {
                val c = Calendar.getInstance()
                // ts is used as epoch milliseconds.
                c.timeInMillis = it.ts
                tvVisitorTime.text = sdf.format(c.time)
                tvVisitorFamily.text = "来自\n" + it.homeName
                // The image is loaded only when a picture URL exists; a missing serial or validate
                // code is passed as an empty string.
                it.pictureUrl?.let { url ->
                    EZUtils.loadImage(
                        requireContext(),
                        imgVisitor,
                        null,
                        url,
                        it.deviceSerial ?: "",
                        it.validateCode ?: ""
                    )
                }
                // The click is rebound on each load, so it opens the current first record.
                groupDetailVisitor.setClick {
                    MonitorRecordActivity.start(requireContext(),it)
                }
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment becomes visible again, it reloads with the spinner shown.
        if (!hidden) {
            refreshLayout.isRefreshing = true
            getData()
        }
    }
}
