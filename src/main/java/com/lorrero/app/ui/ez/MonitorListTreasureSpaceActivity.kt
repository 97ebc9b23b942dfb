/*
 * Shows a fixed list of camera devices, handed over through the launching Intent, as a two-column
 * grid under a fixed title, and opens a detail screen when an item's click view is tapped.
 * startAct stores the list as a serializable extra, which mEzDeviceList reads lazily.
 * setupObserver fills the adapter with that list, then starts a coroutine on mainScope that asks
 * the SDK for each device's status on the IO dispatcher and writes each result back into the
 * adapter. onDestroy cancels the scope, so any lookups still pending stop with the screen.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.hasIndex
import com.lorrero.app.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2
import com.videogo.openapi.EZOpenSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MonitorListTreasureSpaceActivity : BaseActivity() {
    companion object {
        private const val STR_DEVICE_NAME = "财富保障系统"
        private const val KEY_EZ_DEVICE = "KEY_EZ_DEVICE"
        /**
         * Callers must pass an ArrayList because mEzDeviceList reads the extra back with a cast to
         * ArrayList<EzDevice>.
         */
        fun startAct(ctx: Context, ezDeviceList: ArrayList<EzDevice>) {
            ctx.startActivity(Intent(ctx, MonitorListTreasureSpaceActivity::class.java).apply {
                putExtra(KEY_EZ_DEVICE, ezDeviceList)
            })
        }
    }
    private val mainScope = MainScope()

    private val mEzDeviceList by lazy {
        // A missing extra yields null. setupObserver then checks an empty list, while the adapter
        // is given null.
        intent.getSerializableExtra(KEY_EZ_DEVICE) as ArrayList<EzDevice>?
    }
    internal val mAdapter by lazy { MonitorListAdapter() }
    override fun getLayoutId(): Int { return R.layout.act_monitor_list_treasure }
    override fun isImmersedStateBarNeeded(): Boolean { return true }
    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }
    override fun onDestroy() {
        mainScope.cancel()
        super.onDestroy()
    }
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_monitor_list)
        findViewById<QMUIAlphaImageButton>(R.id.btnAdd).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rvMonitor).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvMonitor).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.itemClick)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mAdapter.data.hasIndex(position)) {
                MonitorDetailActivity.start(this, mAdapter.data[position],"")
            }
        }

        // Pull-to-refresh is turned off because the list comes only from the Intent and has no
        // reload path.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setEnabled(false)
    }

    override fun setupObserver() {
        super.setupObserver()
        findViewById<QMUITabSegment2>(R.id.tabLayout).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = STR_DEVICE_NAME
        mAdapter.setList(mEzDeviceList)
        getDeviceIsOnline(mEzDeviceList ?: arrayListOf())
    }

    // Queries each device's online state in turn and refreshes its item if it is still at the same position
    private fun getDeviceIsOnline(data: ArrayList<EzDevice>) {
        mainScope.launch {
            // Devices are checked one after another. Each isOnline call suspends until its IO
            // lookup returns, so the total time grows with the list length.
            data.forEachIndexed { index, it ->
                it.isOnline = isOnline(it)
                // The serial comparison skips the update if the adapter's list has changed in the
                // meantime. For example, if item 2 now holds a different serial, item 2 is left
                // untouched.
                if (mAdapter.data.hasIndex(index) && mAdapter.data[index].deviceSerial ==it.deviceSerial ) mAdapter.setData(index,it)
            }
        }
    }
    private suspend fun isOnline(value: EzDevice): Boolean = withContext(Dispatchers.IO) {
        try {
            // Only a status of exactly 1 counts as online. Any exception from the SDK call is
            // reported as offline rather than propagated.
            EZOpenSDK.getInstance().getDeviceInfo(value.deviceSerial).status == 1
        }catch (e: Exception){
            false
        }
    }
}
