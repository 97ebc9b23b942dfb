/*
 * Shows a book list in which the user selects books and likes or deletes them together. initView
 * asks the host book-case activity for the list, and onUpdateBookList puts every list it gets into
 * the adapter in editor mode. The select-all box and the adapter's selection follow each other:
 * toggling the box selects or clears every item, and any change to the selection sets the box
 * again. Both batch actions read the current selection and hand it to the activity, and a delete
 * runs only from the confirm dialog's callback.
 */
package com.lorrero.app.ui.room.bookCase.v2

import android.view.View

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.BaseBookCaseFragment
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter
import com.lorrero.app.ui.room.bookCase.dialog.ConfirmDialog
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_batch_book_list.*

class BatchBookListFragment : BaseBookCaseFragment(), BookListAdapter.OnItemClick {

    // One adapter per fragment, used by the list, the select-all box and both batch actions.
    private val adapter = BookListAdapter()

    override fun initView(view: View) {
        super.initView(view)
        recyclerView.adapter = adapter
        adapter.onItemClick = this
        // Each selection change rechecks the box, so unticking one item clears select-all.
        adapter.onSelectedChanged = { _, _ ->
            checkListSelect()
        }
        // The safe call skips the request when no book-case activity is available.
        requireBookCaseActivity()?.getBookList(true)
    }

    private fun checkListSelect() {
        ivCheckBoxAll.isSelected = adapter.isSelectedAll()
    }

    override fun initListener(view: View) {
        super.initListener(view)
        ivCheckBoxAll.onClick {
            // The box's current state is flipped and pushed to every item, so a ticked box clears
            // all selections.
            val isSelect = !ivCheckBoxAll.isSelected
            ivCheckBoxAll.isSelected = isSelect
            adapter.exchangeSelected(isSelect)
        }
        btnLike.onClick {
            batchLikeBook()
        }
        btnnDelete.onClick {
            batchDeleteBook()
        }
    }

    private fun batchLikeBook() {
        val selectList = adapter.getSelected()
        // With nothing selected the method returns before the activity is called, so no tip is
        // shown.
        if (selectList.isEmpty()) return
        // Passes true, where the liked-books screen passes false to cancel likes, and the callback
        // shows a tip.
        requireBookCaseActivity()?.batchLikeBook(true, selectList) {
            SnackbarExtUtils.showTipView("收藏成功")
        }
    }

    private fun batchDeleteBook() {
        // The selection is read before the dialog opens, and the lambda deletes that list.
        val selected: List<BookListItem> = adapter.getSelected()
        if (selected.isEmpty()) return
        ConfirmDialog.open(
            childFragmentManager,
            title = resources.getString(R.string.batch_delete_book),
            message = resources.getString(R.string.batch_delete_book_tip),
        ) {
            // Runs in the trailing lambda given to ConfirmDialog.open rather than right away.
            requireBookCaseActivity()?.batchDeleteBook(selected)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_batch_book_list
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing leaves editor mode and drops the items held by the adapter.
        adapter.exitEditor()
        adapter.itemList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Items are replaced, not merged, and then editor mode is turned on. An empty list hides the
    // recycler and shows the empty image and text instead.
    fun onUpdateBookList(bookItemList: List<BookListItem>) {
        adapter.itemList.clear()
        adapter.itemList.addAll(bookItemList)
        adapter.showEditor()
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
        // A row tap opens the description screen for that book's id.
        requireBookCaseActivity()?.showBooDescFragment(itemData.id)
    }

    override fun onLocationClick(itemData: BookListItem) {
        // Books not flagged as in the box show a tip and get no location query.
        if (!itemData.isInBox) {
            val notInBox = getString(R.string.not_in_box)
            SnackbarExtUtils.showTipView(notInBox)
            return
        }
        // A null room name is passed as an empty string.
        requireAttrHandler()?.queryLocation(
            itemData.rfidNum.toString(),
            itemData.roomName ?: "",
            15,
        )
    }
}
