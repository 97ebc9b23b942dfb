/*
 * Shows one tab and pager page per family in the shared UserManager.familyList, rebuilding the
 * adapter and tab mediator whenever a successful, non-empty list arrives, then selecting the tab
 * of the account's current home. Bus events either change the list held in familyList in place and
 * post it back (delete, rename) or ask UserManager to reload it (refresh, manager change). Either
 * way the observer fires again and rebuilds the pages. The adapter and tab titles read
 * familyList.value directly, so page count and titles follow whatever value is current when they
 * are queried.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.calterix.base.data.model.Family
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.act_family_manager.*
import com.blankj.utilcode.util.BusUtils

class FamilyManagerActivity : BaseActivity() {
    private lateinit var mAdapter: FamilyPagerAdapter
    private var mMediator: TabLayoutMediator? = null

    override fun setupObserver() {
        super.setupObserver()
        UserManager.familyList.observe(this) {
            // A null value means nothing has been loaded yet, so a reload is requested and the
            // observer runs again with its result.
            if (it == null) {
                UserManager.refreshFamilyList()
                return@observe
            }
            when (it.status) {
                Status.SUCCESS -> {
                    (it.data as MutableList<Family>?)?.run {
                        // An empty list leaves the existing pages and tabs untouched.
                        if (isEmpty()) return@run
                        // The old mediator is detached before the adapter is replaced so it stops
                        // syncing tabs to the discarded adapter.
                        mMediator?.detach()
                        mAdapter = FamilyPagerAdapter(this@FamilyManagerActivity)
                        viewPager.adapter = mAdapter
                        mMediator = TabLayoutMediator(
                            tabLayout, viewPager
                        ) { tab, position ->
                            val list =
                                UserManager.familyList.value as Resource<MutableList<Family>>?
                            val name = list?.data?.get(position)?.name ?: "家庭"
                            tab.text = name
                        }.also { it.attach() }
                        setCurrentFamily(this)
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun setCurrentFamily(mutableList: MutableList<Family>) {
        // Tab 0 is selected by default, so only a nonzero match needs selecting; if several
        // families share the home id, the last one wins. For example, a match at index 2 selects
        // tab 2.
        var targetIndex = 0
        val homeId = UserManager.accountInfo.value?.homeId
        mutableList.forEachIndexed { index, family ->
            if (family.id == homeId) {
                targetIndex = index
            }
        }
        if (targetIndex != 0) {
            // Posting defers the selection until the tabs built by attach are in place.
            tabLayout.post {
                tabLayout.selectTab(tabLayout.getTabAt(targetIndex))
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick {
            finish()
        }
        btnAddFamily.setClick {
            FamilyCreateActivity.start(this)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FamilyManagerActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_family_manager
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


    @BusUtils.Bus(tag = "event_app_family_del", threadMode = BusUtils.ThreadMode.MAIN)
    fun familyDel(homeId: String) {
        val familyList =
            UserManager.familyList.value as Resource<MutableList<Family>>? ?: return
        val list = familyList.data ?: return
        // Only the first matching family is removed, and the loop stops right after removing it,
        // so iteration never continues over the shortened list.
        for ((index, family) in list.withIndex()) {
            if (family.id == homeId) {
                list.removeAt(index)
                // The same list instance is posted back, which makes the observer rebuild the
                // pager without the deleted family.
                UserManager.familyList.postValue(
                    Resource.success(
                        list
                    )
                )
                break
            }
        }
    }

    @BusUtils.Bus(tag = "event_app_family_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun familyRefresh() {
        UserManager.refreshFamilyList()
    }

    @BusUtils.Bus(tag = "event_app_family_title_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateFamily(param: Triple<String, Boolean, String>) {
        // A false second element means no rename should be applied.
        if (!param.second) {
            return
        }
        // With no loaded list, an empty list is posted, and the observer ignores it, keeping the
        // current pages.
        val list =
            (UserManager.familyList.value as Resource<MutableList<Family>>?)?.data
                ?: ArrayList()

        list.forEach {
            if (it.id == param.first) {
                it.name = param.third
            }
        }
        UserManager.familyList.postValue(Resource.success(list))
    }

    @BusUtils.Bus(tag = "event_app_family_manager_change", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateFamilyManager(param: Pair<String, String>) {
        UserManager.refreshFamilyList()
    }


    private class FamilyPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            // The count is read live from familyList, so it matches the list the mediator and
            // createFragment use.
            return (UserManager.familyList.value as Resource<MutableList<Family>>?)?.data?.size
                ?: 0

        }

        override fun createFragment(position: Int): Fragment {
            val family =
                (UserManager.familyList.value as Resource<MutableList<Family>>?)?.data?.get(
                    position
                )
            return FamilyManagerFg.newInstance(family)
        }
    }
}
