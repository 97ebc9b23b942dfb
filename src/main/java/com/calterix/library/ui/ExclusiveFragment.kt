/*
 * Fragment with a styled tab strip bound to a ViewPager and a floor dropdown menu. It observes the
 * CommonModel it shares with the activity. When a "list" pair arrives, the floors fill the menu
 * and the first floor is loaded. Picking a floor from the menu relabels text_index and loads that
 * floor's rooms. Each load ends by replacing the ViewPager adapter with pages built from the
 * response.
 */
package com.calterix.library.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calterix.library.R
import com.calterix.library.adater.ExclusiveVpAdapter
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toRequestBody
import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.model.Floor
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.MenuPop
import cn.calterix.base.ui.CalterixIndicator
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 * 专属给你
 **/
class ExclusiveFragment : CommonFragment(), QMUIBasicTabSegment.TabBuilderUpdater {
    override val layoutId: Int = R.layout.fragment_exclusive

    /**
     * Null until onCreate, which always runs before onViewCreated, where the model is observed.
     */
    var commonModel: CommonModel? = null

    var menuPop: MenuPop? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        commonModel = viewModel(CommonModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment so update below styles each tab the builder creates.
        requireView().findViewById<QMUITabSegment>(R.id.tablayout).updateParentTabBuilder(this)

        // 自定义tab下的线条样式
        val indicator = CalterixIndicator(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_indicator
            )!!, false, false, 12, Color.parseColor("#1A68D8")
        )
        requireView().findViewById<QMUITabSegment>(R.id.tablayout).setIndicator(indicator)
        // With fewer than two tabs, the indicator is hidden.
        requireView().findViewById<QMUITabSegment>(R.id.tablayout).setHideIndicatorWhenTabCountLessTwo(
            true
        )

        //绑定viewpager
        requireView().findViewById<QMUITabSegment>(R.id.tablayout).setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.viewpager), true, true
        )

        menuPop = MenuPop(requireContext())
        menuPop?.apply {
            // A chosen floor updates the label first, then requests its rooms.
            setListener {
                requireView().findViewById<TextView>(R.id.text_index).text = it.name
                loadRoomData(it)
            }
        }
        requireView().findViewById<TextView>(R.id.text_index).setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // Same 800 ms guard against repeated taps as in CompleteActivity.
            if (currentClickTime - it.lastClickTime > 800 || it is Checkable) {
                it.lastClickTime = currentClickTime
                // The dropdown opens only when isShow() returns true.
                if (menuPop?.isShow() == true) {
                    menuPop?.showAsDropDown(requireView().findViewById(R.id.text_index))
                }
            }
        }

        commonModel?.data?.observe(viewLifecycleOwner, {
            // Pairs are keyed by their first value. Only "list" is handled, and its second value
            // is cast unchecked to List<Floor>. get(0) throws if that list is empty.
            when (it.first) {
                "list" -> {
                    (it.second as List<Floor>).apply {
                        menuPop?.bindMenu(this)
                        requireView().findViewById<TextView>(R.id.text_index).text = get(0).name
                        loadRoomData(get(0))
                    }
                }
            }
        })
    }

    /**
     * Builds the request body from commonMap with this floor's num, type 0 and the stored home id.
     * dataResponse runs the request tied to the view lifecycle and passes the result to the last
     * block. A null result leaves the current pages in place.
     */
    fun loadRoomData(floor: Floor) {
        commonModel?.dataResponse(viewLifecycleOwner, {
            HttpService.instance().findRoomByFloor(toRequestBody(commonMap().also {
                it["equalNum"] = floor.num
                it["equalType"] = 0
                it["equalHomeId"] = TokenStore.homeId
            }))
        }, {
            it?.apply {
                // childFragmentManager keeps the page fragments owned by this fragment, not by the
                // activity.
                requireView().findViewById<ViewPager>(R.id.viewpager).adapter =
                    ExclusiveVpAdapter(it, childFragmentManager)
            }
        })
    }

    /**
     * Gives every tab the same 16sp text in both states, with separate colors for the normal and
     * selected states.
     */
    override fun update(builder: QMUITabBuilder) {
        builder.apply {
            setTextSize(
                QMUIDisplayHelper.sp2px(requireContext(), 16),
                QMUIDisplayHelper.sp2px(requireContext(), 16)
            )
                ?.setColor(Color.parseColor("#9EA1B2"), Color.parseColor("#1A68D8"))
                ?.setDynamicChangeIconColor(false)
        }
    }
}
