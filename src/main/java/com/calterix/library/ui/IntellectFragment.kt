package com.calterix.library.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.calterix.library.R
import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.adater.IntellectVpAdapter
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Floor
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.MenuPop
import cn.calterix.base.ui.CalterixIndicator
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.fragment_intellect.*

class IntellectFragment : CommonFragment(), QMUIBasicTabSegment.TabBuilderUpdater {
    // Inflated layout; it supplies tablayout, viewpager and text_index, which the synthetic
    // imports reach directly.
    override val layoutId: Int get() = R.layout.fragment_intellect
    // Created in onCreate, so it exists before onViewCreated subscribes to its data and before
    // loadRoomData runs.
    var commonModel: CommonModel? = null
    var menuPop: MenuPop? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonModel = viewModel(CommonModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering this fragment means update() styles the tab builder, giving tabs the text
        // size and colors set there.
        tablayout.updateParentTabBuilder(this)
        tablayout.setIndicator(CalterixIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.shape_indicator)!!,false,false,
            12, Color.parseColor("#1A68D8")))
        // With zero or one room tab there is nothing to switch between, so the indicator is
        // hidden.
        tablayout.setHideIndicatorWhenTabCountLessTwo(true)
        // Tabs are taken from the pager's adapter, which is only set once loadRoomData returns, so
        // the strip stays empty until the first room response.
        tablayout.setupWithViewPager(viewpager,true,true)
        menuPop = MenuPop(requireContext());
        // Picking a floor in the popup shows its name in the header and replaces the room pages
        // with that floor's rooms.
        menuPop?.setListener{
            text_index.text = it.name
            loadRoomData(it)
        }
        text_index.apply {
            setOnClickListener {
                // Ignore repeated clicks within 800 ms
                val currentTime = System.currentTimeMillis()
                // A Checkable view passes this check on every click, whatever the time since the
                // last one.
                if (currentTime - this.getLastClickTime() > 800 || this is Checkable) {
                    this.setLastClickTime(currentTime)
                    menuPop?.let { pop ->
                        if (pop.isShow()) {
                            pop.showAsDropDown(text_index)
                        }
                    }
                }
            }
        }
        // Emissions are tag/payload pairs; only the "list" tag is handled here, and it fills the
        // floor menu and selects the first floor.
        commonModel?.data?.observe(viewLifecycleOwner) {
            if (it.first == "list") {
                val list = it.second as List<Floor>
                menuPop?.bindMenu(list)
                text_index.text = list[0].name
                loadRoomData(list[0])
            }
        }
    }
    // Queries rooms matching the floor's num, type 1 and the stored home id; a null result leaves
    // the current pages as they are.
    fun loadRoomData(floor:Floor) {
        commonModel?.dataResponse(viewLifecycleOwner,{
            HttpService.instance()
                .findRoomByFloor(
                    commonMap().apply {
                        this["equalNum"] = floor.num
                        this["equalType"] = 1
                        this["equalHomeId"] = TokenStore.homeId
                    }.toRequestBody()
                )
        },{
            it?.let {
                viewpager.adapter = IntellectVpAdapter(it,childFragmentManager)
            }
        })
    }


    // Unselected and selected tabs share a 16sp size and differ only in color, gray versus blue.
    override fun update(builder: QMUITabBuilder) {
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(requireContext(), 16), QMUIDisplayHelper.sp2px(
                requireContext(),
                16
            )
        )
            .setColor(Color.parseColor("#9EA1B2"), Color.parseColor("#1A68D8"))
            // 设置 dynamicChangeIconColor 为 false，让 Drawable 能展示自己原本的颜色（每个 Tab 一般都不一样）
            .setDynamicChangeIconColor(false)
    }
}
