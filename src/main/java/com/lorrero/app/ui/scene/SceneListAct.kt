/*
 * Hosts a three-page scene list in which a QMUI tab strip and a ViewPager2 are kept in step.
 * initView styles and fills the tabs, then attaches a FragmentStateAdapter. initViewListener wires
 * tab selection to the pager and page changes back to the tabs, and opens SceneCreateTypeFg from
 * the add button. refresh lets other code jump to the manual or automatic page. onDestroy
 * unregisters the page callback and releases SceneManager's shared lists.
 */
package com.lorrero.app.ui.scene

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.utils.setClick
import cn.calterix.base.widget.AdvancedQMUITabIndicator
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class SceneListAct : BaseAct() {

    companion object {
        /**
         * Tab labels for recommended, manual and automatic scenes; their order must match the
         * positions used in PagerAdapter.createFragment.
         */
        val TAB_TEXTS = listOf("推荐场景", "手动场景", "自动场景")
    }

    private val mAdapter: PagerAdapter by lazy {
        PagerAdapter(this@SceneListAct)
    }

    override fun getLayoutId(): Int = R.layout.act_scene_list

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun initView() {
        super.initView()
        initTabsStyle()
        // The tabs are added in initTabsStyle first, so index 0 exists when it is selected; the
        // adapter is attached only afterwards.
        findViewById<QMUITabSegment>(R.id.tabs).selectTab(0)
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnAdd).setClick {
            val fg = SceneCreateTypeFg()
            fg.show(supportFragmentManager, "SceneCreateTypeFg")
        }
        findViewById<QMUITabSegment>(R.id.tabs).addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Tab taps drive the pager here, and the page callback below does the reverse, so
                // swipes and taps end on the same page.
                findViewById<ViewPager2>(R.id.viewPager).currentItem = index
            }

            override fun onTabUnselected(index: Int) {}

            override fun onTabReselected(index: Int) {}

            override fun onDoubleTap(index: Int) {}
        })
        // Kept in a field so that onDestroy can unregister this same callback instance.
        pagerChangedListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<QMUITabSegment>(R.id.tabs).selectTab(position)
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pagerChangedListener!!)
    }

    private fun initTabsStyle() {
        val indicator = ContextCompat.getDrawable(this, R.drawable.shape_indicator)
            .let {
                AdvancedQMUITabIndicator(it!!, false, false)
            }
        // The indicator is a fixed 16dp bar in the accent color rather than one spanning the whole
        // tab width.
        indicator.fixedWidth = QMUIDisplayHelper.dp2px(this, 16)
        indicator.fixedColor = ContextCompat.getColor(this, R.color.colorAccent)
        findViewById<QMUITabSegment>(R.id.tabs).setIndicator(indicator)
        val builder = findViewById<QMUITabSegment>(R.id.tabs)
            .tabBuilder()
            .setSelectColor(ContextCompat.getColor(this, R.color.white))
            .setNormalColor(ContextCompat.getColor(this, R.color.white))
            .setTextSize(
                resources.getDimensionPixelSize(R.dimen.font_16),
                resources.getDimensionPixelSize(R.dimen.font_16)
            )
            .setDynamicChangeIconColor(true)
        // One builder is reused; setText changes its text before each build, giving one tab per
        // label in list order.
        for (text in TAB_TEXTS) {
            findViewById<QMUITabSegment>(R.id.tabs)
                .addTab(builder.setText(text).build(this))
        }
        findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()
    }

    private var pagerChangedListener: ViewPager2.OnPageChangeCallback? = null

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager2>(R.id.viewPager).unregisterOnPageChangeCallback(pagerChangedListener!!)
        // Clears SceneManager's cached device lists, room list and selection map once the list
        // screen is gone.
        SceneManager.release()
    }

    private class PagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        /**
         * Must equal the size of TAB_TEXTS; any position above 1 yields SceneSmartFg.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> RecommendSceneListFg()
                1 -> SceneButtonFg()
                else -> SceneSmartFg()
            }
        }
    }

    /**
     * Selects the automatic tab (index 2) when isSmart is true, otherwise the manual tab (index
     * 1); the tab listener then moves the pager to match.
     */
    fun refresh(isSmart: Boolean) {
        if (isSmart) {
            findViewById<QMUITabSegment>(R.id.tabs).selectTab(2)
        } else {
            findViewById<QMUITabSegment>(R.id.tabs).selectTab(1)
        }
    }
}
