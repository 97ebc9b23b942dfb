/*
 * Shows a list of faults, passed in by intent, as a swipeable pager that advances every three
 * seconds and wraps at both ends. startFault puts the list into the intent. onCreate reads it back
 * and builds a FaultAdapter with one PageFragment per fault. onResume starts the rotation
 * coroutine. The touch listener, the page listener and the coroutine share ordinal, the index to
 * show next, and isTouch, which pauses rotation while a finger is down.
 */
package com.lorrero.app.ui.fault

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.activity_fault.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FaultActivity : BasicActivity<BasicViewModel>() {
    /**
     * The x position of the last ACTION_DOWN, used to measure the swipe distance on release.
     */
    var fx: Float = 0f
    var arrayList: ArrayList<FaultData>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = -0x1
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_fault)
        // This is null when the extra is missing; then no adapter is set and onResume starts no
        // rotation.
        arrayList = intent.getParcelableArrayListExtra("faults")
        arrayList?.let {
            val adapter = FaultAdapter(supportFragmentManager, it)
            viewPager.adapter = adapter
            piv.setViewPager(viewPager)
        }

        toolbar.setNavigationOnClickListener { finish() }
        // Keeps ordinal on the page now shown so auto-advance carries on from a swiped page.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                ordinal = position
            }
        })
        // Swiping past the first or last page wraps around to the other end.
        viewPager.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isTouch = true
                    fx = event.x
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    isTouch = false
                    // A positive value means a rightward swipe; moves of 50 pixels or less either
                    // way are ignored.
                    val f = event.x - fx
                    LogUtils.d("FaultActivity", "onCreate: $f")
                    if (f > 50) {
                        arrayList?.let {
                            // Only a swipe on the edge page wraps; for example, with 4 pages a
                            // rightward swipe on page 0 jumps to page 3 without animation.
                            if (viewPager.currentItem == 0) {
                                ordinal = it.size - 1
                                viewPager.setCurrentItem(ordinal, false)
                                piv.setSelection(ordinal)
                            }
                        }

                    }
                    if (f < -50) {
                        arrayList?.let {
                            if (viewPager.currentItem == it.size - 1) {
                                ordinal = 0
                                viewPager.setCurrentItem(ordinal, false)
                                piv.setSelection(ordinal)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    isTouch = true
                }
            }
            // Returning false leaves the event to ViewPager, so normal swiping still works.
            false
        }

    }

    var isTouch = false


    /**
     * The index of the page the rotation loop shows on its next tick; the loop, the page listener
     * and the wrap logic all write it.
     */
    var ordinal = 0
    var vjob: Job? = null
    override fun onResume() {
        super.onResume()
        val list = arrayList
        if (list != null) {

            if (list.size > 0) {
                piv.count = list.size; piv.selection = 0
                if (list.size == 1) {
                    piv.gone
                } else {
                    piv.visible
                }
                // Cancels the loop from an earlier resume so that only one loop runs at a time.
                vjob?.cancel()
                // Advance to the next page every 3 seconds while the user is not touching the pager.
                vjob = this.lifecycleScope.launchWhenResumed {
                    // launchWhenResumed suspends this loop while the activity is paused, and the
                    // lifecycle scope cancels it on destroy.
                    while (true) {
                        if (!isTouch) {
                            withContext(Dispatchers.Main.immediate) {
                                piv.selection = ordinal
                                viewPager.setCurrentItem(ordinal, false)
                            }
                            // The loop shows ordinal and then moves it on with wrapping: with 3
                            // pages, ordinal 2 is shown and then becomes 0. After a manual swipe,
                            // onPageSelected has already set ordinal, so rotation continues from
                            // that page.
                            ordinal = if (ordinal < list.size - 1) ordinal + 1 else 0

                        }
                        // The delay also runs during touches, so rotation resumes at the first
                        // 3-second tick after release.
                        delay(3000)
                    }
                }
            }


        }

    }

    inner class FaultAdapter(fragmentManager: FragmentManager, faults: ArrayList<FaultData>) :
        FragmentStatePagerAdapter(fragmentManager) {
        var listFault: ArrayList<FaultData> = faults

        override fun getCount(): Int {
            return listFault.size
        }

        override fun getItem(position: Int): PageFragment {
            return PageFragment.newInstance(listFault[position])
        }

    }

    companion object {
        /**
         * The list travels as a Parcelable extra under the key that onCreate reads, so FaultData
         * must stay Parcelable.
         */
        fun startFault(context: Context, faults: ArrayList<FaultData>) {
            val intent = Intent(context, FaultActivity::class.java)
            intent.putExtra("faults", faults)
            context.startActivity(intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1100 -> {
                // When the first requested permission is granted for request code 1100, this dials
                // a fixed number directly; a denial or an empty result does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(
                        Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + "555-010-0100")
                        )
                    )
                }

            }
        }
    }
}
