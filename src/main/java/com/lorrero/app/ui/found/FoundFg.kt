/*
 * Shows the discovery functions in a RecyclerView and routes taps on them. The fragment and its
 * adapter share one mutable list: updateIndex inserts or removes HIDE_SPACE and TREASURE according
 * to owner status and home id, then refreshes every row. It runs from initData and again whenever
 * the fragment becomes visible. A tap returns a position, which go maps to an entry; flagged
 * entries only show a tip, and the others open a native screen or a web page.
 */
package com.lorrero.app.ui.found

import android.graphics.Rect
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.MarginItemDecoration

import com.blankj.utilcode.util.ConvertUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.cook.CookBookActivityNew
import com.lorrero.app.ui.room.treasure.InvisibleSpaceAct
import com.lorrero.app.ui.room.treasure.TreasureSpaceAct
import com.lorrero.app.ui.web.WebActivity

import kotlinx.android.synthetic.main.fg_found.*

class FoundFg : BaseFg() {

    // Base entries in display order; updateIndex mutates this list in place and inserts optional
    // entries at index 3.
    private val mFunctionList: MutableList<FoundFunction> = mutableListOf(
        FoundFunction.INTERROGATION,
        FoundFunction.RADIO,
        FoundFunction.HOUSEKEEPING,
        FoundFunction.COOKBOOK,
        FoundFunction.SCHEDULE
    )

    // Receives the same list object, so notifyDataSetChanged alone is enough after updateIndex
    // edits it.
    private val mAdapter: FoundAdapter = FoundAdapter(mFunctionList)

    override fun getLayoutId(): Int {
        return R.layout.fg_found
    }

    override fun initData() {
        super.initData()
        updateIndex()
    }

    override fun initView(view: View) {
        super.initView(view)
        viewRv.layoutManager = LinearLayoutManager(requireContext())
        // The Rect carries 16dp converted to pixels on the left, top and right, and 0 at the
        // bottom.
        viewRv.addItemDecoration(MarginItemDecoration(ConvertUtils.dp2px(16F).let { Rect(it, it, it, 0) }))
        viewRv.setHasFixedSize(true)
        viewRv.adapter = mAdapter
        // The position indexes mFunctionList directly, which matches the rows because the adapter
        // holds the same list.
        mAdapter.onClick = {
            go(mFunctionList[it])
        }
    }

    private fun go(function: FoundFunction) {
        if (function.isInDevelopment) {
            SnackbarExtUtils.showTipView(getString(R.string.str_please_expect))
        } else {
            // HIDE_SPACE, TREASURE and COOKBOOK open native screens; any other entry opens
            // WebActivity with its own title and url.
            when (function) {
                FoundFunction.HIDE_SPACE -> startActivity(Intent(requireContext(), InvisibleSpaceAct::class.java))
                FoundFunction.TREASURE -> startActivity(Intent(requireContext(), TreasureSpaceAct::class.java))
                FoundFunction.COOKBOOK -> {
                    // 跳转到菜谱页面
                    CookBookActivityNew.start(requireContext())
                }
                else -> WebActivity.start(requireContext(), function.title, function.url)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-checking on show lets the entries follow account or owner changes made while the
        // fragment was hidden.
        if (!hidden) {
            updateIndex()
        }
    }

    private fun updateIndex() {
        if (UserManager.isOwner() && isLuoFuGong()) {
            if (!mFunctionList.contains(FoundFunction.TREASURE)) {
                // Example for an owner of the matching home: TREASURE goes to index 3, after
                // HOUSEKEEPING. HIDE_SPACE is then inserted at 3 and pushes TREASURE to 4. The
                // contains checks keep repeated calls from adding duplicates.
                mFunctionList.add(3, FoundFunction.TREASURE)
            }
        } else {
            // Removing an entry that is absent changes nothing.
            mFunctionList.remove(FoundFunction.TREASURE)
        }
        // 业主可以看到隐藏空间
        if (UserManager.isOwner()) {
            if (!mFunctionList.contains(FoundFunction.HIDE_SPACE)) {
                mFunctionList.add(3, FoundFunction.HIDE_SPACE)
            }
        } else mFunctionList.remove(FoundFunction.HIDE_SPACE)
        // A full refresh is used because inserts and removals shift the positions of later rows.
        mAdapter.notifyDataSetChanged()
    }

    private fun isLuoFuGong(): Boolean {
        val accountInfo = UserManager.accountInfo.value
        // A null accountInfo or homeId makes this false.
        return "1074000000000000083" == accountInfo?.homeId
    }
}
