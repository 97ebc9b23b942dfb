/*
 * Runs a four-page health assessment wizard: a view pager holds three step fragments and a result
 * fragment, and a page listener reconfigures the shared header and footer controls for whichever
 * page is shown. The previous and next buttons move between the steps. Next on the third step
 * submits through the view model's userAssess and moves to the result page only when a non-null
 * response arrives. Reload on the result page returns to the first step, and the back icon
 * finishes the activity. On creation the activity also puts the user id into the view model's
 * hashMap and loads base data, which it posts to actionData as an Action tagged "baseData".
 */
package com.lorrero.app.ui.cook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.HealthModel
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.global.Const
import cn.calterix.base.widget.NViewPager
import com.lorrero.app.R
import com.lorrero.app.ui.cook.fg.ResultFragment
import com.lorrero.app.ui.cook.fg.StepOneFragment
import com.lorrero.app.ui.cook.fg.StepThreeFragment
import com.lorrero.app.ui.cook.fg.StepTwoFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * Model calls below go through the nullable viewModel, so each one is skipped while it is null.
 */
class HealthAssessmentActivity : BasicActivity<HealthModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context,HealthAssessmentActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setContentView(R.layout.activity_health_assessment)

        // Sizes vTop to the status bar height, because the translucent bar lets content draw
        // beneath it; a height of zero or less, or a missing vTop, leaves the layout untouched.
        QMUIStatusBarHelper.getStatusbarHeight(this)
                .takeIf { it > 0 }
                ?.let { statusBarHeight -> findViewById<View>(com.dranovex.ez.R.id.vTop)?.let { it.layoutParams.height = statusBarHeight } }
        val viewPager = findViewById<NViewPager>(R.id.viewPager)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, and the other
        // pages stay at most started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            var fragments = listOf(StepOneFragment.newInstance(),
                    StepTwoFragment.newInstance(),
                    StepThreeFragment.newInstance(),
                    ResultFragment.newInstance())
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        // A limit of 4 covers all three neighbours of any of the four pages, so every page stays
        // attached while the user moves back and forth.
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Pages 0 to 2 show progress 33, 66 and 100, and only page 2 labels next as the
                // finish action; page 3 hides the top bar with its progress and both step buttons,
                // and shows only back and reload.
                when(position) {
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.aiv_back).visible
                        findViewById<Button>(R.id.btn_pre).gone
                        findViewById<Button>(R.id.btn_next).visible
                        findViewById<TextView>(R.id.tv_reload).gone
                        findViewById<ConstraintLayout>(R.id.ll_top).visible

                        findViewById<ProgressBar>(R.id.progress).progress = 33
                        findViewById<TextView>(R.id.tv_progress).text = "33%"
                        findViewById<TextView>(R.id.tv_title).text = "健康评测"
                        findViewById<Button>(R.id.btn_next).text = "下一步"
                    }
                    1 -> {
                        findViewById<AppCompatImageView>(R.id.aiv_back).gone
                        findViewById<Button>(R.id.btn_pre).visible
                        findViewById<Button>(R.id.btn_next).visible
                        findViewById<TextView>(R.id.tv_reload).gone
                        findViewById<ConstraintLayout>(R.id.ll_top).visible

                        findViewById<ProgressBar>(R.id.progress).progress = 66
                        findViewById<TextView>(R.id.tv_progress).text = "66%"
                        findViewById<TextView>(R.id.tv_title).text = "健康评测"
                        findViewById<Button>(R.id.btn_next).text = "下一步"

                    }
                    2 -> {
                        findViewById<AppCompatImageView>(R.id.aiv_back).gone
                        findViewById<Button>(R.id.btn_pre).visible
                        findViewById<Button>(R.id.btn_next).visible
                        findViewById<TextView>(R.id.tv_reload).gone
                        findViewById<ConstraintLayout>(R.id.ll_top).visible

                        findViewById<ProgressBar>(R.id.progress).progress = 100
                        findViewById<TextView>(R.id.tv_progress).text = "100%"
                        findViewById<TextView>(R.id.tv_title).text = "健康评测"
                        findViewById<Button>(R.id.btn_next).text = "完成"
                    }
                    3 -> {
                        findViewById<AppCompatImageView>(R.id.aiv_back).visible
                        findViewById<Button>(R.id.btn_pre).gone
                        findViewById<Button>(R.id.btn_next).gone
                        findViewById<TextView>(R.id.tv_reload).visible
                        findViewById<ConstraintLayout>(R.id.ll_top).gone
                        findViewById<TextView>(R.id.tv_title).text = "测评结果"
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        viewPager.currentItem = 0

        findViewById<AppCompatImageView>(R.id.aiv_back).singleClick {
            finish()
        }
        // Only pages 1 and 2 have a previous page; the button is hidden on 0 and 3, so other
        // positions are ignored.
        findViewById<Button>(R.id.btn_pre).singleClick {
            when(viewPager.currentItem) {
                1 -> viewPager.currentItem = 0
                2 -> viewPager.currentItem = 1
            }
        }
        findViewById<Button>(R.id.btn_next).singleClick {
            when(viewPager.currentItem) {
                0 -> viewPager.currentItem = 1
                1 -> viewPager.currentItem = 2
                2 -> {
                    // On a null response the pager stays on page 2, so the user can press again
                    // once the 800 ms guard has passed.
                    viewModel?.userAssess(this){
                        if(it != null) {
                            viewPager.currentItem = 3

                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_reload).singleClick {
            viewPager.currentItem = 0
        }

        // The user id is placed in the hashMap before the base-data request is made.
        viewModel?.hashMap?.put("userId", Const.APP.userId)
        viewModel?.userAssessSelDataResponse(this,Const.APP.userId){
            // A null result posts nothing, so observers of actionData receive no baseData action.
            it?.let {
                viewModel?.actionData?.value = Action("baseData",it)
            }

        }
    }

    // Ignores a click that comes within [time] ms of the previous one, except on checkable views
    private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // With the default 800, after a click recorded at 1000 ms, a click at 1500 ms is
            // dropped and one at 1900 ms runs; checkable views run every click.
            if (currentTimeMillis - lastClickTime > time || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }

}
