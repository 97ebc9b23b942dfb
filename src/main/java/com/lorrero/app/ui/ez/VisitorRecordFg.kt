/*
 * Shows one home's visitor alarm records in a three-column grid, loaded page by page through
 * VisitorRecordVM, with pull-to-refresh and load-more. getData handles each response. On refresh
 * it starts from an empty list, and on load-more it keeps the adapter's current items;
 * addVisitorData then appends the new rows. Rows are grouped by day. When the day changes, blank
 * VisitorAlarm items pad the previous day's group to a multiple of three, so each day starts on a
 * new grid row. msgGroupFirstIndex records where each day's group begins.
 */
package com.lorrero.app.ui.ez

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.model.VisitorAlarm
import cn.calterix.base.data.src.Status
import cn.calterix.base.ext.getDp
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.hasIndex
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_simple_list.*

class VisitorRecordFg() : BaseFg() {

    // The flag and the home id go into the arguments, so a page recreated by the system loads the same records.
    constructor(isToday: Boolean, homeId: String) : this() {
        arguments = bundleOf("isToday" to isToday, "homeId" to homeId)
    }
    // Both values are read from the bundle on every access, so the no-argument constructor alone
    // leaves them unreadable, and homeId throws if its key is missing.
    private val isToday get() = requireArguments().getBoolean("isToday")
    private val homeId get() = requireArguments().getString("homeId")!!

    private val mModel: VisitorRecordVM by lazy { getVM(VisitorRecordVM::class.java) }
    private val mAdapter by lazy { VisitorRecordAdapter() }
    private val page = Page()

    // Maps a day value to the list index of that day's first item, used to size the padding. It is
    // never cleared, but a refresh resets the first day's entry to 0.
    private val msgGroupFirstIndex: MutableMap<String, Int> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.fg_simple_list
    }

    override fun initData() {
        super.initData()
        // The view model sends this id as the home filter with every request.
        mModel.mFamilyId = homeId
    }

    override fun initView(view: View) {
        super.initView(view)
        rv.apply {
            layoutManager = GridLayoutManager(this@VisitorRecordFg.context, 3)
            setPadding(getDp(9), 0, getDp(9), 0)
            adapter = mAdapter
            addItemDecoration(StickySectionDecoration(requireContext(), mAdapter.data))
        }
        val loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule.setOnLoadMoreListener { getData(false) }
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.preLoadNumber = 4

        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data.hasIndex(position)) {
                MonitorRecordActivity.start(requireContext(), mAdapter.data[position])
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        refreshLayout.setOnRefreshListener { getData() }
    }

    override fun setupObserver() {
        super.setupObserver()
        // The first load runs here as a refresh, with the spinner shown until a result arrives.
        refreshLayout.isRefreshing = true
        getData()
    }

    private fun getData(isRefresh: Boolean = true) {
        mModel.getData(page.update(isRefresh), isToday).observe(this) { res ->
            when (res?.status) {
                Status.ERROR -> {
                    refreshLayout.isRefreshing = false
                    page.fail()
                    mAdapter.loadMoreModule.loadMoreFail()

                    SnackbarExtUtils.showTipView(res.message.toString())
                }
                Status.SUCCESS -> {
                    refreshLayout.isRefreshing = false
                    val deviceList = mutableListOf<VisitorAlarm>()
                    // Load-more keeps the current items, including any trailing blanks, which
                    // addVisitorData strips before appending.
                    if (!page.isRefresh()) {
                        deviceList.addAll(mAdapter.data)
                    }
                    res.data?.let { page.total = it.total }
                    res.data?.rows?.let { msgList ->
                        addVisitorData(msgList, deviceList)
                    }
                    mAdapter.setList(deviceList)
                    page.success()
                    if (page.hasMore()) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun addVisitorData(msgList: List<VisitorAlarm>, mData: MutableList<VisitorAlarm>) {
        // A page with no rows changes nothing, so a refresh that returns no rows leaves an empty
        // list.
        if (msgList.size == 0) return
        //去除所有假数据
        while (mData.size != 0 && mData[mData.size - 1].pictureUrl == null) {
            mData.removeAt(mData.size - 1)
        }
        if (mData.size == 0) {
            //当前列表为空
            val msg0 = msgList[0]
            val s = msg0.day
            msgGroupFirstIndex[s] = 0
            mData.add(msg0)
            val size = msgList.size
            for (i in 1 until size) {
                addVisitorItem(msgList[i], msgList[i - 1], mData)
            }
        } else {
            for (i in msgList.indices) {
                if (i == 0) {
                    // The first new row is compared with the last kept item, so a day that spans
                    // two pages stays in one group.
                    addVisitorItem(msgList[i], mData[mData.size - 1], mData)
                } else {
                    // Each later row is compared with the row before it to detect a change of day.
                    addVisitorItem(msgList[i], msgList[i - 1], mData)
                }
            }
        }
    }

    private fun addVisitorItem(msg: VisitorAlarm, preMsg: VisitorAlarm, mData: MutableList<VisitorAlarm>) {
        if (preMsg.isSameDay(msg)) {
            mData.add(msg)
        } else {
            //前面补个占位布局
            val fillCount = 3 - (mData.size - getLastMsgDayFirstIndex(mData)) % 3

            if (fillCount != 3) {
                for (i in 0 until fillCount) {
                    mData.add(VisitorAlarm())
                }
            }
            val group = msg.day
            msgGroupFirstIndex[group] = mData.size
            mData.add(msg)
        }
    }

    private fun getLastMsgDayFirstIndex(mData: MutableList<VisitorAlarm>): Int {
        // Falls back to 0 when the last item's day has no recorded start.
        return msgGroupFirstIndex[mData[mData.size - 1].day] ?: 0
    }

}
