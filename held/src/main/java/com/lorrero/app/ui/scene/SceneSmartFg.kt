package com.lorrero.app.ui.scene

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_simple_list.*

class SceneSmartFg : BaseFg() {
    override fun getLayoutId(): Int {
        return R.layout.fg_simple_list
    }

    private val mModel by lazy {
        getVMActivity(SceneVM::class.java)
    }
    private val mAdapter by lazy { SceneSmartAdapter() }
    private val page = Page()

    override fun initView(view: View) {
        super.initView(view)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter

        mAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                // Passing false appends the next page instead of replacing the list.
                getData(false)
            }
            // If the first page does not fill the screen, load-more stays off instead of firing at
            // once.
            checkDisableLoadMoreIfNotFullPage()
            // Loading of the next page starts when the list is scrolled to within 2 items of its
            // end.
            preLoadNumber = 2
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            SceneManager.setSceneSmart(mAdapter.data[position].id)
            startActivity(Intent(requireContext(), SceneCreateAct::class.java))
        }
        mAdapter.listener = object : RvSimpleListener {
            override fun on(type: Int,position: Int, params: Nothing?) {
                /** 改变状态 **/
                if (type==1&&mAdapter.data[position].isEnable()) return
                // Type 1 on an already enabled scene and type 0 on an already disabled one do
                // nothing, so the server is only asked when the state would actually change.
                if (type==0&&!mAdapter.data[position].isEnable()) return
                mModel.changeSceneStatus(mAdapter.data[position].id).observe(this@SceneSmartFg) { res ->
                    when (res.status) {
                        Status.SUCCESS -> {
                            SnackbarExtUtils.showTipView("修改成功")
                            mAdapter.data[position].updateDisable()
                            dismissLoading()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("修改失败")
                            // Rebinding the row sets its control back to the unchanged isEnable
                            // value after a failed change.
                            mAdapter.notifyItemChanged(position)
                            dismissLoading()
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        refreshLayout.setOnRefreshListener{
            getData()
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // The spinner is turned on by hand because this first fetch does not come from a pull
        // gesture.
        refreshLayout.isRefreshing=true
        getData()
    }

    private fun getData(isRefresh: Boolean = true) {
        mModel.getSceneSmart(page.update(isRefresh)).observe(this) { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    // A missing body counts as total 0 with an empty row list.
                    page.total=res.data?.total?:0
                    setData(res.data?.rows?: arrayListOf())
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${res.message}")
                    page.fail()
                    mAdapter.loadMoreModule.loadMoreFail()
                    refreshLayout.isRefreshing=false
                }
                else -> {

                }
            }
        }
    }

    private fun setData(data: List<SceneWrapInfo>) {
        // isRefresh comes from page.update() in getData: a refresh replaces the list, a load-more
        // appends to it.
        if (page.isRefresh())
            mAdapter.setList(data)
        else
            mAdapter.addData(data)
        page.success()
        // hasMore() is read only after success() has recorded the page just loaded.
        if (page.hasMore())
            mAdapter.loadMoreModule.loadMoreComplete()
        else
            mAdapter.loadMoreModule.loadMoreEnd()
        refreshLayout.isRefreshing=false
    }

    @BusUtils.Bus(tag = "event_app_scene_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun refresh(isSmart: Boolean) {
        // Calls with isSmart false are ignored.
        if (isSmart){
            refreshLayout.isRefreshing=true
            getData()
        }
    }

}
