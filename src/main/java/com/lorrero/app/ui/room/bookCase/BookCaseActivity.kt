/*
 * Runs the screen for one bookcase device and swaps fragments in content_view between an offline
 * view and the online book screens. initView reads the device from the intent, binds
 * RfidScanService and has the BookCaseHandler subscribe to the device and check its state. The
 * handler then calls back through BookCaseView: showOfflineState or showOnlineState picks the base
 * screen, and each data callback goes to whichever fragment is resumed or visible. The shared
 * fields isRefreshMainList, currTag and isAllBookcase decide where book lists go and what later
 * list requests ask for.
 */
package com.lorrero.app.ui.room.bookCase

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.bookcase.BookCaseAttrProvider
import cn.calterix.base.dev.handler.bookcase.BookCaseHandler
import cn.calterix.base.dev.handler.bookcase.BookCaseHandlerImp
import cn.calterix.base.dev.handler.bookcase.BookCaseView
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.bookcase.service.RfidScanService

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.bookCase.v2.BatchBookListFragment
import com.lorrero.app.ui.room.bookCase.v2.BookAddFragmentV2
import com.lorrero.app.ui.room.bookCase.v2.BookCaseMainFragment
import com.lorrero.app.ui.room.bookCase.v2.LikeBookFragment
import com.lorrero.app.ui.room.bookCase.v2.SearchBookFragment

import kotlinx.android.synthetic.main.activity_book_case.*

import java.util.ArrayList

class BookCaseActivity: BaseAct(), BookCaseView, ServiceConnection{


    /**
     * Set only in initView, so no code that uses it, including attrHandler, may run before that.
     */
    private lateinit var commonlyUsedDevice: CommonlyUsedDevice
    /**
     * Read as the default isTotal each time getBookList is called, so a change here applies to the
     * next request.
     */
    var isAllBookcase = 0//联合展示的显示条件
    /**
     * Each fragment is created once and reused for the activity's whole life, so state a fragment
     * keeps in its fields survives when it is shown again.
     */
    val offlineFragment = BookCaseOfflineFragment()
    private val bookListFragment = BookListFragment()
    private val bookDescFragment = BookDescFragment()
    private val bookEditorFragment = BookEditorFragment()
    private val bookAddFragment = BookAddFragmentV2()
    private val scanFragment = ScanFragment()
    private val mainFragment = BookCaseMainFragment()
    private val searchFragment = SearchBookFragment()
    private val batchBookListFragment = BatchBookListFragment()
    private val likeBookListFragment = LikeBookFragment()

    /**
     * One-shot flag: the next onUpdateBookList sends its list to mainFragment even when it is not
     * resumed, and then clears the flag.
     */
    var isRefreshMainList = false //刷新主列表
    

    /**
     * Lazy, so the handler is built with the device only after initView has assigned
     * commonlyUsedDevice; reading it earlier throws UninitializedPropertyAccessException.
     */
    val attrHandler: BookCaseHandler by lazy { BookCaseHandlerImp(this, commonlyUsedDevice) }


    /**
     * Hands the current device to DevMoreLauch.lauch.
     */
    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    /**
     * Each open screen reloads its own data, and the device attributes are always reloaded.
     */
    fun onRefreshClick(view: View){
        //外部点击刷新时刷新列表
        if(bookListFragment.isVisible || mainFragment.isResumed){
            isRefreshMainList = true
            getBookList()
        }

        //书本信息界面刷新
        if(bookDescFragment.isVisible){
            bookDescFragment.loadBookDesc()
        }

        if(bookEditorFragment.isVisible){
            bookEditorFragment.loadBookDesc()
        }
        attrHandler?.loadDeviceAttrs(commonlyUsedDevice)
    }



    /**
     * Empties the list fragment's input text, if that fragment is visible, before it asks for the
     * device state again.
     */
    fun onRefreshDeviceClick(view: View){
        if(bookListFragment.isVisible){
            bookListFragment.clearInputText()
        }
        attrHandler?.refreshDeviceState(commonlyUsedDevice)
    }

    override fun initView() {
        super.initView()
        val device: Parcelable? = intent.getParcelableExtra<Parcelable>("keyDevice")
        // With no device the activity finishes early, leaving commonlyUsedDevice unset, which
        // onDestroy checks for.
        if(device == null){
            finish()
            return
        }

        // Throws ClassCastException if the extra is some other Parcelable, and the next line
        // throws if the device has no name.
        commonlyUsedDevice = device as CommonlyUsedDevice
        offlineFragment.title = commonlyUsedDevice.name!!
        bindService()//绑定扫码服务
        attrHandler?.subscribeDevice()

        attrHandler?.refreshDeviceState(commonlyUsedDevice)
    }


    override fun initViewListener() {
        super.initViewListener()
    }

