/*
 * Shows a paged list of recommended scenes loaded through SceneVM, and opens one of two
 * scene-creation screens when an item is tapped. setupObserver starts the first load with the
 * refresh spinner showing. Pull-to-refresh calls getData as a refresh, while the adapter's
 * load-more module calls it for the next page. Both paths share the one Page object. setData then
 * replaces or appends rows and tells the load-more module whether more pages remain.
 */
package com.lorrero.app.ui.scene

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_simple_list.*

class RecommendSceneListFg : BaseFg() {
    private val mModel by lazy { getVMActivity(SceneVM::class.java) }

    private val mAdapter by lazy { RecommendSceneAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fg_simple_list
    }

    // getData and setData both use this object, so it must not be replaced between a request and
    // its response; setData reads isRefresh() from it to choose between replacing and appending.
    private val page = Page()

    override fun initView(view: View) {
        super.initView(view)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        val loadMoreMod = mAdapter.loadMoreModule
        // Passing false makes this a non-refresh load, so setData appends the rows instead of
        // replacing the list.
        loadMoreMod.setOnLoadMoreListener { getData(false) }
        loadMoreMod.checkDisableLoadMoreIfNotFullPage()
        // The next page is requested when the list gets within two items of its end.
        loadMoreMod.preLoadNumber = 2

        mAdapter.setOnItemClickListener { adt, _, i ->
            val item = adt.getItem(i) as SceneWrapInfo
            // Reusable recommendations open the manual scene creator and the rest open the
            // automatic one; both receive the tapped item.
            if(item.getIsReuse()) {
                startActivity(CreateManualSceneFromRecommendAct.newIntent(requireContext(), item))
            }else{
                startActivity(CreateAutoSceneFromRecommendAct.newIntent(requireContext(), item))
            }
        }
        refreshLayout.setOnRefreshListener { getData() }
    }

    override fun setupObserver() {
        super.setupObserver()
        refreshLayout.isRefreshing = true
        getData()
    }

    private fun getData(isRefresh: Boolean = true) {
        val pageNum = page.update(isRefresh)
        mModel.getRecommendSceneList(pageNum).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A missing response body counts as total 0 with an empty row list, so setData
                    // still runs and the spinner still stops.
                    page.total = it.data?.total ?: 0
                    setData(it.data?.rows ?: mutableListOf())
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView(it.message.toString())
                    // Errors report the failure to page, mark load-more as failed and stop the
                    // spinner; the else branch ignores other states such as loading.
                    page.fail()
                    mAdapter.loadMoreModule.loadMoreFail()
                    refreshLayout.isRefreshing = false
                }
                else -> {
                }
            }
        }
    }

    private fun setData(data: List<SceneWrapInfo>) {
        // isRefresh() is read before page.success(), so the choice uses the state that page.update
        // set in getData.
        if (page.isRefresh()) {
            mAdapter.setList(data)
        } else {
            mAdapter.addData(data)
        }
        page.success()
        // Which load-more call is made depends on hasMore() after success() has run; loadMoreEnd
        // marks the end of the list.
        if (page.hasMore()) {
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mAdapter.loadMoreModule.loadMoreEnd()
        }
        refreshLayout.setRefreshing(false)
    }
}
