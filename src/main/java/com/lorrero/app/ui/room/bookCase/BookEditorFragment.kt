/*
 * Loads one book's details by bookId through the attribute handler and fills the editable fields
 * and tag chips. The user can edit fields and add tags picked from a list supplied through
 * onUpdateBookTagList. The add-tag button is hidden once two chips are shown and shown again when
 * fewer remain. On submit, the trimmed field values and the comma-joined chip values go to
 * updateBook, then the activity goes back and refreshes. bookId must be assigned before the view
 * is initialised, because initView starts the load.
 */
package com.lorrero.app.ui.room.bookCase

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.calterix.base.data.model.bookcase.BookItemDescRequestParams
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.TagFlowBean
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.tagflow.CloseableTagFlowView

import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.dialog.BookTagSelectorDialog
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 图书资料--编辑录入界面
 *
 */
class BookEditorFragment : BaseBookCaseFragment(), CloseableTagFlowView.OnItemClose {

    /**
     * Set by bindBookInfo; onUpdateBook sends nothing while this or its info is null, and takes
     * the ids, isbn10 and image from it rather than from the fields.
     */
    private var bookListItem: BookListItem? = null

    /**
     * Read by loadBookDesc during initView, so it must be assigned before the view is created or
     * lateinit access throws.
     */
    lateinit var bookId: String

    /**
     * Filled only through onUpdateBookTagList; while it is empty, tapping the add-tag button does
     * nothing.
     */
    private val bookTagList = mutableListOf<BookTagItem>()

    override fun initView(view: View) {
        super.initView(view)
        loadBookDesc()
    }

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<TextView>(R.id.btnEditor).onClick {
            onUpdateBook()
        }

        requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).onItemClose = this

        requireView().findViewById<LinearLayout>(R.id.tvAddTag).onClick {
            val tagItems =
                requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).getTagItems()
            // tagItems is read before the dialog opens, so the callback adds one to its size: with
            // one chip shown, picking a tag gives 1 + 1 = 2 and the button is hidden.
            if (bookTagList.isNotEmpty() && tagItems.size < 2) {
                BookTagSelectorDialog.open(childFragmentManager, bookTagList) {
                    requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView)
                        .addTag(TagFlowBean(it.id, it.name))
                    if (tagItems.size + 1 >= 2) {
                        requireView().findViewById<LinearLayout>(R.id.tvAddTag).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the chips and unregisters this fragment as close listener, so the view keeps no
        // reference to it afterwards.
        requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).clear()
        requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).onItemClose = null
    }

    fun loadBookDesc() {
        // When the handler returns null, only a not-found tip is shown and the fields stay as they
        // were.
        requireAttrHandler()?.loadBookDesc(bookId,
            { bookItemDesc ->
                if (bookItemDesc == null) {
                    SnackbarExtUtils.showTipView(R.string.not_find_book)
                    return@loadBookDesc
                }
                bindBookInfo(bookItemDesc)
            })
    }

    /**
     * Re-shows the add-tag button whenever the chip count is below two after a close.
     */
    override fun onItemClose(position: Int, tagFlowBean: TagFlowBean) {
        if (requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).getTagItems().size < 2) {
            requireView().findViewById<LinearLayout>(R.id.tvAddTag).visibility = View.VISIBLE
        }
    }

    private fun bindBookInfo(bookListItem: BookListItem) {
        this.bookListItem = bookListItem
        bookListItem.info?.apply {
            requireView().findViewById<EditText>(R.id.tvBookNameValue).setText(title)
            requireView().findViewById<EditText>(R.id.tvAuthorValue).setText(author)
            requireView().findViewById<EditText>(R.id.tvPublishValue).setText(publisher)
            requireView().findViewById<EditText>(R.id.tvInfoValue).setText(summary)
            requireView().findViewById<EditText>(R.id.tvPublishTimeValue).setText(pubdate)
            requireView().findViewById<EditText>(R.id.tvISBNValue).setText(isbn13)
            requireView().findViewById<EditText>(R.id.tvAddTimeValue).setText(createTime)
        }
        requireView().findViewById<EditText>(R.id.tvRFIDValue).setText(bookListItem.rfid)
        // Cleared first so that binding again does not duplicate chips.
        requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).clear()
        val tags = bookListItem.tags
        if (!TextUtils.isEmpty(tags)) {
            val tagFlowList = mutableListOf<TagFlowBean>()
            // Only the first five comma-separated entries become chips, with their index as id, so
            // "a,b,c" gives ids "0", "1", "2"; when tags is empty, the add button's visibility is
            // left unchanged.
            tags!!.split(",").forEachIndexed { index, s ->
                if (index < 5) {
                    tagFlowList.add(TagFlowBean(index.toString(), s))
                }
            }
            requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView)
                .addTagList(tagFlowList)
            if (tagFlowList.size >= 2) {
                requireView().findViewById<LinearLayout>(R.id.tvAddTag).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.tvAddTag).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 更新书籍信息
     *
     */
    private fun onUpdateBook() {
        // Nothing is submitted until a book with info has been bound.
        if (bookListItem == null || bookListItem?.info == null) {
            return
        }
        val bookItemParams = BookItemDescRequestParams(
            bookListItem!!.bookId,
            requireView().findViewById<EditText>(R.id.tvBookNameValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvAuthorValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvPublishValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvInfoValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvPublishTimeValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvAddTimeValue).text.toString().trim(),
            bookListItem!!.isbn10,
            requireView().findViewById<EditText>(R.id.tvISBNValue).text.toString().trim(),
            bookListItem!!.imagesMedium,
            requireView().findViewById<EditText>(R.id.tvRFIDValue).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.tvISBNValue).text.toString().trim()
        )
        // After a successful update, the activity's onBack and then onRefreshClick both receive
        // the editor button as the view argument.
        requireAttrHandler()?.updateBook(bookListItem!!.id, bookItemParams, getSelectedTag()) {
            SnackbarExtUtils.showTipView(R.string.update_book_success)
            requireBookCaseActivity()?.onBack(requireView().findViewById<TextView>(R.id.btnEditor))
            requireBookCaseActivity()?.onRefreshClick(requireView().findViewById<TextView>(R.id.btnEditor))
        }
    }

    /**
     * 获取当前已选择的标签
     *
     */
    private fun getSelectedTag(): String {
        // Joins chip values with commas and cuts the trailing comma, so values a and b give "a,b";
        // no chips give "".
        val tagItems = requireView().findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).getTagItems()
        if (tagItems.isEmpty()) {
            return ""
        } else {
            val builder = StringBuilder()
            tagItems.forEach {
                builder.append(it.value)
                builder.append(",")
            }
            return builder.substring(0, builder.length - 1)
        }
    }


    /**
     * Copies the entries into the fragment's own list, replacing the earlier ones.
     */
    fun onUpdateBookTagList(bookTagList: List<BookTagItem>) {
        this.bookTagList.clear()
        bookTagList.forEach {
            this.bookTagList.add(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_book_editor


}
