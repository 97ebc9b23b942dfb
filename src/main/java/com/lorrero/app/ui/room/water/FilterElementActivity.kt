/*
 * Shows a two-page filter screen for one device and lets the user reset the filter life for the
 * visible page on the device. Starting values come from intent extras and are pushed into the
 * activity model's actionData as a "pair" action. Later WebSocket pushes for the two filter-life
 * keys update the same LiveData. The WebSocket listener is registered in onCreate and removed in
 * onDestroy, so it stops posting once the activity is gone.
 */
package com.lorrero.app.ui.room.water

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.graphics.toColorInt
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.toJson
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import kotlinx.android.synthetic.main.activity_filter_element.*
import kotlinx.android.synthetic.main.dialog_bottom_confirm.view.*
import kotlinx.coroutines.launch
import okhttp3.WebSocket

class FilterElementActivity : BasicActivity<DeviceModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Any of these extras may be absent. The two life strings fall back to "0" when the pages
        // are seeded, while productKey and deviceName go to doService unchanged, possibly null.
        val productKey = intent.getStringExtra("productKey")
        val deviceName = intent.getStringExtra("deviceName")
        val filterLife = intent.getStringExtra("sh1FilterLife")
        val roFilterLife = intent.getStringExtra("ROFilterLife")
        // Sets the page to open first, defaulting to 0. It is applied only after the adapter is
        // attached below.
        val index = intent.getIntExtra("index",0)
        setContentView(R.layout.activity_filter_element)
        // Opens a bottom-sheet confirmation; no request is sent until the right-hand button is
        // pressed.
        tv_reset.singleClick {
            val spanText = HtmlCompat.fromHtml(
                "此操作将滤芯寿命复位（100%),请确认是否进行操作",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            MaterialDialog(
                this,
                BottomSheet(LayoutMode.WRAP_CONTENT)
            ).apply {
                // Clears the sheet's background colour with zero corner radius, so only the custom
                // layout is drawn.
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                getCustomView().run {
                    tvTitle.text = "滤芯复位"
                    tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    tvContent.text = spanText
                    tvLeft.text = "取消"
                    tvLeft.setTextColor("#1A68D8".toColorInt())
                    tvLeft.typeface = Typeface.DEFAULT
                    tvLeft.singleClick {
                        dismiss()
                    }
                    view_middle.visibility = View.VISIBLE
                    tvRight.visibility = View.VISIBLE
                    tvRight.text = "确定"
                    tvRight.setTextColor("#1A68D8".toColorInt())
                    tvRight.typeface = Typeface.DEFAULT_BOLD
                    tvRight.singleClick {

                        // Sends FilterLifeReset with FilterType taken from the visible page: page
                        // 0 sends 2 and any other page sends 1. For example, on page 1 the params
                        // JSON carries FilterType 1. The returned result is observed with the
                        // activity as owner, and a non-null result's msg is shown as a toast.
                        viewModel.run {
                            doService(productKey, deviceName, "FilterLifeReset", hashMapOf(
                                "FilterType" to if(this@FilterElementActivity.viewPager.currentItem==0){
                                    2
                                }else{
                                    1
                                }
                            ).toJson())
                        }.observe(this@FilterElementActivity, Observer {
                            it?.let {
                                toast(it.msg)
                            }

                        })
                        // Dismisses as soon as the request is started, not when it finishes, so
                        // the toast can appear after the sheet has closed.
                        dismiss()
                    }

                }
                show()
            }
        }
        toolbar.setNavigationOnClickListener { finish() }
        // The adapter must be set before piv is linked and currentItem is assigned; otherwise the
        // indicator and the jump have no pages to use.
        viewPager.adapter = ViewAdapter(supportFragmentManager)
        piv.setViewPager(viewPager)
        viewPager.currentItem = index
        // Seeds the pages with RO life first and sh1 life second, using "0" for a missing extra.
        // postValue delivers the value on the main thread at a later point.
        viewModel.actionData.postValue(Action("pair",Pair(roFilterLife ?: "0",filterLife ?: "0")))
        WebSocketManager.get().addOnMessageChangedListener(onMessageChangedListener)
    }
    /**
     * WebSocket监听
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener = object : OnMessageChangedListenerAdapter() {
        // Parses the pushed text as a DeviceAttrBean list. Only the sh1FilterLife and ROFilterLife
        // entries are forwarded, each as Action(key, value).
        override fun onPropertiesChanged(
            webSocket: WebSocket,
            text: String
        ) {
            // runCatching swallows any parse or processing failure, so a malformed push leaves the
            // display unchanged.
            runCatching {
                val json = GsonUtils.fromJson(text, DeviceAttrBean::class.java)
                json.forEach { bean->
                    if(bean.deviceAttrKey=="sh1FilterLife"||bean.deviceAttrKey=="ROFilterLife") {
                        // Setting value must happen on the main thread; lifecycleScope dispatches
                        // there and cancels its jobs once the activity is destroyed.
                        lifecycleScope.launch {
                            viewModel.actionData.value = Action(bean.deviceAttrKey,bean.deviceAttrValue)
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onCreate; without this the listener would keep updating
        // a dead activity's model.
        WebSocketManager.get().removeOnMessageChangedListener(onMessageChangedListener)
    }

    /**
     * Provides two fixed pages; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page
     * reach RESUMED.
     */
    inner class ViewAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        override fun getItem(position: Int): ViewFragment = ViewFragment.newInstance(position)

        override fun getCount(): Int  = 2
    }
}
