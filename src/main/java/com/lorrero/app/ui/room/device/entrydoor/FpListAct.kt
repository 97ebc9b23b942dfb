/*
 * Lists a device's fingerprint users in four tabs backed by the pages of VpFpAdapter. Each resume
 * refetches the users for the device id. The users are then sorted by userType into three buckets,
 * while the first tab receives the whole list. Tab appearance is set in update, which this
 * activity supplies to the tab segment as its builder updater.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DevUserListBean
import cn.calterix.base.data.model.room.DevUserListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.act_fp_list.*

/**
 * @name FpListAct
 */
class FpListAct : WhiteBgStaBarAct(), QMUIBasicTabSegment.TabBuilderUpdater {
    // Tab titles; their order must match the dataFg indexes used in dealWithData, with 0 for all
    // users and 1 to 3 for the buckets.
    val titles = mutableListOf("全部", "管理员", "普通用户", "其它")
    private val vpAdapter by lazy {
        VpFpAdapter(supportFragmentManager)
    }

    override fun initView() {
        ivMore?.visibility = View.INVISIBLE
        tvCenter?.text = "指纹管理设置"
        tabs.updateParentTabBuilder(this)
        tabs.setHideIndicatorWhenTabCountLessTwo(false)
        tabs.setupWithViewPager(vp, true, true)
        vp.adapter = vpAdapter
        vpAdapter.updateData(titles)
        tabs.selectTab(0)
    }

    override fun update(builder: QMUITabBuilder?) {
        // builder!! throws if the segment passes null; the text size is 18sp in both states, and
        // each color pair is given as normal, then selected.
        builder!!.setTextSize(QMUIDisplayHelper.sp2px(this, 18), QMUIDisplayHelper.sp2px(this, 18))
            .setColorAttr(Color.parseColor("#000000"), Color.parseColor("#EDB96B"))
            .setColor(Color.parseColor("#000000"), Color.parseColor("#EDB96B"))
            .setDynamicChangeIconColor(false)
    }

    // Reused bucket lists for userType 1, userType 4 and everything else; they are cleared and
    // refilled on each load.
    private val one = ArrayList<DevUserListBeanItem>()
    private val two = ArrayList<DevUserListBeanItem>()
    private val three = ArrayList<DevUserListBeanItem>()
    override fun onResume() {
        super.onResume()
        // Refetching on every resume picks up changes made on the detail screen.
        onRefresh()
    }

    private fun getData() {
        // A null device throws here; a device without an id sends an empty id.
        vm.getUserListById(device!!.id ?: "")
            .observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        dealWithData(it.data)
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    private fun dealWithData(data: DevUserListBean?) {
        // Clearing first keeps repeated loads from duplicating entries.
        one.clear()
        two.clear()
        three.clear()
        // For users with userType 1, 4 and 2, each bucket gets one user and the first tab gets all
        // three.
        data?.forEach {
            LogUtils.e("foreach $it")
            // 1：管理员，4：普通用户，其余归入其它
            when (it.userType) {
                1 -> {
                    one.add(it)
                }
                4 -> {
                    two.add(it)
                }
                else -> {
                    three.add(it)
                }
            }
        }
        // The first page gets the response itself, or an empty list when it is null, so every user
        // appears there whatever their type.
        vpAdapter.dataFg[0].updateData(data ?: ArrayList<DevUserListBeanItem>())
        vpAdapter.dataFg[1].updateData(one)
        vpAdapter.dataFg[2].updateData(two)
        vpAdapter.dataFg[3].updateData(three)
    }

    fun onRefresh() {
        getData()
    }

    override fun getLayoutId(): Int = R.layout.act_fp_list

    companion object {
        fun startAct(ctx: Context, device: CommonlyUsedDevice) {
            val it = Intent(ctx, FpListAct::class.java)
            it.putExtra("keyDevice", device)
            ctx.startActivity(it)
        }
    }
}
