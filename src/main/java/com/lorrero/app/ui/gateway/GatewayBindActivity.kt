/*
 * Hosts a three-page gateway binding flow: a tab bar and a ViewPager2 show a scanner page, a LAN
 * search page and a manual bind page. `start` packs a home id and an array of known gateway device
 * names into the intent. `initData` copies both into the `GatewayBindVM` that the pages share.
 * `mModel` is lateinit, so `setupViewModel` must run before `initData` and `setupObserver` read
 * it. Tabs and pager are kept in step both ways, and any write to the model's `deviceName` pulls
 * the pager to the manual bind page.
 */
package com.lorrero.app.ui.gateway

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.ui.BaseActivity
import com.lorrero.app.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.act_gateway_bind.*

class GatewayBindActivity : BaseActivity() {

    companion object {

        /**
         * Extra keys used by both `start` and `initData`; the two sides must stay identical or the
         * values read back as null.
         */
        private const val KEY_HOME_ID = "homeID"
        private const val KEY_DEVICE_NAME_LIST = "deviceNameList"

        @JvmStatic
        fun start(
            context: Context,
            homeId: String,
            list: Array<String>
        ) {
            val intent = Intent(context, GatewayBindActivity::class.java)
                .putExtra(KEY_HOME_ID, homeId)
                .putExtra(KEY_DEVICE_NAME_LIST, list)
            context.startActivity(intent)
        }
    }

    // Positions 0, 1 and 2 line up with the three tabs added in `initView`, so tab index and page
    // index are interchangeable.
    inner class FamilyPagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            // Must equal the number of tabs added in `initView`, or taps and swipes reach indices
            // with no matching page or tab.
            return 3
        }

        override fun createFragment(position: Int): Fragment {
            // Any position other than 0 or 1 falls through to the manual bind page.
            return if (position == 0) {
                ScannerFg()
            } else if (position == 1) {
                GatewayLanFg()
            } else {
                GatewayBindFg()
            }
        }
    }

    private val mAdapter = FamilyPagerAdapter(this)
    private lateinit var mModel: GatewayBindVM

    override fun getLayoutId(): Int {
        return R.layout.act_gateway_bind
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(GatewayBindVM::class.java)
    }

    override fun initData() {
        super.initData()

        // A missing extra becomes an empty string, so `homeId` is never null.
        mModel.homeId = intent.getStringExtra(KEY_HOME_ID) ?: ""
        val nameList = intent.getStringArrayExtra(KEY_DEVICE_NAME_LIST)
        // Names go into a set, so duplicates collapse; a null array leaves the set unchanged.
        nameList?.forEach {
            mModel.gatewayDeviceNameSet.add(it)
        }
    }

    override fun initView() {
        super.initView()
        // One builder is shared by all three tabs: common sizes and colours are set once, and each
        // `addTab` below overrides only the icons and text before `build`.
        val tabBuilder = tabs.tabBuilder().apply {
            setSelectedIconScale(1.2f)
            val textSize = QMUIDisplayHelper.sp2px(this@GatewayBindActivity, 13)
            val textSizeSelect = QMUIDisplayHelper.sp2px(this@GatewayBindActivity, 15)
            setTextSize(textSize, textSizeSelect)
            setNormalColor(ContextCompat.getColor(this@GatewayBindActivity, R.color.font_sub))
            setSelectColor(ContextCompat.getColor(this@GatewayBindActivity, R.color.font_main))
            setDynamicChangeIconColor(false)
        }
        tabs.addTab(
            tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_scan_gary))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_scan_blue))
                .setText("扫码添加")
                .build(this)
        )

        tabs.addTab(
            tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_search_gary))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_search_blue))
                .setText("网关搜索")
                .build(this)
        )
        tabs.addTab(
            tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_manual_gary))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_my_manual_blue))
                .setText("手动绑定")
                .build(this)
        )
        // The tab bar is refreshed only after all tabs are added; then tab 0 and page 0 are
        // selected, with the page change not animated.
        tabs.notifyDataChanged()
        tabs.selectTab(0)
        viewPager.setCurrentItem(0, false)
        // Re-tapping the current tab does nothing; returning true marks the click as handled by
        // this listener.
        tabs.setOnTabClickListener { _, index ->
            if (tabs.selectedIndex != index) {
                tabs.selectTab(index)
                viewPager.setCurrentItem(index, true)
            }
            return@setOnTabClickListener true
        }

        // Swipes update the tab selection, and the bar colour is switched depending on whether the
        // scanner page, position 0, is showing.
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabs.selectTab(position)
                setBarColor(position == 0)
            }
        })
        // The adapter is attached only after the callback is registered.
        viewPager.adapter = mAdapter
    }

    override fun setupObserver() {
        super.setupObserver()
        // Switch to the manual bind page whenever a device name is set
        mModel.deviceName.observe(this, {
            // This also fires when the manual page itself writes `deviceName`; the index check
            // then skips any page move.
            if (tabs.selectedIndex != 2) {
                viewPager.setCurrentItem(2, true)
            }
        })
    }
}
