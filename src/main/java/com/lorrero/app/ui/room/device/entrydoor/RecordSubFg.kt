/*
 * Lists operation log rows for OperateRecordAct in a pull-to-refresh page. A swipe asks the
 * activity to fetch again, and dealData sends the rows back through updateData, which fills the
 * adapter and stops the spinner.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.calterix.base.data.model.room.Row
import cn.calterix.base.ui.BaseFg

import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener

class RecordSubFg : BaseFg(), OnRvItemClickedListener<Row, RecordAdapter> {
    var data: MutableList<Row> = mutableListOf()
    /**
     * Created on first use from the current data list, so rows set through updateData before
     * initView are the ones shown when the adapter is built.
     */
    val a by lazy {
        RecordAdapter(data, requireContext(), this)
    }
    var act: OperateRecordAct? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_refresh
    }

    override fun initView(view: View) {
        // Until this assignment act is null, and updateData skips the adapter in that state.
        act = (activity as OperateRecordAct)
        val rv = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = a
        val rl = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        rl.setOnRefreshListener { act!!.onRefresh() }
    }

    fun updateData(rows: MutableList<Row>) {
        data = rows
        if (act != null) a.updateAll(data)
        // The view may not exist yet when data arrives for a page that was never shown
        val rl = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        rl?.isRefreshing = false
    }

    override fun onItemClick(v: View?, adapter: RecordAdapter?, data: Row?, pos: Int) {
    }

}
