/*
 * Shows a device's operation log as tabbed pages in a view pager. startAct stores the device, room
 * and home ids in companion fields and then launches the activity, and getData reads those ids to
 * fetch the log. dealData sorts the log into per-category lists and pushes them to the pager's
 * pages. RecordSubFg's refresh gesture calls onRefresh, which runs the fetch again.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import cn.calterix.base.data.model.room.DevLogBean
import cn.calterix.base.data.model.room.Row
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class OperateRecordAct : WhiteBgStaBarAct(), QMUIBasicTabSegment.TabBuilderUpdater {

    val keys = arrayListOf("a1UTabEfJ7Y", "a1aJkkHtLqZ")
    val titles: MutableList<String> = mutableListOf("全部", "指纹锁", "电插锁", "烟感")
    val titles2: MutableList<String> = mutableListOf("全部", "指纹锁", "电插锁")
    private val vpAdapter by lazy {
        VpEntryDoorAdapter(supportFragmentManager)
    }

    val one :MutableList<Row> = mutableListOf()
    val two :MutableList<Row> = mutableListOf()
    val three :MutableList<Row> = mutableListOf()

    companion object {
        // The ids are kept in the companion rather than the intent, so they must be set here
        // before the activity reads them, and a later instance sees the last values set.
        fun startAct(ctx : Context , did : String , rid : String , hid : String ) {
            mDeviceId = did
            mRoomId = rid
            mHomeId = hid
            val i = Intent(ctx, OperateRecordAct::class.java)
            ctx.startActivity(i)
        }
        var mDeviceId = ""
        var mRoomId = ""
        var mHomeId = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.act_operate_record
    }

    override fun hasToRequestAttr(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        ivMore?.visibility =View.INVISIBLE
        tvCenter?.text = "操作记录"
        // The updater is registered before setupWithViewPager, so the tabs it builds use the
        // styling from update.
        findViewById<QMUITabSegment>(R.id.tabs).updateParentTabBuilder(this)
        findViewById<QMUITabSegment>(R.id.tabs).setHideIndicatorWhenTabCountLessTwo(false)
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(findViewById<QMUIViewPager>(R.id.vp), true, true)
        findViewById<QMUIViewPager>(R.id.vp).adapter = vpAdapter
        vpAdapter.updateData(titles2)
        findViewById<QMUITabSegment>(R.id.tabs).selectTab(0)
        getData()
    }

    private fun getData() {
        vm.getDevLog(mDeviceId, mRoomId, mHomeId).observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    // A success with no body counts as an empty log, so dealData still clears
                    // every page.
                    val data= it.data?: DevLogBean()
                    dealData(data)
                    LogUtils.v("after dealData")
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("操作失败！")
                }
                else -> {}
            }
        }
    }

    override fun update(builder: QMUITabBuilder?) {
        // Both sizes are 18sp, and each color pair gives the normal color first and the selected
        // one second, so only the selected tab turns gold.
        builder!!.setTextSize(
            QMUIDisplayHelper.sp2px(this, 18),
            QMUIDisplayHelper.sp2px(this, 18)
        ).setColorAttr(
            Color.parseColor("#000000"), Color.parseColor("#EDB96B")
        ).setColor(
            Color.parseColor("#000000"), Color.parseColor("#EDB96B")
        ).setDynamicChangeIconColor(false)
    }

    private fun dealData(data : DevLogBean) {
        // A refresh runs this method again on the same three lists, so they are emptied first.
        one.clear()
        two.clear()
        three.clear()
        data.rows.forEach {
            LogUtils.e("foreach $it")
            val ik = it.deviceAttrKey?: ""
            val iv = it.deviceAttrValue?: ""
            // A smokeAlarm key sends the row to three and an isFrameLock key sends it to two, each
            // with its own icon. Any other key, including a null one read as empty, only gets the
            // fingerprint icon. A value of "1" picks the first label and any other value, null
            // included, picks the second; for example, isFrameLock with "0" lands in two with the
            // second label.
            val r = when{
                ik=="smokeAlarm" ->{
                    it.decOperate = if(iv=="1") "烟感启用" else "烟感禁用"
                    three.add(it)
                    R.drawable.ic_icon_smokedetector_black
                }
                ik=="isFrameLock" ->{
                    it.decOperate = if(iv=="1") "电插锁开锁" else "电插锁上锁"
                    two.add(it)
                    R.drawable.ic_icon_elock_black
                }
                else ->{
                    R.mipmap.fingerprint
                }
            }
            it.res = r
            // This check is separate from the key split, so an isFrameLock row can land in both
            // two and one, and this branch then overwrites its label.
            if(it.eventIdentifier=="lockOpenRecord") {
                it.decOperate = if(iv=="1") "开锁" else "上锁"
                one.add(it)
            }
        }
        LogUtils.v("foreach finish")
        // Page 0 gets a copy of all rows, but one, two and three are passed as the lists
        // themselves, which the next call clears and refills in place. Indexes 0 to 2 are read
        // directly, so the adapter must hold at least three pages.
        vpAdapter.dataFg[0].updateData(data.rows.toMutableList())
        vpAdapter.dataFg[1].updateData(one)
        vpAdapter.dataFg[2].updateData(two)
        // the smoke tab is there only with the four titles
        vpAdapter.dataFg.getOrNull(3)?.updateData(three)
    }

    fun onRefresh() {
        getData()
    }
}
