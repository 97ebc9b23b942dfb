/*
 * Shows the homes that the current user must hand over to a new owner, gathers one
 * CancellationItem per home and submits them all before moving on to verification. The home list
 * comes from getNeedTurnOverHome and fills the adapter. The per-home choices sit in a companion
 * map keyed by home ID, filled through addCancellationItem. That map outlives any single activity
 * instance, so onResume redraws the list from it and onDestroy empties it. Continue submits only
 * once the map holds as many entries as there are listed homes; on success it opens
 * CancellationVerifActivity.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.cancellation.CancellationItem
import cn.calterix.base.data.model.cancellation.CancellationReqBody
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ui.SimpleVM
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.ailabs.tg.utils.DeviceUtils
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_cancellation_home_list.*

class CancellationHomeListActivity : BaseAct() {
    companion object {
        /**
         * Lives in the companion, so all instances share it. Each home ID holds one entry, and
         * adding the same ID again replaces the earlier item.
         */
        val cancellationHomeMap = mutableMapOf<String, CancellationItem>()

        fun addCancellationItem(homeID: String, cancellationItem: CancellationItem) {
            cancellationHomeMap[homeID] = cancellationItem
        }

        /**
         * Returns the recorded item for the home, or null when nothing has been stored under that
         * ID.
         */
        fun isChangedOwner(homeID: String): CancellationItem? {
            return if (cancellationHomeMap.containsKey(homeID)) {
                cancellationHomeMap[homeID]
            } else {
                null
            }
        }

        /**
         * Copies the map's values into a new list in map iteration order; an empty map gives an
         * empty list.
         */
        fun getCancellationHomeList(): List<CancellationItem> {
            return mutableListOf<CancellationItem>().run {
                for ((_, v) in cancellationHomeMap) {
                    add(v)
                }
                this
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cancellation_home_list

    private val adapter = HomeListAdapter()

    override fun initView() {
        super.initView()
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        vTop.layoutParams = vTop.layoutParams.apply {
            this.height = StatusBarUtil.getStatusBarHeight(this@CancellationHomeListActivity)
        }
        recyclerView.adapter = adapter
        loadHomeList()
    }

    override fun isWhiteStaBar(): Boolean = false

    override fun initViewListener() {
        super.initViewListener()
        btnBackFix.onClick {
            finish()
        }
        btnContinue.onClick {
            // Only the counts are compared. With 3 listed homes and 3 map entries the request is
            // sent; with 2 entries the bottom sheet is shown instead.
            if (cancellationHomeMap.size == adapter.getItemData().size) {
                cancellationHome()
            } else {
                MaterialDialog(this@CancellationHomeListActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                    // Colour 0 is fully transparent in ARGB and the radius is 0f, so the sheet
                    // draws no background of its own behind the custom layout.
                    dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                    cancelOnTouchOutside(true)
                    cancelable(true)
                    customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                    getCustomView().run {
                        findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "户主转移提示"
                        findViewById<TextView>(R.id.tvContent).apply {
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            text = HtmlCompat.fromHtml("部分家庭仍有其他成员<br><br>请转移户主权限保障服务应用", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        }
                        findViewById<TextView>(R.id.view_right).apply {
                            text = "返回操作"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT
                            setOnClickListener {
                                // Ignore repeated taps within 800 ms
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                    lastClickTime = currentTimeMillis
                                    dismiss()
                                }
                            }
                        }
                        // With the middle view and view_left both gone, view_right is the only
                        // visible button, and it only dismisses the sheet.
                        findViewById<View>(R.id.view_middle).visibility = View.GONE

                        findViewById<TextView>(R.id.view_left).apply {
                            text = "确定"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT
                            visibility = View.GONE
                            setOnClickListener {
                                // Ignore repeated taps within 800 ms
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                    lastClickTime = currentTimeMillis
                                    dismiss()
                                }
                            }
                        }
                    }
                    show()
                }
            }
        }
    }

    private fun cancellationHome() {
        val liveData = SimpleVM.simpleEmit {
            // The request body carries every recorded item together with this device's Android ID.
            AliRepository.homeService.changeHomeOwnerList(CancellationReqBody(getCancellationHomeList(), DeviceUtils.getAndroidID(this)))
        }
        // The verification screen opens only when the observer reports success.
        BaseAttrHandler.customizeSuccessObserver(this, liveData, true) {
            startActivity(Intent(this, CancellationVerifActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // When the user returns from another screen, the list is redrawn so rows reflect items
        // recorded in the map; nothing is redrawn while the map is empty.
        if (cancellationHomeMap.isNotEmpty()) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun loadHomeList() {
        val liveData = SimpleVM.simpleEmit {
            // The `!!` operators throw if the user info or its data is null.
            AliRepository.homeService.getNeedTurnOverHome(UserManager.userInfo.value!!.data!!.id)
        }
        BaseAttrHandler.customizeSuccessObserver(this, liveData, true) {
            it?.let {
                adapter.run {
                    // Clearing before adding replaces the list instead of appending a second copy
                    // on a reload.
                    getItemData().clear()
                    getItemData().addAll(it)
                    notifyDataSetChanged()
                    // When no home needs a transfer, this screen is skipped: the user goes
                    // straight to verification and this activity finishes.
                    if(it.isEmpty()) {
                        startActivity(Intent(this@CancellationHomeListActivity, CancellationVerifActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.getItemData().clear()
        // The static map would otherwise keep its entries into the next visit to this screen.
        cancellationHomeMap.clear()
    }
}
