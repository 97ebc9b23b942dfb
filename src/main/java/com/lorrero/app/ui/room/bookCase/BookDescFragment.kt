/*
 * Shows the details of the book identified by bookId and lets the user like it, delete it, locate
 * it, open its editor or read its full summary. initView resets isDelete and calls loadBookDesc,
 * whose callback passes the fetched book to bindBookInfo, which stores it in bookItem, fills the
 * views and requests recommendations for its id. onUpdateRecommendBook fills the adapter with
 * recommended books. bookId must be assigned before initView runs, and the like and locate actions
 * do nothing until bookItem has been bound.
 */
package com.lorrero.app.ui.room.bookCase

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.data.model.bookcase.TagFlowBean
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.tagflow.BookTagFlowView
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter
import com.lorrero.app.ui.room.bookCase.dialog.ConfirmDialog
import com.lorrero.app.ui.room.bookCase.dialog.InfoDialog
import com.bumptech.glide.Glide

class BookDescFragment : BaseBookCaseFragment(), BookListAdapter.OnItemClick {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so it must be
     * set before initView.
     */
    lateinit var bookId: String
    private var bookItem: BookListItem? = null
    private val adapter = BookListAdapter()
    /**
     * Becomes true after a successful delete so that a later loadBookDesc returns early instead of
     * querying a removed book.
     */
    var isDelete: Boolean = false
    override fun getLayoutId(): Int = R.layout.fragment_book_desc;

