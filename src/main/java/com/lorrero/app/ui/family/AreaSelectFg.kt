/*
 * Shows a dialog where the user picks a province, then a city, then a district, from three lists,
 * with one tab per level. Tabs, lists, adapters and observers all share the same index: 0 for
 * province, 1 for city, 2 for district. An item click resets the deeper levels, adds a prompt tab
 * for the next level and asks the view model for its data. Each successful load marks the stored
 * choice for that level and chains the next load, so an area passed to newInstance is restored
 * level by level. Picking a district posts the finished AreaInfo on the bus and closes the dialog.
 */
package com.lorrero.app.ui.family

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.AddressInfo
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.getVisibility
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fg_area_select.*

class AreaSelectFg constructor(
    private val rootId: Int = R.layout.fg_area_select
) : BaseDialogFg() {

    companion object {

        private const val KEY_INFO = "INFO"

        /**
         * The area is stored in the arguments under KEY_INFO, and initData reads it back into
         * mInfo.
         */
        fun newInstance(area: AreaInfo): AreaSelectFg {
            val args = Bundle()
            args.putSerializable(KEY_INFO, area)
            val fragment = AreaSelectFg()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getRootId(): Int = rootId

    // Lazy because the synthetic views exist only once the layout has been inflated. The order
    // must match mAdapters and the observer indices.
    private val mRvList by lazy {
        arrayListOf<RecyclerView>(
            rvProvince,
            rvCity,
            rvDistrict
        )
    }

    private lateinit var mModel: AreaSelectVM

    private var mInfo: AreaInfo = AreaInfo()

    // Evaluated once, on first access in initView, so it captures whichever mInfo is current then.
    // Null names are skipped by addTab, so an area with only a province stored yields a single
    // tab.
    private val mNameList by lazy {
        arrayListOf<String?>(
            mInfo.provinceName,
            mInfo.cityName,
            mInfo.districtName
        )
    }

    private val mAdapters by lazy {
        arrayListOf<AreaSelectAdapter>(
            AreaSelectAdapter(requireContext()),
            AreaSelectAdapter(requireContext()),
            AreaSelectAdapter(requireContext())
        )
    }


    override fun initData() {
        super.initData()
        (arguments?.getSerializable(KEY_INFO) as? AreaInfo)?.let { info ->
            mInfo = info
        }
        // Only the province list is requested here; its observer triggers the deeper loads through
        // setSelected.
        mModel.getProvince()
    }

    override fun initView(view: View) {
        super.initView(view)
        mNameList.forEach { s ->
            addTab(s)
        }
        // No stored names gives a single prompt tab.
        if (tabLayout.tabCount == 0) {
            addTab("请选择省份")
        }
        mRvList.forEachIndexed { index, recyclerView ->
            recyclerView.let { rv ->
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = mAdapters[index]
                // The captured index decides which level a click belongs to.
                mAdapters[index].onClick = object : RvListener<AddressInfo> {
                    override fun on(type: Int, position: Int, params: AddressInfo?) {

                        when (index) {
                            0 -> {
                                // A fresh AreaInfo drops any earlier city and district, and the
                                // tabs are rebuilt to the province name plus a city prompt.
                                mInfo = AreaInfo()
                                mInfo.provinceId = params?.areaId
                                mInfo.provinceName = params?.name
                                tabLayout.removeAllTabs()
                                addTab(mInfo.provinceName)
                                addTab("请选择城市")
                                showRv(1)
                                // A null item falls back to an empty id.
                                mModel.getCity(params?.areaId ?: "", 1)
                            }
                            1 -> {
                                mInfo.cityId = params?.areaId
                                mInfo.cityName = params?.name
                                mInfo.districtId = null
                                mInfo.districtName = null
                                // After an earlier district choice there are three tabs. The old
                                // one is removed, so that only one district prompt exists at index
                                // 2.
                                tabLayout.let { layout ->
                                    if (layout.tabCount == 3) {
                                        layout.removeTabAt(2)
                                    }
                                }
                                addTab("请选择区域")
                                // The city prompt tab at index 1 is renamed to the chosen city.
                                tabLayout.getTabAt(1)?.text = params?.name ?: ""
                                showRv(2)
                                mModel.getCity(params?.areaId ?: "", 2)
                            }
                            2 -> {
                                tabLayout.getTabAt(index)?.text = params?.name ?: ""
                                mInfo.districtId = params?.areaId
                                mInfo.districtName = params?.name
                                // Subscribers to this event receive the completed mInfo.
                                BusUtils.post("event_app_area_select", mInfo)
                                dismiss()
                            }
                        }

                    }
                }
            }
        }
    }

    // A null text adds no tab.
    private fun addTab(it: String?) {
        it?.let { t ->
            tabLayout.newTab().let { tab ->
                tab.text = t
                tabLayout.addTab(tab)
            }
        }
    }

    // Each list is passed true to getVisibility except the one whose index matches, and the tab at
    // that index is selected.
    private fun showRv(index: Int) {
        mRvList.forEachIndexed { rvInex, rv ->
            rv.visibility = getVisibility(rvInex != index)
        }
        tabLayout.selectTab(tabLayout.getTabAt(index))
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Tab position equals list index. Tapping an earlier tab only switches the visible
            // list and does not clear later choices.
            override fun onTabSelected(tab: TabLayout.Tab?) {

                tab?.let { mTab ->
                    showRv(mTab.position)
                }

            }
        })

        imgClose.setClick {
            dismiss()
        }
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(AreaSelectVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        mModel.province.observe(this, createObserver(0))
        mModel.city.observe(this, createObserver(1))
        mModel.district.observe(this, createObserver(2))
    }

    // One observer per level; index picks the adapter it fills.
    private fun createObserver(index: Int) = Observer<Resource<MutableList<AddressInfo>>> {
        mAdapters[index].apply {

            when (it?.status) {
                Status.LOADING -> {
                    this.loading = true
                    this.mData.clear()
                    this.notifyDataSetChanged()
                }
                Status.SUCCESS -> {
                    this.loading = false
                    this.mData.clear()
                    // Runs after the clear but before addAll, reading the new items straight from
                    // the resource.
                    this@AreaSelectFg.setSelected(index, it, this)
                    this.mData.addAll(it.data ?: arrayListOf())
                    this.notifyDataSetChanged()
                }
                Status.ERROR -> {
                    // On error the current list is left as it is, without the loading row.
                    this.loading = false
                    this.notifyDataSetChanged()
                    SnackbarExtUtils.showTipView("${it.message}")
                }
                else -> {}
            }

        }
    }

    /**
     * Marks the previously chosen area of this level in the list and loads the next level.
     */
    private fun setSelected(
        index: Int,
        it: Resource<out List<AddressInfo>>,
        adapter: AreaSelectAdapter
    ) {
        // The stored id for this level; any other index gives null.
        val id = when (index) {
            0 -> {
                mInfo.provinceId
            }
            1 -> {
                mInfo.cityId
            }
            2 -> {
                mInfo.districtId
            }
            else -> {
                null
            }
        }
        // Null data is not caught here: the scan below is skipped, but the next level is still
        // requested.
        if (id.isNullOrEmpty() || it.data?.size == 0) {
            adapter.mSelect = -1
            return
        }
        // The labeled run lets return@loop stop the scan at the first matching areaId without
        // leaving the function.
        run loop@{
            it.data?.forEachIndexed { i, addressInfo ->
                if (addressInfo.areaId == id) {
                    adapter.mSelect = i
                    // Posting defers the scroll until the list has taken the items added after
                    // this call.
                    mRvList[index].post {
                        mRvList[index].scrollToPosition(adapter.mSelect)
                    }
                    return@loop
                }
            }
        }
        // This chains the restore. For example, a stored provinceId calls getCity(provinceId, 1),
        // the city result reaches setSelected(1, ...), and that calls getCity(cityId, 2). After a
        // user click the deeper id is null, so the chain stops at the check above.
        if (index != 2) {
            mModel.getCity(id, index + 1)
        }
    }

}
