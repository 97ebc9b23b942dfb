/*
 * Shows a two-column grid of camera devices for one home and loads it page by page through
 * MonitorListVM, with pull-to-refresh and load-more both calling getData. A single Page object
 * holds the paging state that both paths share: it is updated before each request and marked as
 * succeeded or failed when the result arrives. After each page arrives, every device's online
 * state is fetched from EZOpenSDK on the IO dispatcher and written back into its row. A bus event
 * reloads the list, but only while the fragment is visible.
 */
package com.lorrero.app.ui.ez

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.ext.getDp
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.hasIndex
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.videogo.openapi.EZOpenSDK
import kotlinx.android.synthetic.main.fg_simple_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 品牌监控设备列表。
 */
class MonitorListFg() : BaseFg() {

    // The home id, device and entry go into the arguments, so a page recreated by the system loads the same list.
    constructor(homeId: String, mDevice: CommonlyUsedDevice?, from: String) : this() {
        arguments = bundleOf("homeId" to homeId, "mDevice" to mDevice, "from" to from)
    }
    /**
     * Reading this throws if the arguments lack "homeId", so the fragment must be built with the
     * three-argument constructor.
     */
    private val homeId get() = requireArguments().getString("homeId")!!
    /**
     * This may be null, and then getData asks for the list with an empty device id.
     */
    private val mDevice get() = requireArguments().getParcelable<CommonlyUsedDevice>("mDevice")
    private val from get() = requireArguments().getString("from")!!

    private val mModel by lazy {
        getVM(MonitorListVM::class.java)
    }

    internal val mAdapter: MonitorListAdapter by lazy {
        MonitorListAdapter()
    }

    /**
     * Page is shared by refresh and load-more, so a result is always handled against the most
     * recent update call.
     */
    private val page = Page()

    override fun getLayoutId(): Int {
        return R.layout.fg_simple_list
    }

    override fun initData() {
        super.initData()
        mModel.mFamilyId = homeId
    }

    override fun initView(view: View) {
        super.initView(view)
        rv.layoutManager = GridLayoutManager(context, 2)
        rv.setPadding(6.getDp(), 0, 6.getDp(), 0)
        rv.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            getData(false)
        }
        // Load-more does not fire while the first page is too short to fill the screen, and it
        // fires once the user scrolls within 4 items of the end.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mAdapter.loadMoreModule.preLoadNumber = 4
        // The bounds check skips clicks on positions that a reload has already removed.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.data.hasIndex(position)) {
                MonitorDetailActivity.start(requireContext(), mAdapter.data[position],from)
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        refreshLayout.setOnRefreshListener {
            getData()
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // The spinner is shown by hand because the first load does not come from a pull gesture.
        refreshLayout.isRefreshing = true
        getData()
    }

    /**
     *[isRefresh]true=刷新，下拉刷新，false=加载更多
     */
    private fun getData(isRefresh: Boolean = true) {
        mModel.getList(page.update(isRefresh), mDevice?.id ?: "").observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    // This avoids restarting the spinner animation when a pull gesture has already
                    // started it.
                    if (!refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = true
                    }
                }
                Status.SUCCESS -> {
                    refreshLayout.isRefreshing = false
                    (it.data)?.let { list ->
                        //1 添加数据
                        //2 获取设备状态
                        if (page.isRefresh()) {
                            // On refresh the total is reset and the list is replaced, while
                            // load-more appends instead.
                            page.total = 0
                            mAdapter.setList(list)
                        } else {
                            mAdapter.addData(list)
                        }
                        getDeviceIsOnline(list)
                    }
                    page.success()
                    // If more pages remain, the footer stays ready to load again, and otherwise it
                    // shows the end state.
                    if (page.hasMore()) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                Status.ERROR -> {
                    refreshLayout.isRefreshing = false
                    // On failure the page is marked failed, and the footer shows a retry state.
                    page.fail()
                    mAdapter.loadMoreModule.loadMoreFail()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {
                    // A null or unknown status only stops the spinner.
                    refreshLayout.isRefreshing = false
                }
            }
        }
    }

    private fun getDeviceIsOnline(data: List<EzDevice>) {
        lifecycleScope.launch {
            // Index is the position within the page just loaded. A result is written back only
            // when the adapter row at that same index has the same serial, and otherwise it is
            // dropped.
            data.forEachIndexed { index, value ->
                value.isOnline = isOnline(value)
                if (mAdapter.data.hasIndex(index) && mAdapter.data[index].deviceSerial == value.deviceSerial) {
                    mAdapter.setData(index,value)
                }
            }
        }
    }

    suspend fun isOnline(value: EzDevice): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Only status 1 counts as online, and any SDK exception is treated as offline.
                EZOpenSDK.getInstance().getDeviceInfo(value.deviceSerial).status == 1
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Delivered on the main thread, so getData can touch the views directly.
     */
    @BusUtils.Bus(tag = "event_ez_update_name", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateName(name: String) {
        if (isVisible) {
            getData()
        }
    }
}
