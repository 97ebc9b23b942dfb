package com.lorrero.app.ui.scene

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_room_select.*

class RoomSelectFg(private val rootId: Int = R.layout.fg_room_select) : BaseDialogFg() {
    override fun getRootId(): Int = rootId

    private val mAdapter: RoomSelectAdapter by lazy {
        RoomSelectAdapter(requireContext())
    }

    override fun initData() {
        super.initData()
        // The rooms are copied once, so the dialog does not pick up later changes to the room
        // list.
        mAdapter.mData.addAll(SceneManager.roomList)
    }

    override fun initView(view: View) {
        super.initView(view)
        rvRoom.layoutManager = LinearLayoutManager(requireContext())
        rvRoom.adapter = mAdapter
        // Sets the first bottom-mask state from whether more than four rooms exist. After that,
        // scrolling drives it.
        imgMaskBottom.visibility = getVisibility(mAdapter.itemCount <= 4)

        rvRoom.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            val manager = rvRoom.layoutManager as LinearLayoutManager
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Masks update only when the scroll state changes, not on every scrolled pixel.
                imgMaskTop.visibility = getVisibility(manager.findFirstCompletelyVisibleItemPosition() == 0)
                imgMaskBottom.visibility = getVisibility(manager.findLastCompletelyVisibleItemPosition() == mAdapter.itemCount - 1)
            }
        })
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        mAdapter.onClick = object : RvListener<RoomListBeanItem> {
            override fun on(type: Int, position: Int, params: RoomListBeanItem?) {
                // Posts an index into the copy of SceneManager.getRoomList(). Receivers must
                // resolve it against that same list.
                BusUtils.post("event_app_room_select", position)
                dismiss()
            }
        }
        tvCancel.setClick { dismiss() }
    }
}
