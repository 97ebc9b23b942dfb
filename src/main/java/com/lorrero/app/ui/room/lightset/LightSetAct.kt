/*
 * Shows a device's light settings as tabs in a ViewPager2 and turns its attribute batches into one
 * published mode value. initData loads the tab list, and the pager adapter picks a fragment type
 * for each tab. beforeHandleDevAttr clears the state and onHandleDevAttr records the selected
 * mode, the all-lights flag, mode content and mode beans for each item. afterHandleDevAttr then
 * attaches the parsed content to the modes and publishes the result through count. The code relies
 * on this order, because state reset in the first hook is read in the last.
 */
package com.lorrero.app.ui.room.lightset

import android.util.SparseArray

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.TabDataBeanItem
import cn.calterix.base.data.src.Status

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.tree.LightModeBean
import com.lorrero.app.ui.room.tree.ModeActionUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class LightSetAct : DevBaseAct() {
    override fun getLayoutId() = R.layout.act_light_set


    override fun onStart() {
        super.onStart()
    }

    override fun getOfflineDrawable() = R.drawable.sel_lightsetmode

    /**
     * Tabs shown by the pager. Its size is the adapter's item count, and its sorted order is the
     * tab order.
     */
    val tabDataList = mutableListOf<TabDataBeanItem>()

    /**
     * Selected mode slot: -1 when none is selected, otherwise the digit ending a BasicLtModeSta
     * key plus one.
     */
    var selPos = -1
    var isAllLight = false

    /**
     * Published result: -1 while a batch is handled, 0 when all lights are on with no mode, a
     * positive slot for a selected mode, and otherwise a negative value.
     */
    val count = MutableLiveData<Int>().also { it.value = -1 }
    val list = mutableListOf<LightModeBean>()

    /**
     * Raw content strings keyed by the final digit of their BasicLtModeContent key. resetAllLight
     * does not clear them, so entries persist across batches.
     */
    val content = SparseArray<String>()

    private lateinit var adpt: LightsetPagerAdapter
    override fun initView() {
        findViewById<ViewPager2>(R.id.vp).adapter = LightsetPagerAdapter(this).also {
            adpt = it
        }
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), findViewById<ViewPager2>(R.id.vp)) { tab, position ->
            tab.text = tabDataList[position].name
        }.attach()

        // Slot 0 is the all-lights entry. Slots 1 to 4 are placeholder modes that
        // BasicLtModeBsInfor items overwrite.
        list.add(LightModeBean(-99, "全部灯"))
        for (i in 1 until 5) {
            list.add(LightModeBean(-2, "mode$i"))
        }

    }

    override fun initData() {
        super.initData()
        vm.queryTabData(device!!.id ?: "").observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    tabDataList.clear()
                    adpt.notifyDataSetChanged()
                }
                Status.SUCCESS -> {
                    // The list is filled only while it is empty, so later successful results are
                    // ignored once tabs are loaded.
                    if (tabDataList.isNullOrEmpty()) {
                        tabDataList.clear()
                        it.data?.apply {
                            tabDataList.addAll(this)
                            tabDataList.sort()
                            adpt.notifyDataSetChanged()
                        }
                    }
                }
                else -> {}
            }
        }
    }


    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        count.value = -1
        resetAllLight()
    }

    private fun resetAllLight() {
        selPos = -1
        isAllLight = false
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if (item.deviceAttrKey.startsWith("BasicLtSw")) {
            if ("1" == item.deviceAttrValue) {
                isAllLight = true
            }
        }

        if (item.deviceAttrKey.startsWith("BasicLtModeSta") && "1" == item.deviceAttrValue) {
            // For example, BasicLtModeSta2 with value 1 gives selPos 3. Only the last character is
            // read.
            selPos = item.deviceAttrKey.takeLast(1).toString().toInt() + 1
        }

        if (item.deviceAttrKey.startsWith("BasicLtModeContent")) {
            val index = item.deviceAttrKey.takeLast(1).toString().toInt()
            content.put(index, item.deviceAttrValue)
        }

        if (item.deviceAttrKey.contains("BasicLtModeBsInfor")) {
            val active = item.deviceAttrValue
            val index = item.deviceAttrKey.takeLast(1).toString().toInt()
            // Only indexes 0 to 3 go on to the write below, which fills list slots 1 to 4.
            if (index >= 4) return

            LogUtils.v("BasicLtModeBsInfor  ${list.size}    = ${item.deviceAttrValue}")
            val bean = GsonUtils.fromJson(active, LightModeBean::class.java)
            if (index >= 0 && index < list.size) {
                // The index is shifted by one because slot 0 holds the all-lights entry.
                list[index + 1] = bean
            }

        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        list.forEach {
            // Content is looked up by the mode's modeId, so only modes whose id matches a stored
            // key get parsed actions.
            val v = content[it.modeId]
            if (v != null) {
                val action1 = ModeActionUtil.ModeActionBean.GetBeanByCmd(v)
                it.content = action1
            }
        }

        // The all-lights flag counts only when no mode status was set in this batch.
        if (isAllLight && selPos == -1) {
            count.value = 0
            return
        }

        if (selPos > 0) {
            count.value = selPos
            return
        }
        // no mode selected: emit a negative time-based value
        count.value = (System.currentTimeMillis() ushr 34).toInt() * -1
    }

    private inner class LightsetPagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
           return tabDataList.size
        }

        override fun createFragment(position: Int): BaseLsFg {
            // Tabs with number 0 get LightSetFg, and any other number gets LightSetFgII, each
            // built from that tab's data.
            return if (tabDataList[position].number == 0) LightSetFg.inst(tabDataList[position]) else LightSetFgII.inst(tabDataList[position])
        }

    }
}
