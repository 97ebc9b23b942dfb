package com.lorrero.app.ui.scene

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.Page
import cn.calterix.base.data.model.scene.SceneButtonInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.hasIndex
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_simple_list.*

/**
 * Description: 显示一个按钮场景列表
 *
 */

class SceneButtonFg : BaseFg() {

    private val mModel by lazy { getVMActivity(SceneVM::class.java) }

    private val mAdapter by lazy { SceneButtonAdapter() }

    private val page = Page().apply {
        total = 0
    }
    override fun getLayoutId(): Int {
        return R.layout.fg_simple_list
    }


    override fun initView(view: View) {
        super.initView(view)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter
        // Loading more starts when two items from the end remain. It is turned off while the first
        // page does not fill the screen.
        mAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                getData(false)
            }
            checkDisableLoadMoreIfNotFullPage()
            preLoadNumber = 2
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            SceneManager.setSceneButton(mAdapter.data[position])
            startActivity(Intent(requireContext(), SceneCreateAct::class.java))
        }
        mAdapter.listener = object : RvSimpleListener {
            override fun on(type: Int, position: Int, params: Nothing?) {
                // Out-of-range positions and rows without sceneVo are ignored. A toggle equal to
                // the stored isSndAble is dropped, which swallows the callback fired when convert
                // binds the switch.
                mAdapter.data.takeIf { it.hasIndex(position) }?.get(position)?.sceneVo?.let {
                    if ((type == 1 && it.isSndAble) || (type == 0 && !it.isSndAble)) return
                    // Type 2 runs the scene, and its switch state is left unchanged.
                    if (type == 2) {
                        actionButton(mAdapter.data[position].id)
                    } else {
                        updateSndAble(position)
                    }
                }
            }
        }
    }

    private fun actionButton(id: String) {
        mModel.actionScene(id).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("指令已发送")
                }
                else -> {}
            }
        }
    }

    private fun updateSndAble(position: Int) {
        mModel.changeSndControlStatus(mAdapter.data[position].sceneVo?.id ?: "")
            .observe(this) {
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("修改失败")
                        // Rebinding the row puts the switch back to the stored state after a
                        // failed change.
                        mAdapter.notifyItemChanged(position)
                        dismissLoading()
                    }
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("修改成功")
                        // The local flag changes only after the server accepts, so data and switch
                        // agree.
                        mAdapter.data[position].sceneVo?.updateSnd()
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        refreshLayout.setOnRefreshListener {
            getData(true)
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // Setting isRefreshing in code does not call the refresh listener, so the first load is
        // started directly.
        refreshLayout.isRefreshing = true
        getData()
    }

    private fun getData(isRefresh: Boolean = true) {
        mModel.getSceneButton(page.update(isRefresh)).observe(this){
            when(it.status){
                Status.SUCCESS->{
                    setData(it.data?: arrayListOf())
                }
                Status.ERROR->{
                    SnackbarExtUtils.showTipView(it.message.toString())
                    page.fail()
                    // Both indicators stop on failure: load-more shows its failure state and
                    // pull-to-refresh ends.
                    mAdapter.loadMoreModule.loadMoreFail()
                    refreshLayout.isRefreshing = false
                }
                else -> {}
            }
        }
    }

    private fun setData(data: List<SceneButtonInfo>) {
        // A refresh replaces the list, and a load-more appends to it.
        if (page.isRefresh()) {
            mAdapter.setList(data)
        } else {
            mAdapter.addData(data)
        }
        page.success()
        // loadMoreEnd stops further paging. loadMoreComplete keeps it available.
        if (page.hasMore()) {
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mAdapter.loadMoreModule.loadMoreEnd()
        }
        refreshLayout.isRefreshing = false
    }

    @BusUtils.Bus(tag = "event_app_scene_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun refresh(isSmart: Boolean) {
        // Reloads only when isSmart is false; otherwise the call does nothing.
        if (!isSmart) {
            refreshLayout.isRefreshing = true
            getData()
        }
    }
}
