/*
 * Shows book search results and sends user actions to the hosting book-case activity. A search key
 * on the input field asks the activity for the book list with the trimmed text. The activity
 * pushes results back through onUpdateBookList, which swaps between the list and an empty state.
 * Tapping an item opens its description, and the location action queries the book's position only
 * when it is in the box.
 */
package com.lorrero.app.ui.room.bookCase

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter

/**
 * 图书资料——主界面
 *
 */
class BookListFragment : BaseBookCaseFragment(), BookListAdapter.OnItemClick {

    /**
     * initView attaches this adapter to the RecyclerView and registers this fragment for its item
     * and location clicks.
     */
    private val adapter = BookListAdapter()

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.book_list)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.onItemClick = this
        setEditorListener()
    }

    /**
     * 搜索框回车监听
     *
     */
    private fun setEditorListener() {
        requireView().findViewById<EditText>(R.id.etInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                onSearchClick()
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * 搜索按钮点击
     *
     */
    private fun onSearchClick() {
        requireBookCaseActivity()?.getBookList(false, getInputText())
    }


    /**
     * 更新图书资料列表数据
     *
     */
    fun onUpdateBookList(bookItemList: List<BookListItem>) {
        // Replaces all items at once; an empty result hides the list and shows the empty image and
        // text.
        adapter.itemList.clear()
        adapter.itemList.addAll(bookItemList)
        adapter.notifyDataSetChanged()

        if (bookItemList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
    }

    fun getInputText(): String {
        // Returns the trimmed input, or "" when the field holds no text.
        return requireView().findViewById<EditText>(R.id.etInput).text?.toString()?.trim() ?: ""
    }

    fun clearInputText(){
        requireView().findViewById<EditText>(R.id.etInput).setText("")
    }

    /**
     * 列表中某一项点击，打开图书描述
     *
     */
    override fun onItemClick(position: Int, itemData: BookListItem) {

        requireBookCaseActivity()?.showBooDescFragment(itemData.id)
    }

    override fun getLayoutId(): Int = R.layout.fragment_book_list

    override fun onLocationClick(itemData: BookListItem) {
        // A book not in the box only shows a tip; otherwise the RFID number is passed as text and
        // a null room name becomes "".
        if (!itemData.isInBox) {
            val errMsg = getString(R.string.not_in_box)
            SnackbarExtUtils.showTipView(errMsg)
        } else {
            requireAttrHandler()?.queryLocation(itemData.rfidNum.toString(), itemData.roomName ?: "", 15)
        }
    }
}
