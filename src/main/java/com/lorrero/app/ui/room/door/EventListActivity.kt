/*
 * Shows a door device's events as swipeable tabbed pages. onCreate reads the homeId and deviceId
 * extras and builds a pager adapter from them. It then links the tab strip to the pager, so each
 * tab's label comes from the adapter's getPageTitle. Each page is an EventListFragment created
 * with the same two ids plus its own page position.
 */
package com.lorrero.app.ui.room.door

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import com.lorrero.app.R
import com.google.android.material.tabs.TabLayout

class EventListActivity: BasicActivity<BasicViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE // Status bar color white
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // dark status bar icons

        setContentView(R.layout.activity_event_list)
        // The !! on both extras makes the activity throw during creation if the launching intent
        // lacks either one.
        val homeId = intent.getStringExtra("homeId")!!
        val deviceId = intent.getStringExtra("deviceId")!!
        findViewById<ViewPager>(R.id.viewPager).adapter = EventListAdapter(supportFragmentManager, homeId, deviceId)
        // The tabs are filled from the adapter set on the line above, one tab per title.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * With this behavior only the visible page's fragment is resumed, and off-screen pages stay at
     * started.
     */
    inner class EventListAdapter(fm: FragmentManager, homeId: String, deviceId: String) : FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        val hId = homeId
        val dId = deviceId

        /**
         * The order and length of this array set both the page count and the position each
         * fragment receives. Adding an entry adds a page with the next position.
         */
        val titleArray = arrayOf("全部", "指纹开锁", "远程开锁", "密码开锁","门卡开锁")

        override fun getCount(): Int {
            return titleArray.size
        }

        override fun getItem(position: Int): EventListFragment {
            return EventListFragment.newInstance(hId, dId, position)
        }

        override fun getPageTitle(position: Int): String {
            return titleArray[position]
        }

    }

}
