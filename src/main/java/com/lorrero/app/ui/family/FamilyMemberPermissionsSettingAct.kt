/*
 * Hosts two permission-list pages for one member of one home, behind a tab bar with two tabs.
 * Callers build the intent with generalIntent. initData then copies the home id and member from
 * that intent into MemberDetailVM, which setupViewModel must have created first. initView styles
 * the toolbar and tabs and attaches a ViewPager2 whose ListPage adapter makes a
 * FamilyMemberPermissionSettingFg for each position. It also wires tab selection and page changes
 * to each other. Each page gets the home id, the member's id and a permission type string.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.data.model.Member
import cn.calterix.base.widget.AdvancedQMUITabIndicator
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class FamilyMemberPermissionsSettingAct : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.act_set_family_member_permissions
    }

    /**
     * Read by initData and by ListPage.createFragment. Both need setupViewModel to have assigned
     * it before they run.
     */
    private lateinit var mModel: MemberDetailVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(MemberDetailVM::class.java)
    }

    override fun initData() {
        super.initData()
        mModel.apply {
            // A missing home id becomes an empty string rather than null.
            homeId = intent.getStringExtra(KEY_HOME_ID) ?: ""
            // The cast throws if the member extra is absent or is not a Member.
            member = intent.getSerializableExtra(KEY_MEMBER_INFO) as Member
        }
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Both the QMUI shadow and the platform elevation are set to zero.
        findViewById<QMUIConstraintLayout>(R.id.toolbar).shadowElevation = 0
        findViewById<QMUIConstraintLayout>(R.id.toolbar).elevation = 0f
        findViewById<TextView>(R.id.tvTitle).text = "操作权限设置"
        // The shared layout's add button is not used on this screen.
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        findViewById<QMUITabSegment>(R.id.tabTypes).apply {
            // 48dp gap between tabs in scroll mode, converted to pixels for the screen density.
            setItemSpaceInScrollMode(QMUIDisplayHelper.dp2px(this@FamilyMemberPermissionsSettingAct, 48))
            setIndicator(AdvancedQMUITabIndicator(
                ContextCompat.getDrawable(this@FamilyMemberPermissionsSettingAct, R.drawable.shape_golden_r2)!!,
                false,
                false
            ).apply {
                // The indicator has a fixed width of 12dp and a fixed golden colour, drawn with
                // the golden drawable passed above.
                fixedWidth = QMUIDisplayHelper.dp2px(this@FamilyMemberPermissionsSettingAct, 12)
                fixedColor = ContextCompat.getColor(this@FamilyMemberPermissionsSettingAct, R.color.golden)
            })

            // One builder is reused. Each setText then build makes a separate tab, so the tabs get
            // index 0 and 1, matching the pager positions.
            val tabBuilder = this.tabBuilder().setSelectColor(ContextCompat.getColor(
                this@FamilyMemberPermissionsSettingAct,
                R.color.golden
            ))
                .setNormalColor(ContextCompat.getColor(this@FamilyMemberPermissionsSettingAct, R.color.font_normal))
                .setDynamicChangeIconColor(true)
            this.addTab(tabBuilder.setText("设备").build(this@FamilyMemberPermissionsSettingAct))
            this.addTab(tabBuilder.setText("监控").build(this@FamilyMemberPermissionsSettingAct))
            // Applies the added tabs before selecting the first one.
            notifyDataChanged()
            selectTab(0)
        }
        findViewById<ViewPager2>(R.id.pageContainer).apply {
            // Pages are created lazily by the pager. Position 0 shows first, matching the tab
            // selected above.
            adapter = ListPage(this@FamilyMemberPermissionsSettingAct)
        }
        findViewById<QMUITabSegment>(R.id.tabTypes).addOnTabSelectedListener(
            object : QMUIBasicTabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {
                    // Jumps straight to the page without a scroll animation.
                    findViewById<ViewPager2>(R.id.pageContainer).setCurrentItem(index, false)
                }

                override fun onTabUnselected(index: Int) {}

                override fun onTabReselected(index: Int) {}

                override fun onDoubleTap(index: Int) {}
            })
        findViewById<ViewPager2>(R.id.pageContainer).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Tab selection drives the pager through the listener above, and this callback
                // drives the tabs, so swiping and tapping both keep the two in step.
                findViewById<QMUITabSegment>(R.id.tabTypes).selectTab(position, false, false)
            }
        })
    }

    inner class ListPage(activity: FragmentActivity) : FragmentStateAdapter(activity){
        // Page 0 lists device permissions, page 1 monitoring ("ys") permissions
        override fun createFragment(position: Int): Fragment {
            val fragment = if (position == 0) {
                // The ids are read from mModel when each page is created, after initData has
                // filled it.
                FamilyMemberPermissionSettingFg(mModel.homeId, mModel.member.id, "device")
            } else {
                FamilyMemberPermissionSettingFg(mModel.homeId, mModel.member.id, "ys")
            }
            return fragment
        }

        override fun getItemCount(): Int {
            // Must match the two tabs added in initView, or tabs and pages no longer line up.
            return 2
        }
    }

    companion object {

        private const val KEY_HOME_ID = "home_id"
        private const val KEY_MEMBER_INFO = "member_info"

        @JvmStatic
        fun generalIntent(context: Context, homeId: String, member: Member): Intent {
            return Intent(context, FamilyMemberPermissionsSettingAct::class.java)
                .putExtra(KEY_HOME_ID, homeId)
                .putExtra(KEY_MEMBER_INFO, member)
        }

    }

}
