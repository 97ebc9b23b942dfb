/*
 * Shows one FilterFragment per water filter in a ViewPager with a page indicator, opening at the
 * page index passed in the intent. The intent's filterArray is posted to the view model's
 * actionData as an "array" action. Websocket property pushes whose keys appear in filterList are
 * forwarded to the same actionData, keyed by attribute. The reset button opens a bottom-sheet
 * confirmation; confirming calls the device service filter_life_reset with a FilterType taken from
 * the current page and toasts the reply message. The websocket listener is registered in onCreate
 * and removed in onDestroy.
 */
package com.lorrero.app.ui.room.water

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.lastClickTime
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
import com.rd.PageIndicatorView
import kotlinx.coroutines.launch
import okhttp3.WebSocket

// Ignores repeated clicks within [time] ms, except on checkable views
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // A click passes when more than time ms have elapsed since lastClickTime, or when the view
        // is Checkable. With the default 800, a click 500 ms after the last accepted one is
        // dropped. Only accepted clicks update the timestamp.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

class FilterListActivity : BasicActivity<DeviceModel>() {
    /**
     * Attribute keys whose order sets the page order. filterListTip, filterNames and the
     * FilterType mapping in the confirm handler are all matched to these keys by index.
     */
    var filterList = arrayOf(
        "pp_filter_life",
        "c1_filter_life",
        "ro_filter_life",
        "c2_filter_life",
    )
    /**
     * getItem reads this array at the same position as filterList, so it must be at least as long
     * as filterList.
     */
    var filterListTip = arrayOf(
        "PP滤芯，有效去除水中铁锈、泥沙、悬浮物、胶体等大颗粒物质。",
        "C1(前置炭)滤芯，吸附水中余氯、异色、异味及部分有机物。",
        "RO滤芯，有效去除水中的重金属离子、农药、细菌、病毒、有机物等对人体有害物质。",
        "C2(后置炭)滤芯，改善出水口感，出水更甘甜。"
    )
    var filterNames = arrayOf(
        "PP滤芯",
        "C1滤芯",
        "RO滤芯",
        "C2滤芯"
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setStatusBarColor(Color.WHITE)
        window.getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // These extras may be null and are passed to doService unchanged.
        val productKey = intent.getStringExtra("productKey")
        val deviceName = intent.getStringExtra("deviceName")
        val filterArray = intent.getStringArrayExtra("filterArray")
        // Without the extra the first page is shown.
        val index = intent.getIntExtra("index", 0)
        setContentView(R.layout.activity_filter_element)
        findViewById<TextView>(R.id.tv_reset).singleClick {
            val content = HtmlCompat.fromHtml(
                "此操作将滤芯寿命复位（100%),请确认是否进行操作",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            // Transparent dialog background without corner radius
            dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
            dialog.cancelOnTouchOutside(true)
            dialog.cancelable(true)
            dialog.customView(
                R.layout.dialog_bottom_confirm,
                null,
                true,
                true,
                false,
                true
            )
            val customView = dialog.getCustomView()
            customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "滤芯复位"
            val tv = customView.findViewById<TextView>(R.id.tvContent)
            tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
            tv.text = content
            val tvCancel = customView.findViewById<TextView>(R.id.tvCancel)
            tvCancel.text = "取消"
            tvCancel.setTextColor(-15046440)
            tvCancel.typeface = Typeface.DEFAULT
            tvCancel.singleClick {
                dialog.dismiss()
            }
            val viewMiddle = customView.findViewById<View>(R.id.view_middle)
            val tvConfirm = customView.findViewById<TextView>(R.id.tvConfirm)
            tvConfirm.text = "确定"
            tvConfirm.setTextColor(-15046440)
            tvConfirm.typeface = Typeface.DEFAULT_BOLD
            tvConfirm.singleClick {
                // If viewModel is null no request is sent, but the dialog is still dismissed
                // below.
                viewModel?.doService(
                    productKey, deviceName, "filter_life_reset",
                    hashMapOf("FilterType" to when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
                        0 -> 1
                        1 -> 2
                        2 -> 4
                        3 -> 3
                        else -> 0
                    }).toJson()
                )?.observe(this, Observer {
                    // A null emission is ignored. Any other emission has its msg shown as a toast.
                    it?.let {
                        toast(it.msg)

                    }
                })
                dialog.dismiss()
            }
            viewMiddle.visibility = View.VISIBLE
            tvConfirm.visibility = View.VISIBLE
            dialog.show()
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // The adapter is set before currentItem. ViewPager ignores currentItem while it has no
        // adapter, so this order lets index select a page.
        findViewById<ViewPager>(R.id.viewPager).adapter = FilterAdapter(supportFragmentManager)
        findViewById<PageIndicatorView>(R.id.piv).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        // postValue delivers the action on the main thread after the current call returns.
        viewModel?.actionData?.postValue(Action("array", filterArray))
        WebSocketManager.get()
            .addOnMessageChangedListener(onMessageChangedListener)
    }

    /**
     * Property initializers run during construction, so this listener already exists when onCreate
     * registers it.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener =
        object : OnMessageChangedListenerAdapter() {
            override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
                // runCatching discards parse or iteration failures, so a malformed push is dropped
                // without crashing.
                runCatching {
                    val fromJson = GsonUtils.fromJson(text, DeviceAttrBean::class.java)
                    fromJson.let {
                        it.forEach {
                            // Attributes other than the filter life keys are skipped.
                            if (filterList.contains(it.deviceAttrKey)) {
                                lifecycleScope.launch {
                                    // Each matching attribute is posted as its own Action, named
                                    // by its key and carrying its value.
                                    viewModel?.actionData?.postValue(Action(it.deviceAttrKey,it.deviceAttrValue))
                                }
                            }
                        }
                    }
                }
            }

        }


    /**
     * Unregisters the listener so the manager stops calling into this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        WebSocketManager.get()
            .removeOnMessageChangedListener(onMessageChangedListener)
    }

    inner class FilterAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return filterList.size
        }

        /**
         * Builds the page from the key, tip and name at the same index, so position must be below
         * the size of all three arrays.
         */
        override fun getItem(position: Int): FilterFragment {
            return FilterFragment.newInstance(
                filterList[position], filterListTip[position], filterNames[position]
            )
        }
    }
}
