/*
 * Builds a settings screen of tab-labelled pages. initView first styles the QMUI tab bar and links
 * it to the ViewPager, then loads the top-level dataList into the pager adapter. The activity also
 * acts as the tab builder updater, so every tab uses white text when normal and #EDB96B when
 * selected, sized 20sp and 30sp respectively.
 */
package com.lorrero.app.ui.room.sensor

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.tree.sp2px
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 *    @desc   : 功能 ${传感器设置页面}
 */
class SensorSetAct : DevBaseAct(), QMUIBasicTabSegment.TabBuilderUpdater {

    /**
     * Created lazily on first access, using the activity's fragment manager. initTabs attaches it
     * to the pager before initView calls updateData on it.
     */
    private val vpAdapter: VpAdapterII by lazy { VpAdapterII(supportFragmentManager) }

    override fun initView() {
        initTabs()
        vpAdapter.updateData(dataList)
    }

    override fun getLayoutId() = R.layout.act_light_set

    private fun initTabs() {
        findViewById<QMUITabSegment>(R.id.tabs).run {
            updateParentTabBuilder(this@SensorSetAct)
            QMUITabIndicator(ContextCompat.getDrawable(this@SensorSetAct, R.drawable.shape_orange)!!, false, false, 0).apply {
                setDefaultTextSize(sp2px(this@SensorSetAct, 18f), sp2px(this@SensorSetAct, 18f))
                setHideIndicatorWhenTabCountLessTwo(false)
            }
            setupWithViewPager(findViewById(R.id.vp), true, true)
        }
        findViewById<ViewPager>(R.id.vp).adapter = vpAdapter

    }


    /**
     * Registered in initTabs through updateParentTabBuilder. In each setter pair the first
     * argument is the normal state and the second the selected state.
     */
    override fun update(builder: QMUITabBuilder) {
        builder.run {
            setTextSize(QMUIDisplayHelper.sp2px(this@SensorSetAct, 20), QMUIDisplayHelper.sp2px(this@SensorSetAct, 30))
            setColorAttr(Color.parseColor("#FFFFFF"), Color.parseColor("#EDB96B"))
            setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#EDB96B"))
            setDynamicChangeIconColor(false)
        }
    }

}

/**
 * A package-level list that initView reads once, so its contents must be in place before the
 * activity's view is set up.
 */
var dataList: MutableList<CommonlyUsedDevice> = arrayListOf()
