package com.calterix.library.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.ui.CalterixIndicator
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.etx.singleClick
import com.calterix.library.model.IfItem
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.BottomSheetDialogs
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 * The scene entry of the Me tab: the intelligent scenes (IntellectFragment) and the exclusive
 * scenes (ExclusiveFragment) of the current home, and the way to create a scene. The floors of the
 * home are loaded once and handed to both pages as ("list", floors) through the shared CommonModel.
 */
class IFTTTActivity : CommonActivity<CommonModel>(), QMUIBasicTabSegment.TabBuilderUpdater {

    val pages: List<Pair<String, Fragment>> by lazy {
        listOf("智能场景" to IntellectFragment(), "专属场景" to ExclusiveFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ifttt)
        findViewById<ImageView>(R.id.iv_back).singleClick { finish() }
        findViewById<ImageView>(R.id.iv_add).singleClick { createScene() }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position].second
            override fun getPageTitle(position: Int) = pages[position].first
        }
        findViewById<QMUITabSegment>(R.id.tablayout).apply {
            updateParentTabBuilder(this@IFTTTActivity)
            setIndicator(
                CalterixIndicator(
                    ContextCompat.getDrawable(this@IFTTTActivity, R.drawable.shape_indicator)!!,
                    false, false, 12, Color.parseColor("#1A68D8")
                )
            )
            setupWithViewPager(viewPager, true, true)
        }
        loadFloors()
    }

    fun loadFloors() {
        viewModel?.dataResponse(this, { HttpService.instance().findVoListBySo() }) {
            // Both pages select the first floor, so an empty home hands them nothing.
            if (!it.isNullOrEmpty()) viewModel?.data?.value = "list" to it
        }
    }

    /**
     * Asks for the kind of scene, then opens SenceCreateActivity: auto 0 for an automatic scene,
     * 1 for a manual one.
     */
    fun createScene() {
        BottomSheetDialogs.twoItemDialog(
            this,
            IfItem("创建场景", "自动智能场景", "满足条件时自动执行", "手动场景", "手动点击“执行”")
        ) {
            startActivity(Intent(this, SenceCreateActivity::class.java).putExtra("auto", it))
        }
    }

    override fun update(builder: QMUITabBuilder) {
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 16), QMUIDisplayHelper.sp2px(this, 16))
            .setColor(Color.parseColor("#9EA1B2"), Color.parseColor("#1A68D8"))
            .setDynamicChangeIconColor(false)
    }
}
