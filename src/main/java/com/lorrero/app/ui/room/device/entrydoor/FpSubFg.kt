/*
 * Lists DevUserListBeanItem rows from FpListAct in a pull-to-refresh page. A swipe asks the
 * activity to reload. The activity sends the rows back through updateData, which fills the adapter
 * and stops the spinner. Tapping a row opens FingerPrintDetailAct with that row and the host's
 * device.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.calterix.base.data.model.room.DevUserListBeanItem
import cn.calterix.base.ui.BaseFg

import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener

class FpSubFg : BaseFg(), OnRvItemClickedListener<DevUserListBeanItem, FpAdapter> {
    var data: MutableList<DevUserListBeanItem> = mutableListOf()
    /**
     * Built on first use from whatever list data holds at that moment, so rows given to updateData
     * before initView still reach the adapter when initView first reads it.
     */
    val a by lazy {
        FpAdapter(data, requireContext(), this)
    }
    var act: FpListAct? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_refresh
    }

    override fun initView(view: View) {
        // act stays null until this runs, and updateData calls the adapter only once act is set.
        act = (activity as FpListAct)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = a
        val rl = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        rl.setOnRefreshListener { act!!.onRefresh() }
    }

    fun updateData(rows: MutableList<DevUserListBeanItem>) {
        data = rows
        if (act != null) a.updateAll(data)
        // The view may not exist yet when data arrives for a page that was never shown
        val rl = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        rl?.isRefreshing = false
    }

    override fun onItemClick(
        v: View?,
        adapter: FpAdapter?,
        data: DevUserListBeanItem?,
        pos: Int
    ) {
        FingerPrintDetailAct.startAct(requireContext(),data!!,act?.device!!)
    }

}
