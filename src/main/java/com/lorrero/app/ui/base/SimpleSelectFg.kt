/*
 * Shows a titled list of SimpleSelection items for the user to pick one. initData fills the
 * adapter from data, initView sets up the list and its top and bottom masks, and initViewListener
 * wires the clicks. Picking a row passes its name and position to block, and cancel passes an
 * empty string and null. Both paths then dismiss the dialog.
 */
package com.lorrero.app.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.SimpleSelection
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.getVisibility

import com.lorrero.app.R

class SimpleSelectFg(
    private val data: List<SimpleSelection>,
    private val title: String,
    private val block: (item: String, pos: Int?) -> Unit
) : BaseDialogFg() {
    override fun getRootId() = R.layout.fg_room_select
    private val mAdapter by lazy {
        SimpleSelectAdapter()
    }

    override fun initData() {
        super.initData()
        mAdapter.setList(data)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<RecyclerView>(R.id.rvRoom).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvRoom).adapter = mAdapter
        // Before any scroll, the bottom mask depends only on itemCount <= 4: 3 items give true and
        // 6 give false.
        requireView().findViewById<ImageView>(R.id.imgMaskBottom).visibility =
            getVisibility(mAdapter.itemCount <= 4)
        requireView().findViewById<RecyclerView>(R.id.rvRoom)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This must run after the layout manager is set above, or the cast would fail on a
                // null manager.
                private val manager = requireView().findViewById<RecyclerView>(R.id.rvRoom)
                    .layoutManager as LinearLayoutManager

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The masks are recomputed only when the scroll state changes, not on every
                    // scrolled pixel. A fully visible position 0 means the list is at its top, and
                    // a fully visible last index means it is at its bottom.
                    requireView().findViewById<ImageView>(R.id.imgMaskTop).visibility =
                        getVisibility(manager.findFirstCompletelyVisibleItemPosition() == 0)
                    requireView().findViewById<ImageView>(R.id.imgMaskBottom).visibility =
                        getVisibility(manager.findLastCompletelyVisibleItemPosition() == mAdapter.itemCount - 1)
                }
            })
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        mAdapter.setOnItemClickListener { _, _, position ->
            block.invoke(data[position].getSimpleSelectName(), position)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setClick {
            block.invoke("", null)
            dismiss()
        }
    }
}
