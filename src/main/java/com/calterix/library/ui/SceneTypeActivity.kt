/*
 * Shows a tabbed pager of rooms for the scene type passed in the intent, with pages built by
 * TriggerVpAdapter. When the "room" extra is a Room whose id is "-1", the top bar is shown, floors
 * are fetched into the MenuPop, the first floor's rooms are loaded, and picking another floor
 * reloads the pager. Any other Room fills the pager with just that room. Tab styling comes from
 * update, which this activity registers before the tabs are built from the pager.
 */
package com.calterix.library.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.adater.TriggerVpAdapter
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.singleClick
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
import java.io.Serializable

class SceneTypeActivity :  QMUIBasicTabSegment.TabBuilderUpdater,CommonActivity<CommonModel>(){
    val menuPop: MenuPop? by lazy {
        MenuPop(this)
    }

    /**
     * Falls back to an empty string when the intent has no "sceneType" extra.
     */
    val sceneType: String by lazy { intent.getStringExtra("sceneType") ?: "" }

    val room: Serializable? by lazy { intent.getSerializableExtra("room") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trigger_device)
        findViewById<ImageView>(R.id.iv_back).singleClick { finish() }
        // This must run before setupWithViewPager, so the tabs created from the pager's pages get
        // the text size and colors set in update.
        findViewById<QMUITabSegment>(R.id.tablayout).updateParentTabBuilder(this)

        val bn = ContextCompat.getDrawable(this, R.drawable.shape_indicator)!!
        val calterixIndicator = CalterixIndicator(
            bn,
            false,
            false,
            12,
            Color.parseColor("#1A68D8")
       )
        findViewById<QMUITabSegment>(R.id.tablayout).setIndicator(calterixIndicator)
        findViewById<QMUITabSegment>(R.id.tablayout).setHideIndicatorWhenTabCountLessTwo(true)
        findViewById<QMUITabSegment>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager), true,true)


        // Runs when a floor is picked from the menu: the label shows that floor's name and the
        // pager's adapter is replaced with that floor's rooms.
        menuPop?.setListener { floor ->
            findViewById<TextView>(R.id.text_index).text = floor.name
             loadRoomData(floor)
        }

         findViewById<TextView>(R.id.text_index).singleClick {
             if(menuPop!=null&&menuPop!!.isShow())
                 menuPop!!.showAsDropDown(findViewById<TextView>(R.id.text_index))
         }

        // If the extra is missing or not a Room, nothing is loaded and the pager keeps no adapter.
        if(room!=null&& room is Room){
            // A room id of "-1" means rooms are picked per floor
            if((room!! as Room).id=="-1") {
                findViewById<ConstraintLayout>(R.id.cl_top).visibility =
                    View.VISIBLE
                viewModel?.dataResponse(this, {
                    HttpService.instance().findVoListBySo()
                }, {
                    // A null floor list is ignored. An empty list still binds an empty menu but
                    // leaves the label and the pager unchanged.
                    it?.let {
                        menuPop?.bindMenu(it)
                        if (it.size > 0) {
                            val floor = it[0]
                            findViewById<TextView>(R.id.text_index).text = it[0].name
                            loadRoomData(floor)
                        }
                    }
                })
            }else {
                findViewById<ConstraintLayout>(R.id.cl_top).visibility =
                    View.GONE
                // Wraps the single passed room in a one-item list, so the pager shows one page.
                findViewById<ViewPager>(R.id.viewpager).adapter = TriggerVpAdapter(sceneType,mutableListOf<Room>().apply {
                    add((room!! as Room))
                },supportFragmentManager)
            }
        }
    }

    /**
     * Posts the floor number, a type of -1 and the stored home id as the request body. A non-null
     * room list replaces the pager's adapter, and a null result keeps the current one.
     */
    fun loadRoomData(floor: Floor) {
        viewModel?.dataResponse(this, {
            HttpService.instance().findRoomByFloor(commonMap().apply {
                put("equalNum",floor.num)
                put("equalType","-1".toInt())
                put("equalHomeId",TokenStore.homeId)
            }.toRequestBody())
        }, {
            it?.let {
                findViewById<ViewPager>(R.id.viewpager).adapter = TriggerVpAdapter(sceneType, it,supportFragmentManager)
            }
        })
    }

    override fun update(builder: QMUITabBuilder) {
        // Uses 16sp for both unselected and selected tabs, so only the color marks the selected
        // tab. Selected tabs take the same blue as the indicator.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this,16), QMUIDisplayHelper.sp2px(this,16))
            .setColor(Color.parseColor("#9EA1B2"), Color.parseColor("#1A68D8"))
            .setDynamicChangeIconColor(false)
    }

}
