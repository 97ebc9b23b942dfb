/*
 * Shows a multi-channel dimmer: the device from the "keyDevice" extra has its attributes fetched
 * through the view model, and each successful result rebuilds a ViewPager2 of DimmerFragment pages
 * with tabs named after the channels' switch attributes. DeviceMonitor reports online state back
 * to this activity, which swaps the pager for an offline view and reloads attributes. It also
 * feeds each page the brightness and switch attributes subscribed for it. commonlyUsedDevice must
 * be assigned before deviceMonitor is first read.
 */
package com.lorrero.app.ui.room.dimmer

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.AndroidBug5497Workaround
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MultiChannelDimmerActivity : BaseAct(), DeviceMonitor.OnlineStateMonitor {

    private lateinit var commonlyUsedDevice: CommonlyUsedDevice

    private val viewModel = MultiChannelDimmerActivityViewMode()

    /**
     * Tabs collected as the mediator configures them, so notifyLightSwitchName can rename a tab by
     * page position; cleared whenever the mediator is replaced.
     */
    private val tabItemList: MutableList<TabLayout.Tab> = mutableListOf()

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Lazy because commonlyUsedDevice is only known after initData; reading it earlier throws for
     * the uninitialized lateinit.
     */
    private val deviceMonitor by lazy {
        DeviceMonitor(commonlyUsedDevice)
    }

    private lateinit var deviceAttrBean: DeviceAttrBean
    /**
     * Set on each successful attribute load; the page adapter and tab labels read its channel
     * lists, so neither works before the first load.
     */
    private lateinit var dimmerAttrHandler: DimmerAttrHandler

    override fun getLayoutId(): Int = R.layout.activity_multi_channel_dimmer

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
    }

    override fun onResume() {
        super.onResume()
        setBarColor()
        deviceMonitor.startMonitor()
    }

    override fun initData() {
        super.initData()
        val device = intent.getParcelableExtra<Parcelable>("keyDevice")
        if (device == null) {
            finish()
            return
        }
        commonlyUsedDevice = device as CommonlyUsedDevice
        (findViewById<TextView>(R.id.tvTitle)).text = commonlyUsedDevice.name
        loadDeviceAttrs()
        deviceMonitor.subscribeOnlineState(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guard keeps the lazy monitor from being built from an unassigned device when initData
        // finished early.
        if (::commonlyUsedDevice.isInitialized) deviceMonitor.stopMonitor()
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    private fun loadDeviceAttrs() {
        // A null device id is queried as an empty string; LOADING shows the spinner, while SUCCESS
        // and ERROR dismiss it.
        viewModel.queryDeviceAttr(commonlyUsedDevice.id ?: "").observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    deviceAttrBean = it.data as DeviceAttrBean
                    handlerDeviceAttr()
                    dismissLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        }
    }

    private fun handlerDeviceAttr() {
        dimmerAttrHandler = DimmerAttrHandler()
            .apply { transform(this@MultiChannelDimmerActivity.deviceAttrBean) }

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        (viewPager.adapter as PageAdapter?)?.clear()
        viewPager.adapter = PageAdapter()

        // Detaching the old mediator and clearing the list first rebuilds tabItemList from the new
        // tabs instead of appending to old ones.
        tabLayoutMediator?.detach()
        tabItemList.clear()

        tabLayoutMediator = TabLayoutMediator(
            findViewById(R.id.tabLayout), viewPager
        ) { tab, position ->
            tab.text = dimmerAttrHandler.lightSwitchList[position].deviceAttrName
            tabItemList.add(tab)
        }.also { it.attach() }
    }

    /**
     * Online shows tabs, pager and the second refresh icon; offline shows only the offline
     * content; either way attributes reload.
     */
    override fun onDevicesOnlineStateChange(deviceId: String, isOnline: Boolean) {
        if (isOnline) {
            findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
            findViewById<ViewPager2>(R.id.viewPager).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.offlineContent).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRefresh2).visibility = View.VISIBLE
        } else {
            findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            findViewById<ViewPager2>(R.id.viewPager).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.offlineContent).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRefresh2).visibility = View.GONE
        }
        loadDeviceAttrs()
    }

    inner class PageAdapter : FragmentStateAdapter(this@MultiChannelDimmerActivity) {

        private val fragmentList = mutableListOf<Fragment>()

        /**
         * createFragment indexes brightnessList and lightSwitchList by position, so both need at
         * least loopCount entries.
         */
        override fun getItemCount(): Int = dimmerAttrHandler.loopCount

        override fun createFragment(position: Int): Fragment {
            val brightnessItem = dimmerAttrHandler.brightnessList[position]
            val switchItem = dimmerAttrHandler.lightSwitchList[position]
            val dimmerFragment = DimmerFragment.create(position, brightnessItem, switchItem)
            fragmentList.add(dimmerFragment)
            // One fragment subscribes to both of its channel's attributes; the cast requires
            // DimmerFragment to implement PropertiesMonitor.
            deviceMonitor.subscribeAttr(
                brightnessItem,
                dimmerFragment as DeviceMonitor.PropertiesMonitor
            )
            deviceMonitor.subscribeAttr(
                switchItem,
                dimmerFragment as DeviceMonitor.PropertiesMonitor
            )
            return dimmerFragment
        }

        /**
         * Removes every fragment this adapter created in one transaction and runs it at once,
         * before the replacement adapter creates new pages.
         */
        fun clear() {
            supportFragmentManager.beginTransaction().also { tx ->
                fragmentList.forEach {
                    tx.remove(it)
                }
                tx.commit()
            }
            supportFragmentManager.executePendingTransactions()
            fragmentList.clear()
        }
    }

    /**
     * Renames both the tab and the stored attribute name; position must be within tabItemList.
     */
    fun notifyLightSwitchName(nickName: String, position: Int) {
        tabItemList[position].text = nickName
        dimmerAttrHandler.lightSwitchList[position].deviceAttrName = nickName
    }

    fun onRefreshClick(view: View) {
        loadDeviceAttrs()
    }

}
