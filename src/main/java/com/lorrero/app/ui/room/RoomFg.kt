/*
 * Shows a home's rooms grouped by floor: a popup list picks the floor, and that floor's rooms
 * become tabs over a view pager whose pages come from VpAdapter. Each time the account info emits,
 * the floor list is cleared and reloaded through initData. initData selects the first floor and
 * passes it to handleFloorData, which queries the rooms and hands them to handleRoomListData to
 * fill the pager and tabs. The index field keeps the last selected page across reloads, and the
 * settings icon opens room settings for the room on the pager's current page.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.addrm.AddRmAct
import com.lorrero.app.ui.room.setting.RoomSettingActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 * The fragment is its own tab-builder updater, popup item listener and floor click listener, so
 * the callbacks below are wired up by passing this.
 */
class RoomFg : BaseFg(), QMUIBasicTabSegment.TabBuilderUpdater, AdapterView.OnItemClickListener, View.OnClickListener{
    private lateinit var vm: RmVm
    /**
     * Position of the last selected pager page, written by the page listener and read by
     * handleRoomListData. If a reload returns fewer rooms, for example index 3 with only 2 rooms,
     * tab 0 is selected instead.
     */
    var index=0

    /**
     * Floor names shown in the popup; the selected position lives in this adapter, and onItemClick
     * reads the picked name back from its dataList.
     */
    val adapter by lazy { FloorAdapter(requireContext()) }
    private val vpAdapter by lazy {
        VpAdapter(childFragmentManager)
    }

    override fun setupViewModel() {
        vm = getVM(RmVm::class.java)
    }

    /**
     * Built lazily on first access, so requireContext is called only after attachment. The popup
     * is 100dp wide and 300dp high, uses the floor adapter, sends item clicks to this fragment and
     * prefers to open above its anchor.
     */
    val pw by lazy {
        QMUIPopups.listPopup(requireContext(),
            QMUIDisplayHelper.dp2px(requireContext(), 100),
            QMUIDisplayHelper.dp2px(requireContext(), 300),
            adapter,
            this)
            .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
            .preferredDirection(QMUIPopup.DIRECTION_TOP)
            .shadow(true).edgeProtection(QMUIDisplayHelper.dp2px(requireContext(), 10))
            .offsetYIfTop(QMUIDisplayHelper.dp2px(requireContext(), 5))
            .skinManager(QMUISkinManager.defaultInstance(requireContext())) as QMUIPopup
    }

