/*
 * Shows the user's liked books and lets them cancel likes together. It asks the host activity for
 * the list with isLike = "Y" and shows each list passed to onUpdateBookList. The tvEditor label is
 * the only record of the mode. Its text decides whether a tap enters editor mode or leaves it and
 * submits the selection, and onUpdateBookList reads it to keep editor mode when the list is
 * reloaded. After a successful cancel, the liked list is requested again.
 */
package com.lorrero.app.ui.room.bookCase.v2

import android.view.View

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.BaseBookCaseFragment
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_book_like_list.*

class LikeBookFragment : BaseBookCaseFragment(), BookListAdapter.OnItemClick {

    private val adapter = BookListAdapter()

    override fun initView(view: View) {
        super.initView(view)
        recyclerView.adapter = adapter
        adapter.onItemClick = this
        // isLike = "Y" limits the request to liked books.
        requireBookCaseActivity()?.getBookList(true, isLike = "Y")
    }

    override fun initListener(view: View) {
        super.initListener(view)
        tvEditor.onClick {
            // An empty list ignores the tap, so editor mode cannot start with no items.
            if (adapter.itemList.isEmpty()) return@onClick
            if (tvEditor.text == getString(R.string.editor)) {
                tvEditor.text = getString(R.string.cancelLike)
                adapter.showEditor()
            } else if (tvEditor.text == getString(R.string.cancelLike)) {
                tvEditor.text = getString(R.string.editor)
                adapter.exitEditor()
                batchChangeLike()
            }
        }
    }

    private fun batchChangeLike() {
        val selArr = adapter.getSelected()
        if (selArr.isEmpty()) return
        // Passing false cancels the likes, and the callback shows a tip and asks for the liked
        // list again so the removed books go away.
        requireBookCaseActivity()?.batchLikeBook(false, selArr) {
            val cancelLikeSuccess = getString(R.string.cancelLikeSuccess)
            SnackbarExtUtils.showTipView(cancelLikeSuccess)
            requireBookCaseActivity()?.getBookList(true, isLike = "Y")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_like_list
    }

    override fun onPause() {
        super.onPause()
        adapter.exitEditor()
        adapter.itemList.clear()
    }

    fun onUpdateBookList(bookItemList: List<BookListItem>) {
        adapter.itemList.clear()
        adapter.itemList.addAll(bookItemList)
        // If the label still reads as cancel, editor mode is kept on for the new items. Otherwise
        // the adapter is only told to redraw.
        if (tvEditor.text == getString(R.string.cancelLike))
            adapter.showEditor()
        else {
            adapter.notifyDataSetChanged()
        }
        if (adapter.itemList.isEmpty()) {
            recyclerView.visibility = View.GONE
            ivEmpty.visibility = View.VISIBLE
            tvEmpty.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            ivEmpty.visibility = View.GONE
            tvEmpty.visibility = View.GONE
        }
    }

    override fun onItemClick(position: Int, itemData: BookListItem) {
        requireBookCaseActivity()?.showBooDescFragment(itemData.id)
    }

    override fun onLocationClick(itemData: BookListItem) {
        // As in the batch list, only books flagged as in the box get a location query, and a null
        // room name is sent as an empty string.
        if (!itemData.isInBox) {
            SnackbarExtUtils.showTipView(getString(R.string.not_in_box))
            return
        }
        requireAttrHandler()?.queryLocation(
            itemData.rfidNum.toString(),
            itemData.roomName ?: "",
            15,
        )
    }
}
