/*
 * Shows a paged list of monitors, with one page per family, or a single page for one device passed
 * in by the caller. startAct puts the device and the caller's simple class name into the intent,
 * and both are read lazily. initView styles the header and the tab indicator, and initViewListener
 * links the tabs to the ViewPager2. setupObserver then picks one of two modes. In family mode,
 * each successful family-list emission rebuilds the pager and the tabs, then selects the tab of
 * the account's home and scrolls it toward the centre. In device mode, tabs are hidden and one
 * page is shown.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.ui.BaseActivity
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.door.SafeDoorActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIItemViewsAdapter
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2

class MonitorListActivity : BaseActivity(), QMUIBasicTabSegment.TabBuilderUpdater {


    /**
     * A null device means family mode in setupObserver; a non-null one gives a single page and
     * hides the tabs.
     */
    private val mDevice: CommonlyUsedDevice? by lazy { intent.getParcelableExtra("keyDevice") }

    companion object {
        /**
         * 来源页面
         */
        const val KEY_FROM = "from"

        /**
         * Leaving device null opens the per-family tab view.
         */
        fun startAct(ctx: Context, device: CommonlyUsedDevice? = null) {
            val intent = Intent(ctx, MonitorListActivity::class.java)
            intent.putExtra("keyDevice", device)
            // initView compares this name with SafeDoorActivity's simple name to pick the dark
            // header style.
            intent.putExtra(KEY_FROM, ctx::class.java.simpleName)
            ctx.startActivity(intent)
        }
    }

    private val mFrom: String? by lazy { intent.getStringExtra(KEY_FROM) }

    override fun getLayoutId(): Int = R.layout.act_monitor_list

    override fun isImmersedStateBarNeeded(): Boolean = true


    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun setupViewModel() {
        super.setupViewModel()
    }

    override fun initView() {
        super.initView()
        LogUtils.e("from = $mFrom")
        // When opened from SafeDoorActivity, the title background is cleared, the back icon and
        // title turn black, and the back button's rotation is reset to 0.
        if (mFrom == SafeDoorActivity::class.java.simpleName) {
            findViewById<ImageView>(R.id.ivTitleBg).setImageBitmap(null)
            findViewById<QMUIAlphaImageButton>(R.id.btnBack).setImageResource(R.drawable.ic_icon_left_black)
            findViewById<QMUIAlphaImageButton>(R.id.btnBack).imageTintList =
                ColorStateList.valueOf(ColorUtils.getColor(R.color.color_000000))
            findViewById<QMUIAlphaImageButton>(R.id.btnBack).rotation = 0f
            findViewById<TextView>(R.id.tvTitle).setTextColor(ColorUtils.getColor(R.color.color_000000))
        }
        // Registers this activity as the TabBuilderUpdater, so tabs built in setupFamilyData get
        // the text sizes and colours from update.
        findViewById<QMUITabSegment2>(R.id.tabLayout).updateParentTabBuilder(this)
        // The !! throws if the indicator drawable cannot be loaded.
        val indicator = CalterixIndicator(
            ContextCompat.getDrawable(
                this,
                R.drawable.shape_indicator
            )!!,
            false,
            false,
            16,
            Color.parseColor("#EDB96B")
        )
        findViewById<QMUITabSegment2>(R.id.tabLayout).setIndicator(indicator)
        // With fewer than two families, no indicator is drawn.
        findViewById<QMUITabSegment2>(R.id.tabLayout).setHideIndicatorWhenTabCountLessTwo(true)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.str_monitor_list)
        findViewById<QMUIAlphaImageButton>(R.id.btnAdd).visibility = View.GONE

    }

    override fun initViewListener() {
        super.initViewListener()
        // Links the tab segment to the ViewPager2, so selecting a tab in setupFamilyData also
        // moves the pager.
        findViewById<QMUITabSegment2>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun setupObserver() {
        super.setupObserver()
        // A null list value triggers a refresh. Only SUCCESS rebuilds the pages, and every later
        // successful emission rebuilds them again. Other statuses are ignored.
        if (mDevice == null) {
            UserManager.familyList.observe(this) {
                if (it == null) {
                    UserManager.refreshFamilyList()
                } else {
                    if (it.status == Status.SUCCESS) {
                        setupFamilyData()
                    }
                }
            }
        } else {
            // A null family list gives the adapter exactly one page, which uses the current home
            // id.
            findViewById<ViewPager2>(R.id.viewPager).adapter = PagerAdapter(null, this)
            findViewById<QMUITabSegment2>(R.id.tabLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = mDevice!!.showName2
        }
    }

    private fun setupFamilyData() {
        // With no data, the list is empty, so there are no pages and no tabs, and targetIndex
        // stays 0.
        val familyList = (UserManager.familyList.value?.data ?: ArrayList())
        findViewById<ViewPager2>(R.id.viewPager).adapter = PagerAdapter(familyList, this)
        // If homeId is null or matches no family, the first tab stays the target.
        val familyId = UserManager.accountInfo.value?.homeId

        var targetIndex = 0

        // Clears the previous tabs so a repeated emission does not append duplicates.
        findViewById<QMUITabSegment2>(R.id.tabLayout).reset()
        familyList.forEachIndexed { index, family ->
            findViewById<QMUITabSegment2>(R.id.tabLayout).addTab(
                findViewById<QMUITabSegment2>(R.id.tabLayout).tabBuilder()
                    .setText(family.name)
                    .setNormalColor(Color.WHITE)
                    .setSelectColor(Color.parseColor("#F6D096"))
                    .build(this)
            )
            // If several families share the id, the last match wins.
            if (family.id == familyId) {
                targetIndex = index
            }
        }

        // Posted so the tab views are laid out and have real positions and widths before the
        // scroll offset is computed.
        findViewById<QMUITabSegment2>(R.id.tabLayout).post {
            findViewById<QMUITabSegment2>(R.id.tabLayout).selectTab(targetIndex)
            findViewById<QMUITabSegment2>(R.id.tabLayout).scrollTo(
                getTabViewLeftInCenter(
                    targetIndex
                ), 0)
        }
    }

    /**
     * Reads QMUIBasicTabSegment's private mTabAdapter by reflection to reach the tab views. It
     * returns the scroll x that centres the target tab, clamped at 0. Any exception or
     * out-of-range index yields 0. Example: left 900, padding 0, segment width 1080, tab width 200
     * gives 900 - 440 = 460; left 300 gives -140, clamped to 0.
     */
    private fun getTabViewLeftInCenter(targetIndex: Int): Int {
        try {
            val tabAdapter =
                QMUIBasicTabSegment::class.java.getDeclaredField("mTabAdapter").apply {
                    isAccessible = true
                }
            val tAdapter = tabAdapter.get(findViewById<QMUITabSegment2>(R.id.tabLayout))
            if (tAdapter is QMUIItemViewsAdapter<*, *>) {
                if (tAdapter.views.size > targetIndex) {
                    val targetView = tAdapter.views[targetIndex] as View
                    val centerLeft =
                        targetView.left + findViewById<QMUITabSegment2>(R.id.tabLayout).paddingStart - (
                                findViewById<QMUITabSegment2>(R.id.tabLayout).width - targetView.width
                                ) / 2
                    return centerLeft.coerceAtLeast(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }


    /**
     * Applies 18sp text when normal and 20sp when selected, with white for both states.
     * setupFamilyData's own normal and selected colours are set later on each builder.
     */
    override fun update(builder: QMUITabBuilder) {
        builder
            .setTextSize(
                QMUIDisplayHelper.sp2px(this, 18),
                QMUIDisplayHelper.sp2px(this, 20)
            ) //设置选中和未选中状态下的字体颜色和字体大小
            .setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
            .setDynamicChangeIconColor(false)
    }

    inner class PagerAdapter(private val familyList: List<Family>?, fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        /**
         * Evaluated once per adapter on first use; it is an empty string when no account info is
         * loaded.
         */
        private val currentFamilyId: String by lazy {
            UserManager.accountInfo.value?.homeId ?: ""
        }

        override fun getItemCount(): Int {
            // A null list, as in device mode, gives one page; an empty list gives none.
            return familyList?.size ?: 1
        }

        override fun createFragment(position: Int): Fragment {
            // Every page gets the same mDevice and source name; only the family id differs.
            val familyId = familyList?.get(position)?.id ?: currentFamilyId
            return MonitorListFg(familyId, mDevice, mFrom ?: "")
        }
    }

}
