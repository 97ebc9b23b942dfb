/*
 * Shows a tab strip over a ViewPager whose pages come from ActionVpAdapter, built from one or more
 * rooms for a linkage action. A "room" extra that is a Room with id "-1" reveals a floor picker:
 * floors are fetched into MenuPop, the first floor's rooms load at once, and picking another floor
 * reloads them. Any other Room becomes the only page and the picker stays hidden. actionType picks
 * the title and is passed to every adapter.
 */
package com.calterix.library.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.adater.ActionVpAdapter
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Floor
import com.calterix.library.model.Room
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.MenuPop
import cn.calterix.base.ui.CalterixIndicator
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 * update() styles the tabs; it is registered as the parent tab builder in onCreate.
 */
class ActionDeviceActivity : CommonActivity<CommonModel>(),
    QMUIBasicTabSegment.TabBuilderUpdater {
    val menuPop by lazy { MenuPop(this) }
    /**
     * Read without a type; only a Room value is handled, so a missing or different extra leaves
     * the pager without an adapter.
     */
    val room by lazy { intent.getSerializableExtra("room") }
    /**
     * Defaults to 0 when the extra is absent, which selects the first title.
     */
    val actionType by lazy { intent.getIntExtra("actionType", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ifttt_activity_action_device)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Example: clicks at 1000 ms and 1500 ms differ by 500, not over 800, so the second is
            // dropped; a Checkable view skips the check.
            if (currentTimeMillis - ivBack.lastClickTime > 800L || ivBack is Checkable) {
                ivBack.lastClickTime = currentTimeMillis
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_title).text = if (actionType == 0) "设置联动设备" else "添加联动场景"
        // Registered before the pager is attached below.
        findViewById<QMUITabSegment>(R.id.tablayout).updateParentTabBuilder(this)
        findViewById<QMUITabSegment>(R.id.tablayout).setIndicator(
            CalterixIndicator(ContextCompat.getDrawable(this, R.drawable.shape_indicator)!!,
            false,
            false,
            12,
            Color.parseColor("#1A68D8")
        ))
        // In the single-room branch there is one page, so the indicator is hidden.
        findViewById<QMUITabSegment>(R.id.tablayout).setHideIndicatorWhenTabCountLessTwo(true)
        findViewById<QMUITabSegment>(R.id.tablayout).setupWithViewPager(
            findViewById<ViewPager>(R.id.viewpager), true, true
        )
        // A chosen floor updates the label and reloads rooms, replacing the pager adapter.
        menuPop?.setListener {
            findViewById<TextView>(R.id.text_index).text = it.name
            loadRoomData(it)
        }
        val textIndex = findViewById<TextView>(R.id.text_index)
        textIndex.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - textIndex.lastClickTime > 800L || textIndex is Checkable) {
                textIndex.lastClickTime = currentTimeMillis
                // The popup opens under the floor label only while isShow() returns true.
                if (menuPop != null && menuPop!!.isShow())
                    menuPop!!.showAsDropDown(findViewById<TextView>(R.id.text_index))
            }
        }
        if (room is Room) {
            val r = room as Room
            // Only the "-1" id turns on the floor picker and the floor request.
            if (r.id == "-1") {
                findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.VISIBLE
                viewModel?.dataResponse(this, {
                    HttpService.instance().findVoListBySo()
                }, {
                    it?.let {
                        menuPop?.bindMenu(it)
                        // An empty floor list leaves the label and pager unchanged.
                        if (it.size > 0) {
                            findViewById<TextView>(R.id.text_index).text = it[0].name
                            loadRoomData(it[0])
                        }
                    }
                })
            } else {
                findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
                findViewById<ViewPager>(R.id.viewpager).adapter =
                    ActionVpAdapter(actionType,  arrayListOf(room as Room), supportFragmentManager)
            }
        }
    }

    /**
     * Sends the floor num, the home id from TokenStore and equalType -1 as a request body to
     * findRoomByFloor; a non-null room list replaces the pager adapter, and a null one leaves the
     * current pages.
     */
    fun loadRoomData(floor: Floor) {
        viewModel?.dataResponse(this, {
            HttpService.instance().findRoomByFloor(commonMap().apply {
                put("equalNum", floor.num)
                put("equalType", -1)
                put("equalHomeId", TokenStore.getHomeId())
            }.toRequestBody())
        }, {
            it?.let {
                findViewById<ViewPager>(R.id.viewpager).adapter =
                        ActionVpAdapter(actionType, it, supportFragmentManager)
            }
        })
    }

    /**
     * Unselected and selected tabs both use 16sp text and differ only in colour, grey versus blue;
     * icon colours are not tinted.
     */
    override fun update(builder: QMUITabBuilder) {
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(this, 16),
            QMUIDisplayHelper.sp2px(this, 16)
        )
            .setColor(Color.parseColor("#9EA1B2"), Color.parseColor("#1A68D8"))
            .setDynamicChangeIconColor(false)
    }
}
