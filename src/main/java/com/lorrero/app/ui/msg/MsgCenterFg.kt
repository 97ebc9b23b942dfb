/*
 * Shows a paged list of messages for one family, filtered by the business type held in
 * MsgCenterVM. A type change or pull-to-refresh requests with isRefresh true and replaces the
 * list, while scrolling near the end appends the next page. Each request's LiveData updates the
 * Page counter, the adapter and the loading indicators. Tapping an item opens it and marks it read
 * locally, and a bus event marks every loaded item read.
 */
package com.lorrero.app.ui.msg

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.hasIndex
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_msg_center.*

class MsgCenterFg : BaseFg() {

    // Its type LiveData picks the business type for every request, and getData sends an empty
    // string when the type is null.
    private val mModel: MsgCenterVM by lazy { getVMActivity(MsgCenterVM::class.java) }

    private val mAdapter: MsgCenterAdapter by lazy { MsgCenterAdapter() }

    // Falls back to an empty Family when the arguments are missing or hold something else.
    private val mFamily: Family by lazy {
        arguments?.getSerializable(KEY_INFO) as? Family ?: Family()
    }

    // getData asks this for the page number, and the result handler reports success or failure
    // back to it.
    private val page = Page()

    override fun getLayoutId(): Int {
        return R.layout.fg_msg_center
    }

    override fun initView(view: View) {
        super.initView(view)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter

        // With preLoadNumber 2, the next page is requested when the list is two items from its
        // end, and it is appended rather than replacing the list.
        mAdapter.loadMoreModule.apply {
            setOnLoadMoreListener { getData(false) }
            checkDisableLoadMoreIfNotFullPage()
            preLoadNumber = 2
        }

    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data.hasIndex(position)) {
                MsgContentActivity.start(requireContext(), mAdapter.data[position])
                setRead(position)
            }
        }

        refreshLayout.setOnRefreshListener {
            refreshLayout.isRefreshing = true
            getData(true)
        }
    }

    override fun setupObserver() {
        super.setupObserver()

        // Reload the list whenever the selected message type changes
        mModel.type.observe(this, {
            if (null != it) {
                refreshLayout.isRefreshing = true
                getData()
            }
        })

        // This replaces any earlier listener on refreshLayout, and getData's default isRefresh is
        // true.
        refreshLayout.setOnRefreshListener {
            getData()
        }


    }

    // Each call observes a new LiveData from the model. On success, load-more is marked complete
    // or ended depending on page.hasMore.
    private fun getData(isRefresh: Boolean = true) {
        val pageNo = page.update(isRefresh)

        mModel.getData(mModel.type.value?.value ?: "", mFamily.id, pageNo).observe(this, {
            when (it?.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    it.data?.let { info -> page.total = info.total }
                    if (page.isRefresh()) {
                        mAdapter.setList(it.data?.rows ?: ArrayList())
                    } else {
                        mAdapter.addData(it.data?.rows ?: ArrayList())
                    }
                    page.success()
                    if (page.hasMore()) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                    refreshLayout.isRefreshing = false
                }
                Status.ERROR -> {
                    refreshLayout.isRefreshing = false
                    page.fail()
                    mAdapter.loadMoreModule.loadMoreFail()
                    // The message is put into a string template, so a null message shows as the
                    // text null.
                    SnackbarExtUtils.showTipView("${it.message}")
                }
                else -> {}
            }
        })

    }

    // Changes only the loaded item and redraws its row; no request is sent.
    private fun setRead(position: Int) {
        if (mAdapter.data.hasIndex(position)) {
            mAdapter.data[position].setRead()
            mAdapter.notifyItemChanged(position)
        }
    }

    // Runs on the main thread for the tag event_app_msg_read_all and redraws the whole list.
    @BusUtils.Bus(tag = "event_app_msg_read_all", threadMode = BusUtils.ThreadMode.MAIN)
    fun setReadAll() {
        mAdapter.data.forEach { bean ->
            bean.setRead()
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val KEY_INFO = "INFO"
        /**
         * A null family is stored as it is, and mFamily then uses an empty Family.
         */
        fun newInstance(family: Family?): MsgCenterFg {
            val bundle = Bundle()
            bundle.putSerializable(KEY_INFO, family)
            val fg = MsgCenterFg()
            fg.arguments = bundle
            return fg
        }

    }
}
