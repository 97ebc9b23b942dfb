/*
 * Book search screen inside the book case activity. A typed or tapped term is pushed to the front
 * of a tag history, saved as JSON in shared preferences, and sent to the hosting activity as a
 * title query. Results come back through the public onUpdateBookList. showHistory and showBookList
 * switch the screen between history mode and results mode. The text watcher is added in onResume
 * and removed in onPause, and onPause also clears the input and results, so each return to the
 * screen starts in history mode.
 */
package com.lorrero.app.ui.room.bookCase.v2

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.TagFlowBean
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.tagflow.SearchTagFlowView
import cn.calterix.base.widget.tagflow.TagFlowView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.BaseBookCaseFragment
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.kotlin.onClick

class SearchBookFragment : BaseBookCaseFragment(), TextWatcher, BookListAdapter.OnItemClick {
    /**
     * Created with the fragment, not the view, so onPause and onDestroy both empty its list to
     * avoid showing stale results.
     */
    private val adapter = BookListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_book_search

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.onItemClick = this
        // The keyboard opens as soon as the view is set up, so the user can type at once.
        KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.etInput))
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<TextView>(R.id.tvSearch).onClick {
            // Trimming makes whitespace-only input count as empty, which sends searchBook back to
            // history mode.
            val input = requireView().findViewById<EditText>(R.id.etInput).text.toString().trim()
            searchBook(input)
        }
        requireView().findViewById<ImageView>(R.id.ivDelete).onClick {
            clearHistory()
        }
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).onItemClick = object : TagFlowView.OnTagItemClick {
            override fun onItemClick(position: Int, itemData: TagFlowBean) {
                // Tapping a history tag fills the input and searches again, and searchBook adds
                // that term to the front again under a new timestamp key.
                val value = itemData.value.toString()
                requireView().findViewById<EditText>(R.id.etInput).setText(value)
                searchBook(value)
            }

            // Returning false leaves long presses unhandled.
            override fun onItemLongClick(position: Int, itemData: TagFlowBean): Boolean = false
        }
        // History is read from storage once, when listeners are set up, not on every resume.
        loadHistory()
    }

    private fun clearHistory() {
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).clear()
        // Storing an empty string makes loadHistory's isEmpty check skip parsing on the next load.
        SPUtils.getInstance().put(BOOK_SEARCH_HISTORY, "")
    }

    private fun searchBook(input: String) {
        // The keyboard is hidden before the empty check, so both branches dismiss it.
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etInput))
        if (TextUtils.isEmpty(input)) {
            showHistory()
            return
        }
        // The key is the current time in milliseconds and the value is the term. Index 0 puts the
        // newest search first.
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).addTag(TagFlowBean(System.currentTimeMillis().toString(), input), 0)
        val list = requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).getTagItems()
        // The whole tag list is saved, not just the new term, so the stored order matches the
        // view.
        SPUtils.getInstance().put(BOOK_SEARCH_HISTORY, GsonUtils.toJson(list))

        // 接口查询
        requireBookCaseActivity()?.getBookList(isRefresh = true, likeTitle = input)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeTextChangedListener in onPause, so the watcher is attached only while
        // the screen is resumed.
        requireView().findViewById<EditText>(R.id.etInput).addTextChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        // This runs while the watcher is still attached, so afterTextChanged sees empty text and
        // calls showHistory before the explicit call below.
        requireView().findViewById<EditText>(R.id.etInput).setText("")
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etInput))
        requireView().findViewById<EditText>(R.id.etInput).removeTextChangedListener(this)
        adapter.itemList.clear()
        adapter.notifyDataSetChanged()
        showHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback stops the adapter from holding a reference to the destroyed
        // fragment.
        adapter.onItemClick = null
        adapter.itemList.clear()
    }

    private fun loadHistory() {
        val hisString = SPUtils.getInstance().getString(BOOK_SEARCH_HISTORY)
        // A missing key or the empty string written by clearHistory both skip parsing.
        if (TextUtils.isEmpty(hisString)) return
        // The TypeToken keeps the generic List<TagFlowBean> type for Gson.
        val list = GsonUtils.fromJson<List<TagFlowBean>>(hisString, object : TypeToken<List<TagFlowBean>>(){}.type)
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).addTagList(list)
    }

    override fun afterTextChanged(p0: Editable?) {
        val input = requireView().findViewById<EditText>(R.id.etInput).text.toString()
        // Only clearing the field switches back to history. Typing text does nothing until a
        // search is triggered.
        if (TextUtils.isEmpty(input)) {
            showHistory()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    /**
     * Replaces the adapter contents wholesale. An empty list reaches showBookList's placeholder
     * branch.
     */
    fun onUpdateBookList(bookItemList: List<BookListItem>) {
        adapter.itemList.clear()
        adapter.itemList.addAll(bookItemList)
        adapter.notifyDataSetChanged()
        showBookList()
    }

    private fun showHistory() {
        requireView().findViewById<TextView>(R.id.tvHistory).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
    }

    private fun showBookList() {
        requireView().findViewById<TextView>(R.id.tvHistory).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
        requireView().findViewById<SearchTagFlowView>(R.id.tagFlowView).visibility = View.GONE
        // Zero results show the empty icon and text instead of the list.
        if (adapter.itemList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
    }

    override fun onItemClick(position: Int, itemData: BookListItem) {
        requireBookCaseActivity()?.showBooDescFragment(itemData.id)
    }

    override fun onLocationClick(itemData: BookListItem) {
        // Location is only queried for books that are in a box. Other books get a tip instead.
        if (!itemData.isInBox) {
            SnackbarExtUtils.showTipView(getString(R.string.not_in_box))
            return
        }
        // A null roomName is passed on as an empty string.
        requireAttrHandler()?.queryLocation(itemData.rfidNum.toString(), itemData.roomName ?: "", 15)
    }
}

/**
 * Shared-preferences key for the JSON array of search-history tags.
 */
const val BOOK_SEARCH_HISTORY = "book_search_history"
