/*
 * Presents a dialog for choosing families and keeps MemberAddVM's familyList in step with each
 * tap. initView attaches the adapter and the top and bottom masks. initData marks families already
 * in the model as selected. The adapter's click listener adds the tapped family to the model's
 * list or removes it, so confirming only has to dismiss.
 */
package com.lorrero.app.ui.family

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Family
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_family_select.*

class FamilySelectFg(
    private val rootId: Int = R.layout.fg_family_select
) : BaseDialogFg() {

    private lateinit var mModel: MemberAddVM

    private val mAdapter: FamilySelectAdapter by lazy {
        FamilySelectAdapter(requireContext())
    }

    override fun getRootId(): Int {
        return rootId
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVMActivity(MemberAddVM::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        rvFamily.layoutManager = LinearLayoutManager(requireContext())
        rvFamily.adapter = mAdapter
        // The starting bottom mask depends only on item count: 3 families give true, 6 give false.
        imgMaskBottom.visibility = getVisibility(mAdapter.itemCount <= 4)
        // The masks are recomputed only when the scroll state changes, not on every scrolled
        // offset.
        rvFamily.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val manager = rvFamily.layoutManager as LinearLayoutManager
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                imgMaskTop.visibility = getVisibility(manager.findFirstCompletelyVisibleItemPosition() == 0)
                imgMaskBottom.visibility =
                    getVisibility(manager.findLastCompletelyVisibleItemPosition() == mAdapter.itemCount - 1)
            }
        })
    }

    override fun initData() {
        super.initData()
        // An absent model value falls back to an empty list, so nothing is preselected.
        mAdapter.setSelect(mModel.familyList.value ?: mutableListOf())
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        mAdapter.onClick = object : RvListener<Family> {
            override fun on(type: Int, position: Int, params: Family?) {
                // The list is changed in place, and remove drops only the first equal Family.
                val list = mModel.familyList.value
                if (list != null && params != null) {
                    if (type == 0) {
                        list.remove(params)
                    } else {
                        list.add(params)
                    }
                }
                // The value is assigned back after every tap, even when list is null or unchanged.
                mModel.familyList.value = list
            }
        }

        tvConfirm.setClick { dismiss() }

    }

}