    override fun initView(view: View) {
        super.initView(view)
        // Reset before loading so that an instance whose view is created again after a delete
        // loads normally.
        isDelete = false
        loadBookDesc()
        adapter.onItemClick = this
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<TextView>(R.id.btnEditor).setOnClickListener {
            requireBookCaseActivity()?.showBooEditorFragment(bookId)
        }
        requireView().findViewById<TextView>(R.id.btnDel).setOnClickListener {
            deleteBook()
        }
        requireView().findViewById<TextView>(R.id.tvInfo).setOnClickListener {
            onMoreInfoClick()
        }
        requireView().findViewById<TextView>(R.id.btnFindLocation).setOnClickListener {
            findLocation()
        }
        requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            exchangeLike()
        }
    }

    /**
     * Tapping a recommended item does nothing.
     */
    override fun onItemClick(position: Int, itemData: BookListItem) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter's reference to this fragment and empties its items along with the
        // fragment.
        adapter.onItemClick = null
        adapter.itemList.clear()
    }

    override fun onLocationClick(itemData: BookListItem) {
        // The check is against false, so a null isInBox still goes on to the location query.
        if (itemData.isInBox == false) {
            SnackbarExtUtils.showTipView(getString(R.string.not_in_box))
            return
        }
        requireAttrHandler()?.queryLocation(itemData.rfidNum.toString(), itemData.roomName ?: "", 15)
    }

    private fun exchangeLike() {
        val item = bookItem ?: return
        // Toggles the stored flag: "Y" becomes "N", and any other value, including null, becomes
        // "Y".
        val isStore: String = if (item.isStore == "Y") {
            "N"
        } else {
            "Y"
        }
        val list: ArrayList<BookListItem> = ArrayList()
        list.add(item)
        // The batch call takes a list, so the single book is wrapped in one. The local flag and
        // the heart icon change only inside the callback.
        requireBookCaseActivity()?.batchLikeBook(isStore == "Y", list) {
            bookItem!!.isStore = isStore
            requireView().findViewById<ImageView>(R.id.ivLike).isSelected =
                isStore == "Y"
        }
    }

    private fun findLocation() {
        val item = bookItem ?: return
        // Same rule as onLocationClick, applied to the bound book; a null isInBox is treated as in
        // the box.
        if (item.isInBox == false) {
            SnackbarExtUtils.showTipView(getString(R.string.not_in_box))
            return
        }
        requireAttrHandler()?.queryLocation(item.rfidNum.toString(), item.roomName ?: "", 15)
    }

    private fun deleteBook() {
        ConfirmDialog.open(
            childFragmentManager,
            getString(R.string.delete),
            getString(R.string.delete_book_tip)
        ) {
            // Runs only after the user confirms. isDelete is set before navigating back, so any
            // later loadBookDesc call skips the reload.
            requireAttrHandler()?.deleteBook(bookId) {
                isDelete = true
                SnackbarExtUtils.showTipView(getString(R.string.delete_sucess))
                requireBookCaseActivity()?.onBack(requireView().findViewById<TextView>(R.id.btnDel))
                requireBookCaseActivity()?.onRefreshClick(requireView().findViewById<TextView>(R.id.btnDel))
            }
        }
    }

    fun loadBookDesc() {
        if (isDelete) {
            return
        }
        requireAttrHandler()?.loadBookDesc(bookId) {
            // When no book is found, a tip is shown and the views keep their previous contents.
            if (it == null) {
                SnackbarExtUtils.showTipView(R.string.not_find_book)
                return@loadBookDesc
            }
            bindBookInfo(it)
        }
    }

    private fun bindBookInfo(book: BookListItem) {
        this.bookItem = book
        requireBookCaseActivity()?.getReComment(book.id)
        // The RFID code is set inside this block, so a book with no info also leaves the RFID
        // field unchanged.
        book.info?.let {
            requireView().findViewById<TextView>(R.id.tvBookName).text = it.title
            requireView().findViewById<TextView>(R.id.tvAuthor).text = it.author
            requireView().findViewById<TextView>(R.id.tvPublish).text = it.publisher
            requireView().findViewById<TextView>(R.id.tvInfo).text = it.summary
            requireView().findViewById<TextView>(R.id.tvPublishTime).text = it.pubdate
            requireView().findViewById<TextView>(R.id.tvRFIDCode).text = book.rfid
            requireView().findViewById<TextView>(R.id.tvISBNCode).text = it.isbn13
            requireView().findViewById<TextView>(R.id.tvAddTime).text = it.createTime
        }
        // rfidNum counts from zero but is shown from one, so rfidNum 0 displays "格子1". The next
        // check overwrites this text with the not-in-box message.
        requireView().findViewById<TextView>(R.id.tvNum).text = "格子${book.rfidNum + 1}"
        if (book.isInBox == false) {
            requireView().findViewById<TextView>(R.id.tvNum).text = getString(R.string.not_in_box)
        }
        requireView().findViewById<ImageView>(R.id.ivLike).isSelected = book.isStore == "Y"
        Glide.with(this)
            .load(book.imagesLarge)
            .placeholder(R.drawable.ic_slice_21)
            .error(R.drawable.ic_slice_21)
            .into(requireView().findViewById<ImageView>(R.id.ivBook))
        // Cleared before adding so that tags from an earlier binding disappear, including when the
        // new book has no tags.
        requireView()
            .findViewById<BookTagFlowView>(R.id.tvTagValue)
            .clear()
        if (!book.tags.isNullOrEmpty()) {
            val list: ArrayList<TagFlowBean> = arrayListOf<TagFlowBean>()
            // For "a,b,c,d,e,f,g" the split gives seven strings; only indices 0 to 4 are added,
            // each using its index as the bean's id.
            val strList = book.tags?.split(",")
            // Only the first five tags are shown
            strList?.forEachIndexed { index, s ->
                if (index < 5) {
                    list.add(TagFlowBean(index.toString(), s))
                }
            }
            requireView()
                .findViewById<BookTagFlowView>(R.id.tvTagValue)
                .addTagList(list)
        }
    }


    fun onMoreInfoClick() {
        // Returns when bookItem, its info or the summary is null; the next check also skips an
        // empty summary.
        val summary = bookItem?.info?.summary ?: return
        if (summary.isNullOrEmpty()) {
            return
        }
        InfoDialog.open(
            childFragmentManager,
            getString(R.string.book_info),
            summary
        )
    }

    fun onUpdateRecommendBook(reCommendResponse: ReCommendResponse) {
        val list = reCommendResponse.rows
        // An empty row list hides the list and shows the empty image and text; otherwise the
        // reverse.
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
        // The whole list is replaced and redrawn rather than updated item by item.
        adapter.itemList.clear()
        adapter.itemList.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