    /**
     * Applied to every tab of the segment through updateParentTabBuilder. Text is 18sp normally
     * and 28sp when selected, white in both states, and icon colors are not tinted with the
     * selection.
     */
    override fun update(builder: QMUITabBuilder) {
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(requireContext(), 18),
            QMUIDisplayHelper.sp2px(requireContext(), 28)
        )
            .setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
            .setDynamicChangeIconColor(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_room
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tvFloor).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFloor).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            startActivity(Intent(requireContext(), AddRmAct::class.java))
        }
        // A change of account or home resets the floor list and sets the floor label to a
        // placeholder before querying again, so floors from the previous home are not shown while
        // the new query runs.
        UserManager.accountInfo.observe(viewLifecycleOwner) {
            adapter.clearData()
            requireView().findViewById<TextView>(R.id.tvFloor).text = "--"
            initData()
        }
        initTabs()
    }

    private fun initTabs() {
        requireView().findViewById<QMUITabSegment>(R.id.fgtabs).updateParentTabBuilder(this)
        val indicator: CalterixIndicator =
            CalterixIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.shape_indicator)!!,
                false,
                false,
                16,
                Color.parseColor("#EDB96B")
            )
        requireView().findViewById<QMUITabSegment>(R.id.fgtabs).setIndicator(indicator)
        requireView().findViewById<QMUITabSegment>(R.id.fgtabs).setHideIndicatorWhenTabCountLessTwo(true)
        // The tab segment is linked to the pager with the adapter-title and auto-refresh flags
        // set, and the pager's adapter is assigned right after. Tabs therefore follow VpAdapter's
        // data when handleRoomListData updates it.
        requireView().findViewById<QMUITabSegment>(R.id.fgtabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp), true, true)
        requireView().findViewById<ViewPager>(R.id.vp).adapter= vpAdapter
        requireView().findViewById<ViewPager>(R.id.vp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only the selection is tracked, so a later room reload can reselect the same tab.
                override fun onPageSelected(position: Int) {
                    index = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
    }

    override fun initData() {
        // Requires accountInfo to hold a value, because !! throws otherwise. Each call adds an
        // observer with the fragment as lifecycle owner.
        vm.queryHomeFloor(UserManager.accountInfo.value!!.homeId).observe(this){
            // LOADING shows the loader. ERROR only hides it, so whatever floors and rooms were
            // already on screen stay there.
            when(it?.status){
                Status.LOADING->{
                    showLoading()
                }
                Status.ERROR->{
                    dismissLoading()
                }
                Status.SUCCESS->{
                    dismissLoading()
                    it.data?.let { res->
                        adapter.updateData(res.foolList.toMutableList())
                        if(res.foolCount>0){
                            // A single floor shows a whole-home label instead of a floor name. For
                            // example, floors ["1","2"] show "1楼", while floors ["1"] show "全屋".
                            requireView().findViewById<TextView>(R.id.tvFloor).text = if (adapter.count == 1) "全屋" else res.foolList[0] + "楼"
                            // The first floor is marked as selected and its rooms are loaded,
                            // which matches the label just set.
                            adapter.updateSelPos(0)
                            handleFloorData(res.foolList[0])
                        }
                    }
                }
                else->{

                }
            }
        }
    }

    /**
     * Queries the rooms of one floor of the current home and passes a successful non-null list to
     * handleRoomListData. It is called by initData for the first floor and by onItemClick for a
     * floor picked in the popup.
     */
    private fun handleFloorData(floor:String){
        vm.queryRoomList(UserManager.accountInfo.value!!.homeId,floor).observe(this){
            when(it?.status){
                Status.LOADING->{
                    showLoading()
                }
                Status.ERROR->{
                    dismissLoading()
                }
                Status.SUCCESS->{
                    dismissLoading()
                    it.data?.let { res->
                        LogUtils.e("RoomListBean = ${res}")
                        handleRoomListData(res)
                    }
                }
                else->{

                }
            }
        }
    }

    private fun handleRoomListData(roomListBean: List<RoomListBeanItem>){
        // A non-empty list replaces the pager pages and shows both the tabs and the pager. An
        // empty list hides both and clears the pages, so the settings button then finds no room.
        if(roomListBean.isNotEmpty()){
            vpAdapter.updateData(roomListBean.toMutableList())
            requireView().findViewById<QMUITabSegment>(R.id.fgtabs).selectTab(if(index < roomListBean.size) index else 0)
            requireView().findViewById<ViewPager>(R.id.vp).visibility = View.VISIBLE
            requireView().findViewById<QMUITabSegment>(R.id.fgtabs).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ViewPager>(R.id.vp).visibility = View.GONE
            requireView().findViewById<QMUITabSegment>(R.id.fgtabs).visibility = View.GONE
            vpAdapter.clearData()
        }
    }

    /**
     * p2 is the position in the floor adapter. It marks the selection, relabels the header with
     * the same single-floor rule as initData and loads that floor's rooms before the popup closes.
     */
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        adapter.updateSelPos(p2)
        adapter.notifyDataSetChanged()
        val item = adapter.dataList[p2]
        requireView().findViewById<TextView>(R.id.tvFloor).text = if (adapter.count == 1) "全屋" else item + "楼"
        handleFloorData(item)
        pw.dismiss()
    }

    override fun onClick(v: View?) {
        // The floor text and its arrow icon both open the popup, which is always anchored on the
        // text view.
        if(v?.id == R.id.ivFloor || v?.id == R.id.tvFloor){
            pw.show(requireView().findViewById<TextView>(R.id.tvFloor))
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        /**
         * 房间设置
         */
        requireView().findViewById<ImageView>(R.id.imgSetting).setClick {
            // Opens settings only when the current page index is inside the pager data. After an
            // empty room list has cleared the data, the button does nothing.
            if(vpAdapter.data.size > requireView().findViewById<ViewPager>(R.id.vp).currentItem){
                RoomSettingActivity.start(requireContext(),vpAdapter.data[requireView().findViewById<ViewPager>(R.id.vp).currentItem])
            }
        }

    }

    /**
     * 房间名修改
     */
    fun updateRoomName(param:Pair<String,String>){
        // The pair is not used; floors and rooms are reloaded from scratch, so the new name
        // arrives through the normal queries.
        initData()
    }

}
