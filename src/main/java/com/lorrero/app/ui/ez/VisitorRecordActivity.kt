/*
 * Shows visitor records as one tab and one pager page per family. When the family list LiveData
 * reports success, setupFamilyData builds a FragmentStateAdapter with one VisitorRecordFg per
 * family and adds a matching tab for each family. After layout it selects the tab of the account's
 * current home and scrolls it toward the middle. The isToday flag passed to start() travels
 * through the intent to every page. Tab styling comes from update(), which the tab segment calls
 * as its builder updater.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.calterix.base.data.model.Family
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIItemViewsAdapter
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder

import kotlinx.android.synthetic.main.act_visitor_record.*

class VisitorRecordActivity : BaseActivity(), QMUIBasicTabSegment.TabBuilderUpdater {

    // Read lazily from the intent; it is false when the extra is absent.
    private val mIsToday by lazy {
        intent.getBooleanExtra(KEY_IS_TODAY, false)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun initView() {
        super.initView()
        // Registers update() so every tab builder starts with the shared text sizes and colors.
        tabLayout.updateParentTabBuilder(this)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_indicator)!!
        val indicator = CalterixIndicator(
            drawable,
            false,
            false,
            16,
            Color.parseColor("#EDB96B")
        )
        tabLayout.setIndicator(indicator)
        // With a single family the indicator is hidden.
        tabLayout.setHideIndicatorWhenTabCountLessTwo(true)
        tvTitle.setText(R.string.str_visitor_record)
        btnAdd.visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick {
            onBackPressed()
        }
        // Links the tab segment to the pager so tab selection and page swipes stay in step.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun setupObserver() {
        super.setupObserver()
        UserManager.familyList.observe(this) {
            when {
                it == null -> {
                    // A null value only requests a refresh; nothing is shown until a SUCCESS value
                    // arrives.
                    UserManager.refreshFamilyList()
                }
                // Statuses other than SUCCESS are ignored and leave the current pages as they are.
                it.status == Status.SUCCESS -> setupFamilyData()
            }
        }
    }

    private fun setupFamilyData() {
        // Missing data yields an empty list, giving no pages and no tabs.
        val familyList = UserManager.familyList.value?.data ?: arrayListOf()
        viewPager.adapter = PagerAdapter(familyList, this)
        // If accountInfo is null or no family matches, selectIndex stays 0 and the first tab is
        // chosen.
        val familyId = UserManager.accountInfo.value?.homeId
        var selectIndex = 0
        // Clears old tabs so a repeated SUCCESS does not add duplicates.
        tabLayout.reset()
        familyList.forEachIndexed { index, family ->
            tabLayout.addTab(
                tabLayout.tabBuilder()
                    .setText(family.name)
                    .setNormalColor(Color.WHITE)
                    .setSelectColor(Color.parseColor("#F6D096"))
                    .build(this)
            )
            if (family.id == familyId) {
                selectIndex = index
            }
        }
        // Posted so the tab views have their sizes before the scroll offset is computed.
        tabLayout.post {
            tabLayout.selectTab(selectIndex)
            tabLayout.scrollTo(getTabViewLeftInCenter(selectIndex), 0)
        }
    }

    private fun getTabViewLeftInCenter(index: Int): Int {
        try {
            // Reads QMUIBasicTabSegment's private mTabAdapter by reflection to reach the tab
            // views; any failure is caught and the method returns 0.
            val field = QMUIBasicTabSegment::class.java.getDeclaredField("mTabAdapter")
            field.isAccessible = true
            val any = field.get(tabLayout)
            if (any is QMUIItemViewsAdapter<*, *>) {
                if (any.views.size > index) {
                    val view = any.views[index] as View
                    //view左部scrollX
                    val viewOffset = view.left
                    // paddingLeft偏移量
                    val tabLayoutPadding = tabLayout.paddingStart
                    //滚动偏移
                    val scrollOffset = (tabLayout.width - view.width) / 2
                    //偏移
                    val x = viewOffset + tabLayoutPadding - scrollOffset
                    // Clamped so tabs near the start never get a negative scroll.
                    return x.coerceAtLeast(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    override fun update(builder: QMUITabBuilder) {
        // Sets two text sizes, 18sp and 20sp, and white for both colors; setupFamilyData then sets
        // each tab's own normal and selected colors.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 18),
            QMUIDisplayHelper.sp2px(this, 20))
            .setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
            .setDynamicChangeIconColor(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_visitor_record
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    // Holds the family list it was given, so a new list needs a new adapter, as setupFamilyData
    // does.
    private inner class PagerAdapter(
        private val familyList: List<Family>,
        fa: FragmentActivity,
    ) :
        FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            return familyList.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each page gets its family's id and the same isToday flag.
            return VisitorRecordFg(
                isToday = mIsToday,
                homeId = familyList[position].id,
            )
        }

    }

    companion object {
        private const val KEY_IS_TODAY = "IS_TODAY"

        @JvmStatic
        fun start(context: Context, isToday: Boolean) {
            val intent = Intent(context, VisitorRecordActivity::class.java)
                .putExtra(KEY_IS_TODAY, isToday)
            context.startActivity(intent)
        }
    }

}
