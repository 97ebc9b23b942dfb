/*
 * Hosts the bookcase home screen: a book list, a tag strip shown both as a TabLayout and as an
 * expandable tag grid, and a dropdown for picking a bookcase device. The activity pushes data in
 * through onUpdateBookList, onUpdateBookTagList and onUpdateBookcaseDeviceList, and user actions
 * call back into the activity, which loads or changes data and answers through callbacks. The tag
 * adapter holds an extra "add" entry at index 0 that has no tab, so adapter index = tab index + 1
 * everywhere, and every tab lookup subtracts one. The tabs exist only after onUpdateBookTagList
 * has run, so the tag create, rename, delete and select paths depend on it having run first.
 */
package com.lorrero.app.ui.room.bookCase.v2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.bookcase.BatchTagEditBody
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.bookCase.BaseBookCaseFragment
import com.lorrero.app.ui.room.bookCase.adapter.BookListAdapter
import com.lorrero.app.ui.room.bookCase.adapter.BookTagAdapter
import com.lorrero.app.ui.room.bookCase.adapter.ItemTouchCallback
import com.lorrero.app.ui.room.bookCase.dialog.BookCaseSelectorDialog
import com.lorrero.app.ui.room.bookCase.dialog.ConfirmDialog
import com.lorrero.app.ui.room.bookCase.dialog.CreateBookTagDialog
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.kotlin.onClick

