/*
 * Lists window items through WindowAdapter and turns their switch and pause taps into
 * changeWindowSwitch and pauseWindow calls on the attribute handler. If the handler or the curtain
 * activity lookup returns null, the tap does nothing. The arrow icon asks the curtain activity to
 * show its main control.
 */
package com.lorrero.app.ui.room.curtain.fragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.lorrero.app.ui.room.curtain.BaseCurtainFragment
import com.lorrero.app.ui.room.curtain.adapter.WindowAdapter
import com.qmuiteam.qmui.kotlin.onClick

class CurtainWindowControlFragment : BaseCurtainFragment(), WindowAdapter.OnItemClick {
    private val adapter = WindowAdapter()
    override fun getLayoutId(): Int = R.layout.fragment_curtain_window_control

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this@CurtainWindowControlFragment.adapter.onItemClick = this@CurtainWindowControlFragment
            adapter = this@CurtainWindowControlFragment.adapter
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<ImageView>(R.id.ivArrowLight).onClick {
            requireCurtainActivity()?.showMainControl()
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    /**
     * Always swaps the stored list contents. The redraw is skipped while isVisible is false, so
     * the new items stay unseen until a later notifyDataSetChanged, such as the one in onResume.
     */
    fun onUpdateWindows(windowAttrs: List<DeviceAttrBeanItem>) {
        adapter.itemDataList.clear()
        adapter.itemDataList.addAll(windowAttrs)
        if (!isVisible) return
        adapter.notifyDataSetChanged()
    }

    override fun onItemSwitchClick(position: Int, itemData: DeviceAttrBeanItem) {
        requireAttrHandler()?.changeWindowSwitch(itemData)
    }

    override fun onItemPauseClick(position: Int, itemData: DeviceAttrBeanItem) {
        requireAttrHandler()?.pauseWindow(itemData)
    }
}
