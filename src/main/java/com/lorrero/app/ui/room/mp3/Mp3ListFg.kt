/*
 * Hosts a three-page ViewPager2 of Mp3ListSubFg pages (0, 1, 2), one page per tab. Tab clicks and
 * page swipes both go through changePage, which slides the tvIndicate view's start margin to that
 * tab's offset over 300 ms. Observers on the model's three lists show their sizes next to the
 * tabs. If sourceType is 4 at setup, the pager opens on page 1. The close button posts false to
 * listFgShowing.
 */
package com.lorrero.app.ui.room.mp3

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick
import com.lorrero.app.R

class Mp3ListFg : BaseFg() {

    /**
     * The model is fetched by getVMActivity. This fragment reads the model's lists and sourceType
     * and writes listFgShowing.
     */
    private val mModel by lazy { getVMActivity(Mp3VM2021::class.java) }

    /**
     * The animator is kept so that a new page change can cancel a slide that is still running.
     */
    private var mAnim: ValueAnimator? = null
    private val marginFirst by lazy { resources.getDimensionPixelOffset(R.dimen.margin_mp3_indicate_first) }
    private val marginSecond by lazy { resources.getDimensionPixelOffset(R.dimen.margin_mp3_indicate_second) }
    private val marginThird by lazy { resources.getDimensionPixelOffset(R.dimen.margin_mp3_indicate_third) }

    override fun setupViewModel() {
        super.setupViewModel()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = PagerAdapter(this)
        requireView().findViewById<TextView>(R.id.tvUpload).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
    }

    private fun changePage(position: Int) {
        mAnim?.cancel()
        mAnim = ValueAnimator.ofFloat(1f)
        mAnim?.duration = 300
        val titleLayoutParams =
            requireView().findViewById<TextView>(R.id.tvIndicate).layoutParams as ViewGroup.MarginLayoutParams
        // The animation starts from the current margin, so an interrupted slide continues from
        // where the indicator stopped.
        val originStart = titleLayoutParams.marginStart
        // Any position other than 1 or 2 falls back to marginFirst.
        val targetStart = when (position) {
            1 -> marginSecond
            2 -> marginThird
            else -> marginFirst
        }
        mAnim?.addUpdateListener {
            val value = it.animatedValue as Float
            val lp = requireView().findViewById<TextView>(R.id.tvIndicate).layoutParams as ViewGroup.MarginLayoutParams
            // Linear interpolation of the margin: for example, origin 40, target 200 and value 0.5
            // give 120.
            lp.marginStart = (originStart + (targetStart - originStart) * value).toInt()
            requireView().findViewById<TextView>(R.id.tvIndicate).layoutParams = lp
        }
        mAnim?.start()
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<TextView>(R.id.tvLocalHint).setClick {
            // Nothing happens if the page is already shown. Otherwise the click calls changePage,
            // and setCurrentItem then fires onPageSelected, which calls it again. The second call
            // cancels the first and restarts from the current margin.
            if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem != 0) {
                changePage(0)
                requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, true)
            }
        }
        requireView().findViewById<TextView>(R.id.tvFavHint).setClick {
            if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem != 1) {
                changePage(1)
                requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, true)
            }
        }
        requireView().findViewById<TextView>(R.id.tvBgm).setClick {
            if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem != 2) {
                changePage(2)
                requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, true)
            }
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps the indicator in step with swipes as well as tab clicks.
                    changePage(position)
                }
            })
        requireView().findViewById<ImageView>(R.id.imgClose).setClick {
            // Hiding is left to whatever observes listFgShowing.
            mModel.listFgShowing.postValue(false)
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // The value is read once at setup and is not observed. Code 4 is the source that
        // Mp3Adapter maps to FAV, which is page 1. The page change is posted to the view's queue,
        // so it runs after the current pass.
        if (mModel.sourceType.value == 4) {
            requireView().findViewById<ViewPager2>(R.id.viewPager).post {
                requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
            }
        }
        mModel.localList.observe(this) {
            // The size is shown in the form "(n)".
            requireView().findViewById<TextView>(R.id.tvLocalNum).text = String.format("(%d)", it.size)
        }
        mModel.favList.observe(this) {
            requireView().findViewById<TextView>(R.id.tvFavNum).text = String.format("(%d)", it.size)
        }
        mModel.bgmList.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBgmNum).text = String.format("(%d)", it.size)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the update listener from calling requireView after the view is
        // destroyed.
        mAnim?.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_mp3_list
    }

    /**
     * Always three pages, each built from its position.
     */
    private class PagerAdapter(fa: Fragment) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return 3
        }

        override fun createFragment(position: Int): Fragment {
            return Mp3ListSubFg.newInstance(position)
        }
    }
}