class BookCaseMainFragment : BaseBookCaseFragment(), BookListAdapter.OnItemClick,
    TabLayout.OnTabSelectedListener {

    /**
     * Backs R.id.recyclerView; its contents are replaced wholesale by onUpdateBookList.
     */
    private val adapter = BookListAdapter()
    /**
     * Index 0 is the "add" placeholder inserted by onUpdateBookTagList, so real tags start at
     * index 1.
     */
    private val bookTagAdapter = BookTagAdapter()

    /**
     * Built when the fragment is constructed, using the application context rather than the
     * fragment's. It is shown as a dropdown from initListener and filled by
     * onUpdateBookcaseDeviceList.
     */
    private var bookcaseSelector =
        BookCaseSelectorDialog(BaseApplication.appContext).apply {
            // Picking an entry updates the name label and the offline fragment title, then either
            // reloads all books or switches to one device. The !! calls require name, productKey
            // and deviceName to be non-null for that branch.
            adapter.onItemClick = { itemData, position ->
                requireView().findViewById<TextView>(R.id.tvBookcaseName).text = itemData.name
                requireBookCaseActivity()?.offlineFragment?.title = itemData.name!!
                requireBookCaseActivity()?.isAllBookcase = if (TextUtils.isEmpty(itemData.id)) 1 else 0
                if (TextUtils.isEmpty(itemData.id)) {
                    requireBookCaseActivity()?.getBookList()
                } else {
                    requireBookCaseActivity()?.updateDeviceInfo(
                        itemData.id,
                        itemData.productKey!!,
                        itemData.deviceName!!
                    )
                }
                dismiss()
            }
        }

    /**
     * Binds both adapters and sets up drag reordering for the tag grid. It relies on
     * requireView(), so the view must already exist.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.book_list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTag).adapter =
            bookTagAdapter
        // After a drag, the callback receives the whole reordered list, including the leading
        // entries.
        ItemTouchHelper(
            ItemTouchCallback(requireView().findViewById(R.id.recyclerViewTag)) { tags ->
                val newTags = mutableListOf<BookTagItem>()
                // Every tag is stamped with the current home id, which needs accountInfo to hold a
                // value or the !! throws.
                tags.forEachIndexed { index, item ->
                    item.homeId = UserManager.accountInfo.value!!.homeId
                    // Only tags after the first two positions are saved in their new order
                    if (index > 1) {
                        newTags.add(item)
                    }
                }
                // Sends the reordered tags as one batch edit. On success, the tag list is reloaded
                // from the activity so the grid and tabs match the stored order.
                val state = SimpleVM.simpleEmit {
                    AliRepository.bookCaseService.batchTagEdit(BatchTagEditBody(newTags))
                }
                BaseAttrHandler.customizeSuccessObserver(requireBookCaseActivity()!!, state, true) {
                    requireBookCaseActivity()?.getBookTagList()
                }
            }
        ).attachToRecyclerView(requireView().findViewById(R.id.recyclerViewTag))

        adapter.onItemClick = this
        // A long press opens the same batch-edit screen as the editor button.
        adapter.onLongClick = { itemData, position ->
            requireBookCaseActivity()?.showBatchBookListFragment()
        }
        bookTagAdapter.onItemDeleteClick = { bookTagItem, index ->
            deleteBookTag(bookTagItem, index)
        }
        // Position 0 is the add placeholder and opens the create dialog. In edit mode (delete ==
        // true), other positions open the rename dialog. Otherwise the panel is closed and tab
        // position - 1 is selected, for example grid item 3 maps to tab 2.
        bookTagAdapter.onItemClick = { bookTagItem, position, delete ->
            if (position == 0) {
                createBookTag()
            } else {
                if (delete) {
                    updateBookTag(bookTagItem, position)
                } else {
                    // Clicking the hide button both leaves edit mode and collapses the all-tags
                    // panel.
                    requireView().findViewById<View>(R.id.itemHideAllTag).performClick()
                    val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
                    val tab = tabLayout.getTabAt(position - 1)
                    // Selecting an already selected tab does not fire onTabSelected, and a missing
                    // tab fires nothing, so the book reload is run directly here with the same +1
                    // offset.
                    if (tab == null || tab.isSelected) {
                        onTagClick(position - 1, 1)
                    } else {
                        tabLayout.selectTab(tab)
                    }
                }
            }
        }
    }

    /**
     * Wires the header buttons to activity navigation and the all-tags panel toggles. It registers
     * this fragment as the TabLayout listener, which onDestroyView removes.
     */
    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<LinearLayout>(R.id.itemBookcase).onClick {
            bookcaseSelector.showAsDropDown(requireView().findViewById(R.id.itemBookcase))
        }
        requireView().findViewById<ImageView>(R.id.btnAddBook).onClick {
            requireBookCaseActivity()?.showBooAddFragment()
        }
        requireView().findViewById<ImageView>(R.id.btnCollect).onClick {
            requireBookCaseActivity()?.showLikeBookListFragment()
        }
        requireView().findViewById<ImageView>(R.id.btnEditor).onClick {
            requireBookCaseActivity()?.showBatchBookListFragment()
        }
        requireView().findViewById<LinearLayout>(R.id.itemSearch).onClick {
            requireBookCaseActivity()?.showSearchFragment()
        }
        requireView().findViewById<TextView>(R.id.tvEditor).onClick {
            bookTagAdapter.exchangeEditor()
        }
        // Only opens the panel; closing it goes through itemHideAllTag so edit mode is also reset.
        requireView().findViewById<RelativeLayout>(R.id.itemShowAllTag).onClick {
            requireView().findViewById<LinearLayout>(R.id.itemAllTab).visibility = View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.itemHideAllTag).onClick {
            bookTagAdapter.showEditor(false)
            requireView().findViewById<LinearLayout>(R.id.itemAllTab).visibility = View.GONE
        }
        // A tap on the empty area below the panel closes it the same way as the hide button.
        requireView().findViewById<View>(R.id.itemAllTagEmptyBottom).onClick {
            requireView().findViewById<View>(R.id.itemHideAllTag).performClick()
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).run {
            addOnTabSelectedListener(this@BookCaseMainFragment)
        }
    }

    /**
     * Unregisters the tab listener added in initListener.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<TabLayout>(R.id.tabLayout).run {
            removeOnTabSelectedListener(this@BookCaseMainFragment)
        }
    }

    /**
     * Clears the click reference and both item lists held by the adapters.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.onItemClick = null
        adapter.itemList.clear()
        bookTagAdapter.itemList.clear()
    }

    /**
     * Replaces the list and shows the empty image and text instead of the list when no books are
     * returned.
     */
    fun onUpdateBookList(bookItemList: List<BookListItem>) {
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

    /**
     * Inserts the add placeholder into the caller's own list, so that list is changed. It then
     * rebuilds every tab from index 1 on and clears the activity's current tag filter.
     */
    fun onUpdateBookTagList(bookTagList: MutableList<BookTagItem>) {
        bookTagList.add(0, BookTagItem.add())
        bookTagAdapter.run {
            itemList.clear()
            itemList.addAll(bookTagList)
            notifyDataSetChanged()
        }
        // The tabs are rebuilt from scratch so that tab i always matches adapter item i + 1.
        requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        val inflater = LayoutInflater.from(context)
        bookTagList.forEachIndexed { index, bookTagItem ->
            if (index != 0) {
                createTabItem(inflater, bookTagItem, index)
            }
        }
        requireBookCaseActivity()?.currTag = ""
    }

    /**
     * Asks for a name, lets the activity create the tag, and then adds it to the grid and as the
     * second tab (TabLayout index 1).
     */
    private fun createBookTag() {
        CreateBookTagDialog.open(
            childFragmentManager,
            getString(R.string.create_book_tag)
        ) { dialog, text, _ ->
            requireBookCaseActivity()?.createBookTag(text) {
                dialog.dismiss()
                bookTagAdapter.insert(it)
                val inflater = LayoutInflater.from(context)
                createTabItem(inflater, it, 1, 1)
                // Adding a tab shifts tab indices, so the tab for the adapter's selected item is
                // reselected and scrolled to. Here -1 means nothing is selected.
                val selectedPosition = bookTagAdapter.getSelectedPosition()
                if (selectedPosition > -1) {
                    requireView().findViewById<TabLayout>(R.id.tabLayout).selectTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(
                            selectedPosition - 1
                        )
                    )
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(
                        selectedPosition - 1, 0f, true
                    )
                }
            }
        }
    }

    /**
     * Renames the item's name field before the activity's update call. The grid and tab label
     * change only in the success callback.
     */
    private fun updateBookTag(bookTagItem: BookTagItem, position: Int) {
        CreateBookTagDialog.open(
            childFragmentManager,
            getString(R.string.update_book_tag),
            bookTagItem
        ) { dialog, text, item ->
            item ?: return@open
            item.name = text
            requireBookCaseActivity()?.updateBookTag(item) {
                dialog.dismiss()
                bookTagAdapter.updateBookTag(item, position)
                updateTabLayoutItem(item, position)
            }
        }
    }

    /**
     * Changes only the label in the tab's custom view. A missing tab or custom view is skipped.
     */
    private fun updateTabLayoutItem(bookTagItem: BookTagItem, position: Int) {
        val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position - 1)
        if (tab != null) {
            val customView = tab.customView
            customView?.findViewById<TextView>(R.id.tvPage)?.run {
                text = bookTagItem.name
            }
        }
    }

    /**
     * After confirmation and a successful delete, removes grid item index and tab index - 1, then
     * reselects whatever the adapter reports as selected.
     */
    private fun deleteBookTag(bookTagItem: BookTagItem, index: Int) {
        ConfirmDialog.open(
            childFragmentManager,
            getString(R.string.delete_book_tag_title),
            getString(R.string.delete_book_tag_msg)
        ) {
            requireBookCaseActivity()?.deleteBookTag(bookTagItem) {
                bookTagAdapter.removeTag(index)
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeTabAt(index - 1)
                val selectedPosition = bookTagAdapter.getSelectedPosition()
                if (selectedPosition > -1) {
                    requireView().findViewById<TabLayout>(R.id.tabLayout).selectTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(
                            selectedPosition - 1
                        )
                    )
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(
                        selectedPosition - 1, 0f, true
                    )
                }
            }
        }
    }

    /**
     * Each tab uses a custom view holding the tag name in tvPage. With position = -1 the tab is
     * appended; any other value inserts it at that tab index.
     */
    private fun createTabItem(
        inflater: LayoutInflater,
        bookTagItem: BookTagItem,
        index: Int,
        position: Int = -1
    ) {
        val view = inflater.inflate(R.layout.item_tablayout, null)
        view.findViewById<TextView>(R.id.tvPage).run {
            text = bookTagItem.name
            if (index == 0) {
                bookTagItem.isSelect = true
                setTextColor(resources.getColor(R.color.app_main))
            }
        }
        val tab: TabLayout.Tab = requireView().findViewById<TabLayout>(R.id.tabLayout).newTab()
            .also { it.customView = view }
        if (position != -1) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab, position)
        } else {
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
        }
    }

    /**
     * Opens the detail screen for the tapped book by its id.
     */
    override fun onItemClick(position: Int, itemData: BookListItem) {
        requireBookCaseActivity()?.showBooDescFragment(itemData.id)
    }

    /**
     * Location can be queried only for books marked as in the box; otherwise a tip is shown and
     * nothing is sent.
     */
    override fun onLocationClick(itemData: BookListItem) {
        if (!itemData.isInBox) {
            SnackbarExtUtils.showTipView(getString(R.string.not_in_box))
            return
        }
        // The RFID number is sent as a string, and a missing room name is sent as an empty string.
        requireAttrHandler()?.queryLocation(
            itemData.rfidNum.toString(),
            itemData.roomName ?: "",
            15
        )
    }


    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Tab positions are one behind adapter positions, so an offset of 1 is added.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        onTagClick(tab.position, 1)
    }

    /**
     * Here position is a tab index and position + offset is the adapter index. Example: tab 2 with
     * offset 1 selects adapter item 3 and loads books filtered by that item's name.
     */
    private fun onTagClick(position: Int, offset: Int = 0) {
        bookTagAdapter.run {
            val currPosition = offset + position
            selectedItem(currPosition)
            requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(position, 0f, true)
            // Adapter indices are walked against tab indices. The tab at position is coloured as
            // selected, and isSelect is set on the adapter item at currPosition. Indices with no
            // tab (the list is one longer than the tabs) are skipped.
            for ((index, item) in itemList.withIndex()) {
                val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
                if (tab != null) {
                    val customView = tab.customView
                    if (customView != null) {
                        val color = if (position == index) R.color.app_main else R.color.font_normal
                        item.isSelect = currPosition == index
                        customView.findViewById<TextView>(R.id.tvPage)
                            .setTextColor(customView.resources.getColor(color))
                    }
                }
            }
            val tagName = itemList[currPosition].name
            // The first tab always queries with an empty tag, whatever that tag's name is. The
            // same value is stored as the activity's current tag.
            val name = if (position == 0) "" else tagName
            requireBookCaseActivity()?.run {
                currTag = name
                getBookList(true, tag = name)
            }
        }
    }

    /**
     * Shows the name of the device marked selected; if several are marked, the last one wins. It
     * then appends a catch-all entry built by BookcaseDeviceItem.empty to the caller's list before
     * filling the dropdown.
     */
    fun onUpdateBookcaseDeviceList(bookcaseDeviceList: MutableList<BookcaseDeviceItem>) {
        bookcaseDeviceList.forEach {
            if (it.isSelected) {
                requireView().findViewById<TextView>(R.id.tvBookcaseName).text = it.name
            }
        }
        bookcaseSelector.adapter.run {
            bookcaseDeviceList.add(BookcaseDeviceItem.empty("全部书柜"))
            itemList.clear()
            itemList.addAll(bookcaseDeviceList)
            notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bookcase_main

}
