/*
 * Home screen fragment for the selected family. It shows the family name, environment sensor
 * readings, the defence state and the weather, plus a two-column grid of scene buttons and
 * commonly used devices. initView wires the views, the family-switch popup, pull-to-refresh and
 * the app bar fade. initData observes UserManager's family list and account info, and a non-empty
 * homeId loads home data and firmware status through HomeVm. handleHomePageData rebuilds the grid
 * with a full-width header row (iType 999) before each non-empty section. Picking a family in the
 * popup, or a Refresh_HomeFg bus event, reloads the screen; an online/offline bus event updates a
 * single device row.
 */
package com.lorrero.app.ui.home

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.home.AccountInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.home.HomePageBeanII
import cn.calterix.base.data.model.room.EnvirSensorValue
import cn.calterix.base.data.model.room.SceneButton
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.msg.MsgCenterActivity
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.room.treasure.TreasureDoorAct
import com.lorrero.app.ui.sort.DragAct
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import kotlinx.coroutines.launch

/**
 * Implements AdapterView.OnItemClickListener so the fragment itself can be handed to the family
 * popup as its list click listener; selections arrive in onItemClick.
 */
class HomeFg : BaseFg(), AdapterView.OnItemClickListener {


    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.ivMsg).setClick {
            MsgCenterActivity.start(requireContext(), 0)
        }
        // Returning true consumes the long press, so the message-center click does not also fire
        // afterwards.
        requireView().findViewById<ImageView>(R.id.ivMsg).setOnLongClickListener {
            startActivity(Intent(requireContext(), TreasureDoorAct::class.java))
            true
        }

        // Shared by the address and weather views; it only logs the current homeId and does not
        // navigate.
        val clk = View.OnClickListener { v ->
            LogUtils.v("OnClickListener   homeId = $homeId   V= $v    ")
        }
        requireView().findViewById<TextView>(R.id.tvAddr).setOnClickListener(clk)
        requireView().findViewById<ImageView>(R.id.ivAddr).setOnClickListener(clk)
        requireView().findViewById<TextView>(R.id.tvWeather).setOnClickListener(clk)
        requireView().findViewById<ImageView>(R.id.ivWeather).setOnClickListener(clk)

        requireView().findViewById<TextView>(R.id.tvHome).setOnClickListener {
            // Asks UserManager to refresh the families before showing the popup, so the familyList
            // observer in getFamilyList can refresh the popup adapter; pw is created lazily on
            // this first tap.
            UserManager.refreshFamilyList()
            pw.show(requireView().findViewById(R.id.tvHome))
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(activity, 2)
            .apply {
                // Header rows (iType 999) span both columns and everything else takes one; for
                // [header, scene, scene, header, device] the scenes sit side by side under a
                // full-width header. It reads deviceAdapter, so it relies on the adapter being
                // assigned before the grid is first laid out.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val baseItem: BaseItem = deviceAdapter.dataSet[position]
                        return if (baseItem.iType == 999) 2 else 1
                    }
                }
            }

        deviceAdapter = HomeDeviceAdapter(
            requireContext(),
            OnRvItemClickedListener { v, _, data, _ ->
                if (v.id == R.id.tvCategory) {
                    onSort(data)
                } else { //RoomDevice
                    if (data.iType == 99) {
                        val device = data as CommonlyUsedDevice
                        if (device.status == "offline") {
                            SnackbarExtUtils.showTipView(this, "设备不在线！")
                        }
                        DeviceUtil.instance.doRoomDeviceItemClick(requireContext(), device)
                    } else if (v.id == R.id.tvExec) {
                        dealSceneBtn(data)
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = deviceAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            initData()
        }

        // Pull-to-refresh works only while the app bar is fully expanded (offset 0). cl fades as
        // the bar collapses: an offset of -106dp gives alpha 1 - 106/212 = 0.5.
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener { _, verticalOffset ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isEnabled = verticalOffset >= 0
            requireView().findViewById<ConstraintLayout>(R.id.cl).alpha = 1 - Math.abs(verticalOffset) / dip(212).toFloat()
        }
    }

    /**
     * Keeps only the grid items of the clicked section: scenes (iType 88) if the header is a
     * SceneButton, devices (iType 99) otherwise. Header rows have iType 999, so they are dropped.
     * The result goes to DragAct as Gson JSON, with drag_title 0 for scenes and 1 for devices.
     */
    private fun onSort(data: BaseItem) { //当前选中的是 场景列表 或者 常用设备列表
        val list = deviceAdapter.dataSet.filter {
            if (data is SceneButton) it.iType == 88 else it.iType == 99
        }
        requireContext().startActivity(
            Intent(requireContext(), DragAct::class.java)
                .putExtra("drag_tag", 0)
                .putExtra("drag_title", if (data is SceneButton) 0 else 1)
                .putExtra("drag_data", Gson().toJson(list))
        )
    }

    /**
     * The cast assumes only scene items reach here. Nothing is requested while offline, and both
     * success and error dismiss the loading state before showing a tip.
     */
    private fun dealSceneBtn(data: BaseItem) {
        val btn = data as SceneButton
        if (!checkNetWork()) return
        vm.operateSceneBtn(btn.id).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    LogUtils.d(" data  ${it.data}")
                    SnackbarExtUtils.showTipView("操作成功！")
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("${it.message}")
                }
                else -> {}
            }
        }
    }

    /**
     * Returns the connectivity state and, when disconnected, shows the network_is_enable string as
     * a tip.
     */
    protected fun checkNetWork(): Boolean {
        return if (NetworkUtils.isConnected()) {
            true
        } else {
            SnackbarExtUtils.showTipView(getString(R.string.network_is_enable))
            false
        }
    }

    /**
     * vm is obtained on first use through getVM. deviceAdapter is assigned in initView, and
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    val vm: HomeVm by lazy { getVM(HomeVm::class.java) }
    lateinit var deviceAdapter: HomeDeviceAdapter

    /**
     * List adapter of families shown in the popup; getFamilyList fills it, and handleHomePageData
     * and onItemClick move its selection.
     */
    val adapter: HomePwAdapter by lazy {
        HomePwAdapter(requireContext())
    }


    /**
     * Built on first use as a 160x300 dp list popup whose item clicks go to this fragment's
     * onItemClick.
     */
    private val pw: QMUIPopup by lazy {
        QMUIPopups.listPopup(
            requireContext(),
            QMUIDisplayHelper.dp2px(requireContext(), 160),
            QMUIDisplayHelper.dp2px(requireContext(), 300),
            adapter, this
        )
            .animStyle(3)
            .preferredDirection(0)
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(requireContext(), 10))
            .offsetYIfTop(QMUIDisplayHelper.dp2px(requireContext(), 5))
            .skinManager(QMUISkinManager.defaultInstance(requireContext()))
    }

    override fun getLayoutId() = R.layout.fg_home

    override fun onResume() {
        super.onResume()
        // Runs on every resume: the toolbar is resized to 120dp and cl gets a 90dp top margin. The
        // cast requires cl's layout params to be MarginLayoutParams.
        requireView().findViewById<Toolbar>(R.id.tb).layoutParams.height = dip(120)
        requireView().findViewById<ConstraintLayout>(R.id.cl).layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = dip(90)
        }
        LogUtils.e("height  = ${QMUIStatusBarHelper.getStatusbarHeight(
            requireContext()
        )}    dip(80) = ${dip(80)}")
    }

    override fun initData() {
        // Registers the family list observer first. The accountInfo observer stores homeId even
        // when it is empty, but only a non-empty id loads home data and firmware status.
        getFamilyList()
        UserManager.accountInfo.observe(this) {
            homeId = it.homeId
            if (TextUtils.isEmpty(it.homeId)) return@observe
            getFamilyData(homeId)
            isUpgrade(homeId)
        }
    }

    //获取家庭列表
    private fun getFamilyList() {
        UserManager.familyList.observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    LogUtils.d(" data  ${it.data}")
                    // A null list becomes an empty one, so the popup is cleared rather than left
                    // stale.
                    adapter.updateData((it.data ?: arrayListOf()) as MutableList<Family>)
                    setFamilySelect(it.data)
                }
                Status.ERROR -> dismissLoading()
                else -> {}
            }
        }
    }

    /**
     * For the family whose id matches the account's homeId, this copies the owner id into the
     * current AccountInfo in place. That does not notify accountInfo observers. It also syncs the
     * tvHome label, falling back to "家庭" when the name is null.
     */
    private fun setFamilySelect(data: List<Family>?) {
        data?.forEach { family ->
            if (family.id == UserManager.accountInfo.value?.homeId) {
                if ((family.ownUserId != UserManager.accountInfo.value?.id)) {
                    UserManager.accountInfo.value?.id = family.ownUserId ?: ""
                }
                if (family.name != requireView().findViewById<TextView>(R.id.tvHome).text.toString()) {
                    requireView().findViewById<TextView>(R.id.tvHome).text = family.name ?: "家庭"
                }
            }
        }
    }

    private fun getFamilyData(homeId: String) {
        LogUtils.d("HomeFg", "getFamilyData: $homeId")
        // On success the page is rendered first. Then the family list is refreshed from a
        // coroutine tied to this fragment's lifecycle, so the popup and the owner id resync with
        // the new data.
        vm.queryHomeData(homeId).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> dismissLoading()
                Status.SUCCESS -> {
                    LogUtils.e("accountInfo>>HOmepageBeanII>> ${it.data} ")
                    dismissLoading()
                    it.data?.let { data -> handleHomePageData(data) }
                    lifecycleScope.launch {
                        UserManager.refreshFamilyList()
                    }
                }
                else -> {}
            }
        }
    }

    private fun dealSensor(envirSensorValue: EnvirSensorValue) {
        // A null or empty temperature or humidity is shown as "--".
        requireView().findViewById<TextView>(R.id.tvTemp).text = envirSensorValue.temperature?.run { if (length <= 0) null else this } ?: "--"
        requireView().findViewById<TextView>(R.id.tvDehu).text = envirSensorValue.humidity?.run { if (length <= 0) null else this } ?: "--"
        val airQ = requireView().findViewById<TextView>(R.id.tvAirQ)
        // Air quality codes "0", "1" and "2" map to 差, 良 and 优, tinting both the icon and the text
        // with the matching colour. Any other value, null included, shows "--" in white.
        airQ.text =
            when (envirSensorValue.airQuality ?: "--") {
                "0" -> {
                    requireView().findViewById<ImageView>(R.id.ivAir).setColorFilter(ContextCompat.getColor(airQ.context, R.color.color_air_bad))
                    airQ.setTextColor(ContextCompat.getColor(airQ.context, R.color.color_air_bad))
                    "差"
                }
                "1" -> {
                    requireView().findViewById<ImageView>(R.id.ivAir).setColorFilter(ContextCompat.getColor(airQ.context, R.color.color_air_good))
                    airQ.setTextColor(ContextCompat.getColor(airQ.context, R.color.color_air_good))
                    "良"
                }
                "2" -> {
                    requireView().findViewById<ImageView>(R.id.ivAir).setColorFilter(ContextCompat.getColor(airQ.context, R.color.color_air_excellent))
                    airQ.setTextColor(ContextCompat.getColor(airQ.context, R.color.color_air_excellent))
                    "优"
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.ivAir).setColorFilter(ContextCompat.getColor(airQ.context, R.color.white))
                    airQ.setTextColor(ContextCompat.getColor(airQ.context, R.color.white))
                    "--"
                }
            }
    }

    private fun handleHomePageData(it: HomePageBeanII) {
        requireView().findViewById<TextView>(R.id.tvHome).text = it.homeName
        dealSensor(it.envirSensorValue)
        requireView().findViewById<TextView>(R.id.tvDefence).text = if (it.safetyStatus == "safetyOpen") "已布防" else "已撤防"
        // The address is shown only when cityName is non-empty and none of cityName, text or temp
        // equals "null" (case-insensitive); districtName is not checked.
        if (!TextUtils.isEmpty(it.cityName) && "null".equals(it.cityName, true).not() && "null".equals(it.text, true).not() && "null".equals(it.temp, true).not()) {
            requireView().findViewById<TextView>(R.id.tvAddr).text = "${it.cityName} ${it.districtName}"
            requireView().findViewById<TextView>(R.id.tvWeather).text = "${it.temp}℃"
        } else {
            requireView().findViewById<TextView>(R.id.tvAddr).text = "--"
            requireView().findViewById<TextView>(R.id.tvWeather).text = "--"
        }


        // This check overwrites the weather text set above, so it alone decides tvWeather. For
        // example, an empty cityName with temp "23" and text "sunny" gives tvAddr "--" but
        // tvWeather "23℃". Its "null" comparisons are case-sensitive.
        if (TextUtils.isEmpty(it.text).not() && TextUtils.isEmpty(it.temp).not() && it.text != "null" && it.temp != "null") {
            requireView().findViewById<TextView>(R.id.tvWeather).text = "${it.temp}℃"
        } else {
            requireView().findViewById<TextView>(R.id.tvWeather).text = "--℃"
        }
        //更新下拉家庭列表的选中状态
        adapter.updateSelPos(adapter.dataList.indexOfFirst { family -> if (family.name == it.homeName) true else false })

        // Grid order: scene header, scenes, device header, devices. A header is added only when
        // its section has items, and updateAll replaces the whole grid.
        val list = mutableListOf<BaseItem>()
        if (it.sceneButtonList.isNotEmpty()) {
            // header row of the scene section, spans the whole grid width
            list.add(object : SceneButton() {
                override val iType: Int get() = 999
            })
        }
        it.sceneButtonList.forEach {
            list.add(it)
        }
        if (it.commonlyUsedDeviceList.isNotEmpty()) {
            // header row of the commonly used device section, spans the whole grid width
            list.add(object : CommonlyUsedDevice() {
                override val iType: Int get() = 999
            })
        }
        it.commonlyUsedDeviceList.forEach {
            list.add(it)
        }
        deviceAdapter.updateAll(list)
    }

    /**
     * 固件是否需要升级
     */
    fun isUpgrade(homeId: String) {
        // On success, only the first gateway's isUpgrade flag is used, and "Y" posts true. An
        // empty or null gateway list posts nothing. An error shows the message and posts false.
        vm.homeDetail(homeId).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.run {
                        if (!gatewayList.isNullOrEmpty()) {
                            BusUtils.post("Refresh_RedPoint", gatewayList!![0].isUpgrade == "Y")
                        }
                    }
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    BusUtils.post("Refresh_RedPoint", false)
                }
                else -> {}
            }
        }
    }

    /**
     * Last homeId received from accountInfo; it stays "" until the first value arrives.
     */
    var homeId: String = ""

    /**
     * pw  onItemClick
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The selection, label, TokenStore.homeId and grid are updated before loading, so the
        // previous home's items are not shown while the new data loads.
        adapter.updateSelPos(position)
        requireView().findViewById<TextView>(R.id.tvHome).text = adapter.dataList[position].name
        val newHomeId = adapter.dataList[position].id
        TokenStore.homeId = newHomeId
        deviceAdapter?.clear()
        getFamilyData(newHomeId)

        LogUtils.e("accountInfo>>Family>> ${adapter.dataList[position]} ")
        val ownUserId = adapter.dataList[position].ownUserId
        // postValue delivers later. When it arrives, the accountInfo observer registered in
        // initData runs, which again loads home data and firmware status for this id.
        UserManager.accountInfo.postValue(AccountInfo(newHomeId, Const.APP.userId, ownUserId ?: ""))
        pw.dismiss()
        // The selectHome result is observed with an empty body and ignored.
        vm.selectHome(newHomeId).observe(this) {
        }
    }

    override fun dismissLoading() {
        // Every load path ends in dismissLoading, so stopping the pull-to-refresh spinner here
        // covers all of them.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        super.dismissLoading()
    }


    @BusUtils.Bus(tag = "Refresh_HomeFg", threadMode = BusUtils.ThreadMode.MAIN)
    fun onEvent() {
        initData()
    }

    @BusUtils.Bus(tag = "event_app_onoffline", threadMode = BusUtils.ThreadMode.MAIN)
    fun onEvent(data: Pair<String, String>) {
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            val toTag = data.first
            val toKind = data.second
            var pos = -1
            for (i in 0 until deviceAdapter!!.dataSet.size) {
                val baseItem: BaseItem = deviceAdapter!!.dataSet[i]
                if (baseItem is CommonlyUsedDevice && TextUtils.equals(toTag, baseItem.id)) {
                    baseItem.status = toKind
                    pos = i
                }
            }
            if (pos > 0) {
                deviceAdapter!!.notifyItemChanged(pos)
            }
        }
    }
}