    /**
     * Back goes through onBack, and super is skipped, so the default back handling does not run
     * for this key press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBack(frameLayout)
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    fun onFinish(view: View) {
        finish()
    }

    /**
     * With more than one entry the add screen's inner steps are undone first. Example: main plus
     * add gives a count of 2, so back pops add. Back again finds a count of 1 and finishes,
     * because showAndReplace always leaves the base screen as the only entry.
     */
    fun onBack(view: View){
        if(supportFragmentManager.backStackEntryCount > 1){
            if(bookAddFragment.isVisible && bookAddFragment.isShowScanStep()){
                bookAddFragment.scanBackup()
            }else if(bookAddFragment.isVisible && bookAddFragment.isBackToStep1()){
                bookAddFragment.showStep1()
            }else{
                supportFragmentManager.popBackStack()
            }
        }else{
            finish()
        }
    }

    fun showOfflineFragment(){
        showAndReplace(offlineFragment)
    }

    fun showBookListFragment(){
        showAndReplace(mainFragment)
    }

    fun showBooAddFragment(){
        showFragment(bookAddFragment)
    }

    fun showScanFragment(){
        showFragment(scanFragment)
    }

    fun showSearchFragment(){
        showFragment(searchFragment)
    }

    fun showBatchBookListFragment(){
        showFragment(batchBookListFragment)
    }

    fun showLikeBookListFragment(){
        showFragment(likeBookListFragment)
    }

    fun showBooDescFragment(id: String){
        bookDescFragment.bookId = id
        showFragment(bookDescFragment)
    }

    fun showBooEditorFragment(id:String){
        bookEditorFragment.bookId = id
        showFragment(bookEditorFragment)
    }


