/*
 * Lets the user turn a recommended scene, passed in as a SceneWrapInfo extra, into a scene of
 * their own. The intent copy fills the header and a first action list. Once the home's rooms load,
 * with the first room preselected, the recommended scene's detail is fetched, kept in sceneData
 * and rebuilt into the adapter's rows. The commit button gathers the selected devices per action
 * into a CreateScene, asks for a name and creates the scene. For a reusable scene with a selected
 * room it then binds the scene to that room, and in every success path it posts refresh events and
 * finishes; commit does nothing until the detail load has set sceneData.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.request.CreateScene
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneLinkedDevice
import cn.calterix.base.data.model.scene.SceneRuleInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.ScaleFitImageView
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.loadUrl
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.CenterDialogFg
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.RmVm
import com.lorrero.app.ui.scene.RecommendDetailAdapter.GroupItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import kotlin.math.abs
import kotlin.math.min

//从系统推荐场景添加到用户场景
class CreateManualSceneFromRecommendAct: BaseAct() {
    companion object {
        /**
         * Extra key under which newIntent stores the scene and initData reads it back.
         */
        const val KEY_SCENE_DATA = "scene-data"
        fun newIntent(context: Context, data: SceneWrapInfo): Intent {
            return Intent(context, CreateManualSceneFromRecommendAct::class.java).apply {
                putExtra(KEY_SCENE_DATA, data)
            }
        }
    }
    /**
     * mModel loads the detail and creates the scene, while mSceneModel binds it to a room; both
     * are obtained from getVM with SceneVM.
     */
    private val mModel by lazy {
        getVM(SceneVM::class.java)
    }

    override fun isBlackToolbar(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    /**
     * Scene as passed in the intent: it seeds the header and the first row list, and only its id
     * is used for the detail request.
     */
    private var sceneDataIn: SceneWrapInfo? = null
    override fun initData() {
        super.initData()
        // sceneData is set only by getDetail, so a fresh start falls through to the intent extra.
        val data = this.sceneData
        if (data != null) {
            setBaseData(data)
        } else {
            intent?.let {
                // The extra must be present, since a missing one makes the cast to non-null
                // SceneWrapInfo throw.
                sceneDataIn = it.getSerializableExtra(KEY_SCENE_DATA) as SceneWrapInfo
                setBaseData(sceneDataIn)
            }
        }

    }

    /**
     * Full scene detail from the server, null until getDetail succeeds; editSceneName, commit,
     * bindRoom and changeAISceneStatus all read it.
     */
    private var sceneData: SceneWrapInfo? = null

    /**
     * Back icon tint and title sizes at the two ends of the collapse, resolved in initView and
     * interpolated by the app bar listener.
     */
    private var barForegroundExpandedColor:Int = 0
    private var barForegroundCollapsingColor:Int = 0
    private var barTitleExpandedTextSize:Int = 0
    private var barTitleCollapsingTextSize:Int = 0
    override fun initView() {
        super.initView()
        barForegroundExpandedColor = ContextCompat.getColor(this, R.color.white)
        barForegroundCollapsingColor = ContextCompat.getColor(this, R.color.black)
        barTitleExpandedTextSize = this.resources.getDimensionPixelSize(R.dimen.font_28)
        barTitleCollapsingTextSize = this.resources.getDimensionPixelSize(R.dimen.font_18)
        findViewById<TextView>(R.id.tvTitle).text = "执行动作"
        val rv = findViewById<RecyclerView>(R.id.rvList)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = RecommendDetailAdapter().also {
            it.relation = 1
            it.relationColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bg_golden))
            it.relationLabelBackgroundResource = R.drawable.circle_light_golden_frame_golden

        }
        this.adapter = adapter
        // Fills the rows from the intent data if initData has already read it; getDetail later
        // replaces them with the detail's rows.
        sceneDataIn?.let {
            setListData(it)
        }
        // After any selection change, the commit button is enabled while at least one item is
        // selected, or when selection can be skipped.
        adapter.onSelectedCountChanged = { count ->
            val canCommit = count > 0 || adapter.canSkipSelectedCheck
            findViewById<Button>(R.id.btnCommit).isEnabled = canCommit
        }
        rv.adapter = adapter
    }

    override fun initViewListener() {
        super.initViewListener()
        // Maps the app bar's scroll to a collapse fraction and uses it to fade the masks, tint the
        // back icon and swap the titles.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val percent: Float
            // An offset of 0 means fully expanded: both masks clear and the fraction is 0, while
            // the back icon tint keeps whatever value it last had.
            if (verticalOffset == 0) {
                findViewById<View>(R.id.vToolbarBackgroundMask).alpha = 0f
                findViewById<View>(R.id.vImageMask).alpha = 0f
                percent = 0f
            } else {
                val collapsingHeight = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).minimumHeight
                val scrollHeight = appBarLayout.height - collapsingHeight
                // Fraction of the scrollable range. For example, a 600 px bar with a 200 px
                // minimum height gives a 400 px range, so an offset of -200 yields 0.5.
                percent = abs(verticalOffset) / scrollHeight.toFloat()
                findViewById<View>(R.id.vToolbarBackgroundMask).alpha = percent
                // The image mask fades faster and reaches full opacity at a fraction of about
                // 0.67; at 0.5 it is 0.75.
                findViewById<View>(R.id.vImageMask).alpha = min(percent * 1.5f, 1f)
                // Blends linearly from the expanded color to the collapsing color, so at 0.5 the
                // tint is their midpoint.
                val foregroundColor = ColorUtils.blendARGB(barForegroundExpandedColor, barForegroundCollapsingColor, percent)
                ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.ivBack), ColorStateList.valueOf(foregroundColor))
            }

            setBarColor(percent < .4f)

            // Below 0.4 the large title shows and shrinks linearly toward the collapsed size. With
            // sizes of 28 px and 18 px, a fraction of 0.2 gives 18 + 10 × 0.8 = 26 px. From 0.4
            // on, the other title takes over at its own size.
            if (percent < .4) {
                findViewById<TextView>(R.id.tvTitle1).visibility = INVISIBLE
                findViewById<TextView>(R.id.tvTitle2).visibility = VISIBLE
                findViewById<TextView>(R.id.tvTitle2).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    barTitleCollapsingTextSize + (barTitleExpandedTextSize - barTitleCollapsingTextSize) * (1f - percent),
                )
            } else {
                findViewById<TextView>(R.id.tvTitle1).visibility = VISIBLE
                findViewById<TextView>(R.id.tvTitle2).visibility = INVISIBLE
            }
        }
        findViewById<View>(R.id.btnSelectorRoom).setClick {
            showRoomSelector()
        }
        findViewById<Button>(R.id.btnCommit).setClick {
            editSceneName()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.act_create_manual_scene_from_sys_scene
    }

    private val mRoomModel by lazy {
        getVM(RmVm::class.java)
    }

    private lateinit var roomAdapter: SelectableRoomAdapter
    private var roomList:List<SelectableRoomAdapter.Room>? = null
    /**
     * Starts false; its observer writes btnCommit.isEnabled, the same flag that setListData and
     * onSelectedCountChanged set directly.
     */
    private val canCommit = MutableLiveData<Boolean>(false)

    override fun setupObserver() {
        super.setupObserver()
        canCommit.observe(this) { it ->
            findViewById<Button>(R.id.btnCommit).isEnabled = it == true
        }
        // The detail request is chained after the room list, so the detail is fetched only once
        // the rooms load successfully.
        getRoomList()
    }

    //根据状态栏高度调整布局
    override fun onGetStatusBarHeight(statusBarHeight: Int) {
        super.onGetStatusBarHeight(statusBarHeight)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        // Adds the status bar height to the current minimum, and each call adds it again; the
        // collapse fraction in the app bar listener divides by a range that shrinks by this
        // amount.
        collapsingToolbarLayout.minimumHeight = collapsingToolbarLayout.minimumHeight + statusBarHeight
    }

    private fun getRoomList() {
        val accountInfo = UserManager.accountInfo.value
        // With no account info, neither the rooms nor the scene detail are requested.
        accountInfo?.let {
            mRoomModel.queryRoomList(it.homeId,"").observe(this) { res ->
                when (res?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        // Rooms are copied into adapter items, with the floor turned into text by
                        // a string template.
                        val dataList = arrayListOf<SelectableRoomAdapter.Room>()
                        res.data?.forEach { it ->
                            dataList.add(SelectableRoomAdapter.Room(
                                it.id,
                                it.name,
                                "${it.floor}"
                            ))
                        }
                        roomList = dataList
                        // roomAdapter is assigned only here, yet showSelectedRoom,
                        // showRoomSelector and commit all read it, so each of them relies on this
                        // success having happened first.
                        roomAdapter = SelectableRoomAdapter().also {
                            it.setList(dataList)
                        }
                        // The first room is preselected. With an empty list nothing is selected,
                        // and the label keeps its layout text.
                        dataList.firstOrNull()?.let {
                            this.showSelectedRoom(0, it.name, it.floor)
                        }
                        // Loading is not dismissed here, because getDetail's own states take it
                        // over.
                        getDetail()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun getDetail() {
        sceneDataIn?.let {
            // Fetches by the intent scene's id; on success the result becomes sceneData and
            // replaces the adapter rows.
            mModel.getRecommendSceneDetail(it.id).observe(this) { res ->
                when (res.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        res.data?.let {
                            sceneData = it
                            setListData(it)
                        }
                    }
                    Status.ERROR -> {
                        dismissLoading()
                    }
                    else -> {

                    }
                }
            }
        }

    }

    private fun setBaseData(data: SceneWrapInfo?) {
        data?.let {
            findViewById<TextView>(R.id.tvTitle1).text = it.name
            findViewById<TextView>(R.id.tvTitle2).text = it.name
            findViewById<TextView>(R.id.tvRuleComment).text = it.remark
            findViewById<ScaleFitImageView>(R.id.ivImage)
                .loadUrl(
                    it.files?.firstOrNull()?.url ?: "", R.color.bg_empty, R.drawable.img_scene_default
                )
        }
    }
    private fun setListData(data: SceneWrapInfo?) {
        data?.let {
            // Missing rule groups give the adapter an empty list, so no rows from earlier data
            // remain.
            val list = convertToActionGroupItem(it.ruleGroupVoList?: emptyList())
            adapter.setList(list)
            //有类型为"4"的动作时可跳过选择检查

            var hasSetMode = false
            val actionGroupList:List<SceneRuleInfo> = it.ruleGroupVoList ?: emptyList()
            // hasSetMode is reassigned for each group, so the break stops a later group without a
            // type "4" action from resetting it to false.
            for (i in actionGroupList) {
                val actionList:List<SceneActionResultInfo>? = i.scenesSetList
                hasSetMode = actionList?.any { it.actionType == "4" } ?: false
                if (hasSetMode) { break }
            }
            adapter.canSkipSelectedCheck = hasSetMode
            // Resets the button from the skip flag alone, before any selection change on the new
            // rows.
            findViewById<Button>(R.id.btnCommit).isEnabled = adapter.canSkipSelectedCheck

        }

    }
    private lateinit var adapter: RecommendDetailAdapter
    private fun editSceneName() {
        // Runs only once the detail has loaded. Name and remark come from the detail, and homeId
        // falls back to an empty string when there is no account info.
        sceneData?.let { it ->
            val createScene = CreateScene().apply {
                name = it.name
                remark = it.remark
            }
            createScene.homeId = UserManager.accountInfo.value?.homeId ?: ""
            // All selected devices go into a single rule group whose first list is empty. Each
            // entry pairs an action id with its comma-joined device ids.
            createScene.ruleGroupVoList.addAll(mutableListOf(
                CreateScene.RuleGroupVo(
                    arrayListOf(),
                    getSelectedActionDevice(adapter.data)
                )
            ))
            if (createScene.sceneSetRuleVoList.isNotEmpty() || createScene.ruleGroupVoList.isNotEmpty()) {
                // The dialog is prefilled with the scene's name, and confirming takes the edited
                // text as the new name before committing.
                CenterDialogFg.Builder(R.layout.dfg_edit_scene_name).customViewInitializer { view ->
                    view.findViewById<EditText>(R.id.etName).setText(it.name)
                }.onCancelClickListener(com.dranovex.ez.R.id.btnCancel)
                    .onConfirmClickListener(R.id.btnConfirm) {
                        val editText = view(R.id.etName) as EditText
                        createScene.name = "${editText.text}"
                        commit(createScene)
                    }.build().show(supportFragmentManager, "edit-scene-name")
            } else {
                SnackbarExtUtils.showTipView("至少需要选择一台设备")
            }
        }
    }

    private val mSceneModel by lazy { getVM(SceneVM::class.java) }
    internal fun commit(createScene: CreateScene) {
        sceneData?.let { sceneData ->
            if (createScene.sceneSetRuleVoList.isNotEmpty() || createScene.ruleGroupVoList.isNotEmpty()) {
                // Success carries the new scene id. A success without data leaves the screen as it
                // is.
                mModel.createSceneFromRecommendScene(sceneData.id, createScene).observe(this) { response ->
                    when(response.status) {
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.SUCCESS -> {
                            response.data?.let { sceneId ->
                                if (sceneData.getIsReuse()) {
                                    val room = roomList?.getOrNull(roomAdapter.selected)
                                    if (room != null) {
                                        bindRoom(createScene.name?:"", sceneId, room.id, room.name)
                                    } else {
                                        changeAISceneStatus(sceneId)
                                    }
                                } else {
                                    changeAISceneStatus(sceneId)
                                }
                            }
                        }
                        Status.ERROR -> {
                            dismissLoading()
                            SnackbarExtUtils.showTipView(response.message as String?)
                        }
                        else -> {}
                    }
                }
            }

        }

    }


    private fun bindRoom(name: String, sceneId: String, roomId: String, roomName: String) {
        // On success it shows the server message, posts a scene refresh carrying the negated reuse
        // flag and a room refresh carrying roomId, then closes the screen.
        mSceneModel.addSceneToButton(name, sceneId, roomId, roomName).observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("${it.message}")
                    sceneData!!.let { scene ->
                        BusUtils.post("event_app_scene_refresh", !scene.getIsReuse())
                        BusUtils.post("Refresh_RoomSubFg", roomId)
                    }
                    finish()
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message as String?)
                }
                else -> {}
            }
        }
    }

    private fun changeAISceneStatus(sceneId: String) {
        // Finishes without a room binding: it dismisses loading, shows the success tip and posts
        // the same scene refresh event as bindRoom.
        dismissLoading()
        SnackbarExtUtils.showTipView("操作成功")
        sceneData!!.let { scene -> BusUtils.post("event_app_scene_refresh", !scene.getIsReuse()) }
        finish()
    }

    /**
     * Flattens the rule groups into adapter rows. Actions of type "1" or "3" with devices give a
     * type 1 header followed by type 4 device rows, type "4" actions give a type 5 header, and a
     * type 6 separator precedes every header but the first. Other actions are skipped and take no
     * number. E.g. [type 1 with two devices, type 2, type 4] gives header 1, device, device,
     * separator, header 2.
     */
    private fun convertToActionGroupItem(src: List<SceneRuleInfo>):List<GroupItem<*>> {
        val list = ArrayList<GroupItem<*>>()
        var actionGroupIndex = 1
        src.forEach { action ->
            action.scenesSetList?.forEach { act ->
                if((act.actionType == "1" || act.actionType == "3")
                    && !act.deviceList.isNullOrEmpty()) {
                    if (actionGroupIndex > 1) {
                        list.add(GroupItem(6, "", null))
                    }
                    list.add(GroupItem(1, "动作${actionGroupIndex}：${act.desc ?: ""}", data = act))
                    actionGroupIndex++
                    act.deviceList!!.forEach { d ->
                        list.add(GroupItem(4, "${d.name} | ${d.roomName}", data = d))
                    }
                } else if (act.actionType == "4") {
                    if (actionGroupIndex > 1) {
                        list.add(GroupItem(6, "", null))
                    }
                    list.add(GroupItem(5, "动作${actionGroupIndex}：${act.desc ?: ""}", data = act))
                    actionGroupIndex++
                }
            }

        }
        return list
    }

    /**
     * Linear search that returns the first entry whose id equals the action id, or null.
     */
    private fun findLinkedDevice(src: List<CreateScene.LinkedDevice>, actionId: String?): CreateScene.LinkedDevice? {
        for (device in src) {
            if (device.id == actionId) {
                return device
            }
        }
        return null
    }
    /**
     * Walks the rows in order, remembering the last group head, and merges each selected device
     * row into one LinkedDevice per head id. For example, head A with d1 and d3 selected gives
     * LinkedDevice(A, "d1,d3"). Device rows that come before any head are skipped.
     */
    private fun getSelectedActionDevice(src: List<GroupItem<*>>): MutableList<CreateScene.LinkedDevice> {
        val list = ArrayList<CreateScene.LinkedDevice>()
        var head: SceneActionResultInfo? = null
        src.forEach { groupItem ->
            if (groupItem.isGroupHead) {
                head = groupItem.data as SceneActionResultInfo
            }
            if (groupItem.isGroupDevItem
                && groupItem.selected
            ) {
                (groupItem.data as SceneLinkedDevice?)?.let {
                    head?.let { header ->
                        val sd = findLinkedDevice(list, header.id)
                        //若有加入过，则更改内容，否则就加入
                        if (sd != null) {
                            sd.deviceId = sd.deviceId!! + ",${it.id}"
                        } else {
                            val ld = CreateScene.LinkedDevice(header.id, it.id)
                            list.add(ld)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * The label shows "floor | room" when both are set, otherwise whichever one is non-empty. The
     * index is stored in roomAdapter for commit to read.
     */
    private fun showSelectedRoom(selectedIndex: Int, selectedRoom: String, selectedFloor: String) {
        val str =
        if (selectedFloor.isNotEmpty() && selectedRoom.isNotEmpty()) {
            "$selectedFloor | $selectedRoom"
        } else if (selectedFloor.isNotEmpty()) {
            selectedFloor
        } else {
            selectedRoom
        }
        findViewById<TextView>(R.id.tvRoom).text = str
        roomAdapter.selected = selectedIndex
    }

    /**
     * The item click listener is set each time the dialog is built. Picking a room trims its name
     * and floor, updates the label and the selection, then calls dismiss().
     */
    private fun showRoomSelector() {
        CenterDialogFg.Builder(R.layout.dfg_select_room_for_create_scene)
            .customViewInitializer { view ->
                roomAdapter.setOnItemClickListener { adapter, view, pos ->
                    val room = adapter.getItem(pos) as SelectableRoomAdapter.Room
                    showSelectedRoom(pos, room.name.trim(), room.floor.trim())
                    dismiss()
                }
                val layoutManager = LinearLayoutManager(this@CreateManualSceneFromRecommendAct, RecyclerView.VERTICAL, false)
                val roomListView = view.findViewById<RecyclerView>(R.id.roomList)
                roomListView?.layoutManager = layoutManager
                roomListView?.adapter = roomAdapter
            }
            .onCancelClickListener(com.dranovex.ez.R.id.btnCancel)
            .build().show(supportFragmentManager, "room-selector")
    }
}