    /**
     * Adds the fragment on top of the current one and keeps the one below. The simple class name
     * is the tag and back stack name, and onBack pops it.
     */
    fun showFragment(fragment: Fragment){
        // Guards against adding the same instance a second time while it is already added, for example
        // after repeated taps.
        supportFragmentManager.executePendingTransactions()
        if(fragment.isAdded){
            return
        }
        val tag = fragment::class.java.simpleName
        supportFragmentManager.beginTransaction()
            .add(R.id.content_view, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Clears the whole back stack and then replaces the content, so this fragment becomes the
     * single back stack entry.
     */
    fun showAndReplace(fragment: Fragment){
        val tag = fragment::class.java.simpleName
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_view, fragment,tag)
            .addToBackStack(tag)
            .commit()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_book_case
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bind done in initView, which a start without a device skips.
        if (!::commonlyUsedDevice.isInitialized) return
        unbindService(this)
        attrHandler?.unSubscribeDevice()
    }

    /**
     * Default tag filter for getBookList; an empty value is passed through as is.
     */
    var currTag = ""
    /**
     * Only the first resumed screen in the order like, batch, search, main gets the list, apart
     * from the flagged delivery to mainFragment above.
     */
    override fun onUpdateBookList(bookItemList: List<BookListItem>) {

        if(isRefreshMainList){
            mainFragment.onUpdateBookList(bookItemList)
        }
        isRefreshMainList = false

        if(likeBookListFragment.isResumed){
            likeBookListFragment.onUpdateBookList(bookItemList)
            return
        }
        if(batchBookListFragment.isResumed){
            batchBookListFragment.onUpdateBookList(bookItemList)
            return
        }

        //搜索列表更新
        if(searchFragment.isResumed){
            searchFragment.onUpdateBookList(bookItemList)
            return
        }
        //标签搜索列表更新
        if(mainFragment.isResumed){
            mainFragment.onUpdateBookList(bookItemList)
            return
        }
    }



    /**
     * The editor and add screens get a copy of the handler's list. The recommend entry is put at
     * index 0 only when mainFragment is resumed.
     */
    override fun onUpdateBookTagList(bookTagList: List<BookTagItem>) {

        val newList: ArrayList<BookTagItem> = ArrayList()
        newList.addAll(bookTagList)
        //编辑书本界面更新书本标签列表
        bookEditorFragment.onUpdateBookTagList(newList)
        //书本添加界面更新书本标签列表
        bookAddFragment.onUpdateBookTagList(newList)

        if(mainFragment.isResumed){
            newList.add(0, BookTagItem.recommend());
            mainFragment.onUpdateBookTagList(newList)
            return
        }
    }

    override fun onUpdateRecommendBook(reCommendResponse: ReCommendResponse) {
        if(bookDescFragment.isResumed){
            bookDescFragment.onUpdateRecommendBook(reCommendResponse)
        }
    }

    /**
     * Marks the entry whose deviceName matches this device as selected by changing the items
     * passed in, then gives main a mutable copy.
     */
    override fun onUpdateBookcaseDeviceList(bookcaseDeviceList: List<BookcaseDeviceItem>) {
        bookcaseDeviceList.forEach {
            if(it.deviceName == commonlyUsedDevice.deviceName){
                it.isSelected = true
            }
        }
        if(mainFragment.isResumed){
            mainFragment.onUpdateBookcaseDeviceList(bookcaseDeviceList.toMutableList())
        }
    }

    override fun onLoadAttrFinish(attrProvider: BookCaseAttrProvider) {
    }

    /**
     * The online screen replaces whatever was shown, then the book list, tags and bookcase devices
     * are requested. onRefreshClick then reloads the device attributes.
     */
    override fun showOnlineState() {
        //加载书柜图书列表
        showBookListFragment()

        getBookList()

        getBookTagList()

        getBookcaseDeviceList()

        onRefreshClick(frameLayout)
    }

    /**
     * Skipped without notice while no account is loaded.
     */
    private fun getBookcaseDeviceList() {
        val account = UserManager.accountInfo.value
        if(account != null){
            attrHandler?.getBookcaseDeviceList(account.homeId)
        }
    }

    /**
     * 请求标签列表
     */
    fun getBookTagList(){
        val account = UserManager.accountInfo.value
        if(account != null){
            attrHandler?.getBookTags(account.homeId)
        }
    }


    /**
     * Always asks for page 1 with size 9999, so one response carries the whole list. The account
     * must be loaded, because the !! throws otherwise, unlike the tag and device requests, which
     * return early.
     */
    fun getBookList(
            isRefresh: Boolean = true,
            likeTitle: String = "",
            isLike: String = "",
            tag: String = currTag, //标签ID
            isTotal: Int = isAllBookcase,//联合展示的显示条件
            letter: String = "N"
    ){
        val homeId = UserManager.accountInfo.value!!.homeId
        attrHandler?.getBookList(homeId, likeTitle, isLike, tag, 1, 9999, isTotal, letter)
    }

    override fun showOfflineState() {
        showOfflineFragment()
    }

    fun onAddBookClick(view: View) {
        showBooAddFragment()
    }


//Rfid 扫描操作
    private fun bindService() {
        // The intent carries this device's productKey and deviceName; BIND_AUTO_CREATE creates the
        // service if it is not running.
        bindService(RfidScanService.openIntent(this, commonlyUsedDevice.productKey!!, commonlyUsedDevice.deviceName!!), this, BIND_AUTO_CREATE)
    }

    /**
     * Null until onServiceConnected and again after a disconnect; while it is null,
     * startScanService and stopScanService do nothing.
     */
    private var rfidScanService: RfidScanService.ScanBinder? = null

    fun startScanService(){
        rfidScanService?.startScan()
    }
    fun stopScanService(){
        rfidScanService?.stopScan()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Only a ScanBinder is kept; any other binder is ignored.
        if(service is RfidScanService.ScanBinder){
            rfidScanService = service
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        rfidScanService = null
    }

    /**
     * Scan results are dropped unless the add screen is visible.
     */
    fun onScanResult(result: String) {
        if(bookAddFragment.isVisible){
            bookAddFragment.onScanResult(result)
        }
    }

    fun deleteBookTag(bookTagItem: BookTagItem, success: () -> Unit) {
        // Without an account the request is not sent and success is never called; the same holds
        // for create and update.
        val homeId = UserManager.accountInfo.value?.homeId ?: return
        attrHandler?.deleteBookTag(homeId, bookTagItem, success)
    }

    fun createBookTag(tagName: String, success: (BookTagItem) -> Unit) {
        val homeId = UserManager.accountInfo.value?.homeId ?: return
        attrHandler?.createBookTag(homeId, tagName, success)
    }

    fun updateBookTag(bookTagItem: BookTagItem, success: () -> Unit) {
        val homeId = UserManager.accountInfo.value?.homeId ?: return
        attrHandler?.updateBookTag(homeId, bookTagItem , success)
    }


    fun batchLikeBook(isLike:Boolean, bookList: List<BookListItem>, success: () -> Unit){
        attrHandler?.batchLikeBook(isLike, bookList, success)
    }

    fun batchDeleteBook(bookList: List<BookListItem>){
        // After a successful delete the flag is set, so mainFragment gets the reloaded list even
        // when another screen is in front.
        attrHandler?.batchDeleteBook(bookList){
            SnackbarExtUtils.showTipView("删除成功")
            isRefreshMainList = true
            getBookList()//删除后更新当前列表
        }


    }

    fun getReComment(bookId: String){
        attrHandler?.getRecommend(bookId)
    }

    //更新设备信息并重新订阅
    fun updateDeviceInfo(id: String, productKey: String, deviceName: String){
        // Changes the device object that the handler was built with, then subscribes again and
        // asks for the state of the new device.
        commonlyUsedDevice.id = id
        commonlyUsedDevice.productKey = productKey
        commonlyUsedDevice.deviceName = deviceName
        attrHandler?.subscribeDevice()
        attrHandler?.refreshDeviceState(commonlyUsedDevice)
    }

}
