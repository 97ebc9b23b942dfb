/*
 * Shows a recommended automation scene, lets the user choose which listed devices join each
 * trigger, condition and action, and creates a new scene from those choices. The scene summary
 * arrives in the intent and fills the header in initData. setupObserver then loads the room list
 * for reused scenes, followed by the scene detail, which setListData flattens into three
 * RecommendDetailAdapter lists. Any selection change re-evaluates the commit button: it needs the
 * trigger-or-condition side and the action side to each have a selection or a skip flag.
 * Committing gathers the selected devices per parent rule, asks for a name in a dialog and posts
 * the request. On success it binds the new scene to the chosen room, or just broadcasts a refresh,
 * and then finishes.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.request.CreateScene
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.data.model.scene.SceneLinkedDevice
import cn.calterix.base.data.model.scene.SceneRuleInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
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
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Only initData assigns sceneDataIn, and initView and setupObserver read it through null-safe
 * lets. If it is still null when they run, the lists stay empty and nothing is fetched.
 */
class CreateAutoSceneFromRecommendAct : BaseAct() {
    /**
     * mModel and mSceneModel both come from getVM for SceneVM. mModel loads the detail and creates
     * the scene; mSceneModel binds the created scene to a room.
     */
    private val mModel by lazy { getVM(SceneVM::class.java) }
    private val mRoomModel by lazy { getVM(RmVm::class.java) }

    private val mSceneModel by lazy { getVM(SceneVM::class.java) }

    /**
     * setupObserver observes this value and mirrors it onto the commit button, so the button
     * starts disabled when the observer first receives the initial false.
     */
    private val canCommit = MutableLiveData(false)

    /**
     * Holds the detail returned by getRecommendSceneDetail. editSceneName and commit do nothing
     * while it is null, so the commit button has no effect until the detail has loaded.
     */
    private var sceneData: SceneWrapInfo? = null
    /**
     * Holds the summary passed in the intent. Its id is used to fetch the detail, and its reuse
     * flag decides whether rooms are loaded first.
     */
    private var sceneDataIn: SceneWrapInfo? = null

    /**
     * Each adapter holds one section as a flat list of header, device and separator items. Its
     * selectedCount and canSkipSelectedCheck are the inputs to the commit-button rule.
     */
    private lateinit var triggerAdapter: RecommendDetailAdapter
    private lateinit var conditionAdapter: RecommendDetailAdapter
    private lateinit var actionAdapter: RecommendDetailAdapter

    /**
     * Assigned only after a successful room query, and roomAdapter only when that query returns at
     * least one room. This is why commit checks isInitialized before reading the selected room.
     */
    private lateinit var roomList: List<SelectableRoomAdapter.Room>
    private lateinit var roomAdapter: SelectableRoomAdapter

    /**
     * Colors and pixel sizes are resolved once in initView, then read on every scroll callback to
     * interpolate the toolbar.
     */
    private var barForegroundExpandedColor = 0
    private var barForegroundCollapsingColor = 0
    private var barTitleExpandedTextSize = 0
    private var barTitleCollapsingTextSize = 0
    override fun initData() {
        super.initData()
        // A detail already held in sceneData takes precedence. Otherwise the summary is read from
        // the intent and becomes sceneDataIn.
        sceneData?.let { setBaseData(it) } ?: run {
            // The extra is cast without a null check, so the activity must be started with the
            // intent built by newIntent; if the extra is missing, the cast throws.
            intent?.run {
                (getSerializableExtra(KEY_SCENE_DATA) as SceneWrapInfo).let { scene ->
                    sceneDataIn = scene
                    setBaseData(scene)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        this@CreateAutoSceneFromRecommendAct.apply {
            // These are the endpoints for the toolbar blend: the colors are used when fully
            // expanded and fully collapsed, and the pixel text sizes are used for the title.
            barForegroundExpandedColor = ContextCompat.getColor(this, R.color.white)
            barForegroundCollapsingColor = ContextCompat.getColor(this, R.color.black)
            barTitleExpandedTextSize = resources.getDimensionPixelSize(R.dimen.font_28)
            barTitleCollapsingTextSize = resources.getDimensionPixelSize(R.dimen.font_18)

            // All three sections scroll vertically. Each list gets its own LinearLayoutManager,
            // because one manager cannot serve two RecyclerViews.
            findViewById<RecyclerView>(R.id.rvTriggerList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            findViewById<RecyclerView>(R.id.rvConditionList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvActionList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The three adapters differ only in relation value, tint and label background, which
            // keeps the sections visually distinct.
            this@CreateAutoSceneFromRecommendAct.triggerAdapter = RecommendDetailAdapter().apply {
                relation = 2
                relationColor = ColorStateList.valueOf(ContextCompat.getColor(this@CreateAutoSceneFromRecommendAct, R.color.bg_golden))
                relationLabelBackgroundResource = R.drawable.circle_light_golden_frame_golden
            }
            this@CreateAutoSceneFromRecommendAct.conditionAdapter = RecommendDetailAdapter().apply {
                relation = 1
                relationColor = ColorStateList.valueOf(ContextCompat.getColor(this@CreateAutoSceneFromRecommendAct, R.color.bg_blue))
                relationLabelBackgroundResource = R.drawable.circle_light_blue_frame_blue
            }
            this@CreateAutoSceneFromRecommendAct.actionAdapter = RecommendDetailAdapter().apply {
                relation = 1
                relationColor = ColorStateList.valueOf(ContextCompat.getColor(this@CreateAutoSceneFromRecommendAct, R.color.bg_green))
                relationLabelBackgroundResource = R.drawable.circle_light_green_frame_green
            }
            // The button is enabled only when both sides are satisfied. The trigger-or-condition
            // side needs a selection or a skip flag, and the action side needs the same. For
            // example, if one trigger is selected but the action count is 0 and the action skip
            // flag is false, the button stays disabled.
            this@CreateAutoSceneFromRecommendAct.triggerAdapter.onSelectedCountChanged = {
                if (it > 0
                    || this@CreateAutoSceneFromRecommendAct.triggerAdapter.canSkipSelectedCheck
                    || this@CreateAutoSceneFromRecommendAct.conditionAdapter.selectedCount > 0
                    || this@CreateAutoSceneFromRecommendAct.conditionAdapter.canSkipSelectedCheck
                ) {
                    findViewById<Button>(R.id.btnCommit).isEnabled =
                        this@CreateAutoSceneFromRecommendAct.actionAdapter.selectedCount > 0 || this@CreateAutoSceneFromRecommendAct.actionAdapter.canSkipSelectedCheck
                } else {
                    findViewById<Button>(R.id.btnCommit).isEnabled = false
                }
            }
            // Same rule as the trigger callback, with the new condition count taking the place of
            // the stored condition count.
            this@CreateAutoSceneFromRecommendAct.conditionAdapter.onSelectedCountChanged = {
                if (it > 0
                    || this@CreateAutoSceneFromRecommendAct.conditionAdapter.canSkipSelectedCheck
                    || this@CreateAutoSceneFromRecommendAct.triggerAdapter.selectedCount > 0
                    || this@CreateAutoSceneFromRecommendAct.triggerAdapter.canSkipSelectedCheck
                ) {
                    findViewById<Button>(R.id.btnCommit).isEnabled =
                        this@CreateAutoSceneFromRecommendAct.actionAdapter.selectedCount > 0 || this@CreateAutoSceneFromRecommendAct.actionAdapter.canSkipSelectedCheck
                } else {
                    findViewById<Button>(R.id.btnCommit).isEnabled = false
                }
            }
            // Here the new count belongs to the action side, so it decides the final value only
            // after the trigger-or-condition side has passed.
            this@CreateAutoSceneFromRecommendAct.actionAdapter.onSelectedCountChanged = {
                if (this@CreateAutoSceneFromRecommendAct.triggerAdapter.selectedCount > 0
                    || this@CreateAutoSceneFromRecommendAct.triggerAdapter.canSkipSelectedCheck
                    || this@CreateAutoSceneFromRecommendAct.conditionAdapter.selectedCount > 0
                    || this@CreateAutoSceneFromRecommendAct.conditionAdapter.canSkipSelectedCheck
                ) {
                    findViewById<Button>(R.id.btnCommit).isEnabled = it > 0 || this@CreateAutoSceneFromRecommendAct.actionAdapter.canSkipSelectedCheck
                } else {
                    findViewById<Button>(R.id.btnCommit).isEnabled = false
                }
            }
            findViewById<RecyclerView>(R.id.rvTriggerList).adapter = triggerAdapter
            findViewById<RecyclerView>(R.id.rvConditionList).adapter = conditionAdapter
            findViewById<RecyclerView>(R.id.rvActionList).adapter = actionAdapter
            // Fills the lists from the intent summary straight away. getDetail later replaces them
            // with the fetched detail.
            sceneDataIn?.let {
                setListData(it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_create_auto_scene_from_sys_scene
    }

    override fun isBlackToolbar(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    /**
     * Under the immersive status bar, the collapsed toolbar would otherwise slide beneath it. Each
     * call adds the height to the current minimum.
     */
    override fun onGetStatusBarHeight(statusBarHeight: Int) {
        super.onGetStatusBarHeight(statusBarHeight)

        val params = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        params.minimumHeight += statusBarHeight
    }

    override fun initViewListener() {
        super.initViewListener()
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. The collapse fraction drives the mask opacity, the back-icon tint and which
        // title is shown.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val alpha = when {
                    // When fully expanded, both masks are cleared and the fraction is 0. The
                    // back-icon tint keeps whatever was last applied.
                    verticalOffset == 0 -> {
                        findViewById<View>(R.id.vToolbarBackgroundMask).alpha = 0f
                        findViewById<View>(R.id.vImageMask).alpha = 0f
                        0f
                    }
                    else -> {
                        // The scroll range is the part of the bar that can collapse. For example,
                        // with a height of 600, a minimum of 200 and an offset of -200, the
                        // fraction is 200/400 = 0.5.
                        val scrollRange = (appBarLayout.height - findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).minimumHeight).toFloat()
                        val alpha = abs(verticalOffset) / scrollRange
                        findViewById<View>(R.id.vToolbarBackgroundMask).alpha = alpha
                        // The image mask darkens 1.5 times faster and is capped at 1. At a
                        // fraction of 0.5 it is 0.75, and from about 0.67 onwards it is fully
                        // opaque.
                        findViewById<View>(R.id.vImageMask).alpha = min(1.5f * alpha, 1f)
                        val foregroundColor = ColorUtils.blendARGB(
                            barForegroundExpandedColor,
                            barForegroundCollapsingColor,
                            alpha
                        )
                        ImageViewCompat.setImageTintList(
                            findViewById<AppCompatImageView>(R.id.ivBack),
                            ColorStateList.valueOf(foregroundColor)
                        )
                        alpha
                    }
                }

                // Below 0.4 the bar counts as mostly expanded. setBarColor receives that flag, and
                // the large title tvTitle2 is shown instead of tvTitle1.
                setBarColor(alpha < 0.4)
                if (alpha < 0.4) {
                    findViewById<TextView>(R.id.tvTitle1).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvTitle2).visibility = View.VISIBLE
                    // The title size shrinks linearly from the expanded size towards the collapsed
                    // one. With sizes of 56 and 36 px and a fraction of 0.2, the size is 36 + 20 ×
                    // 0.8 = 52 px.
                    findViewById<TextView>(R.id.tvTitle2).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        barTitleCollapsingTextSize + (barTitleExpandedTextSize - barTitleCollapsingTextSize) * (1 - alpha)
                    )
                } else {
                    findViewById<TextView>(R.id.tvTitle1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitle2).visibility = View.INVISIBLE
                }
            }
        )

        // The click only opens the naming dialog. The request is sent from that dialog's confirm
        // action.
        findViewById<Button>(R.id.btnCommit).setClick {
            editSceneName()
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        canCommit.observe(this) {
            findViewById<Button>(R.id.btnCommit).isEnabled = it == true
        }
        // For a reused scene, the rooms load first and getRoomList then requests the detail.
        // Otherwise the detail is requested at once.
        sceneDataIn?.let {
            if (it.getIsReuse()) {
                getRoomList()
            } else {
                getDetail()
            }
        }
    }

    private fun getRoomList() {
        // Without account info, neither the rooms nor the detail are requested.
        UserManager.accountInfo.value?.let {
            mRoomModel.queryRoomList(it.homeId, "")
                .observe(this) { resource ->
                    when (resource?.status) {
                        Status.LOADING -> showLoading()

                        // On error the loading indicator is dismissed but getDetail is never
                        // called, so the lists keep the summary data from the intent.
                        Status.ERROR -> dismissLoading()

                        Status.SUCCESS -> {
                            // The floor value is converted to a string for the Room model. A null
                            // data list gives an empty room list.
                            val roomList = mutableListOf<SelectableRoomAdapter.Room>().apply {
                                resource.data?.forEach { room ->
                                    this.add(
                                        SelectableRoomAdapter.Room(
                                            room.id,
                                            room.name,
                                            room.floor.toString()
                                        )
                                    )
                                }
                            }
                            this@CreateAutoSceneFromRecommendAct.roomList = roomList
                            // With no rooms, roomAdapter stays uninitialized, and commit then
                            // takes the path without room binding. Otherwise the first room is
                            // preselected.
                            roomList.firstOrNull()?.let {
                                roomAdapter = SelectableRoomAdapter().apply {
                                    setList(roomList)
                                    selected = 0
                                }
                            }
                            // The detail is fetched only after the rooms succeed, so the room
                            // selection exists before a commit can happen.
                            getDetail()
                        }

                        else -> {}
                    }
                }
        }
    }
    /**
     * The detail request is keyed by the summary id. A successful result becomes sceneData and
     * replaces all three lists.
     */
    private fun getDetail() {
        sceneDataIn?.let {
            mModel.getRecommendSceneDetail(it.id)
                .observe(this) { resource ->
                    when (resource.status) {
                        Status.LOADING -> showLoading()

                        Status.ERROR -> dismissLoading()

                        Status.SUCCESS -> {
                            dismissLoading()
                            resource.data?.run {
                                sceneData = this
                                setListData(this)
                            }
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Fills only the header area: both titles, the remark and the cover image. The lists are
     * filled elsewhere.
     */
    private fun setBaseData(it: SceneWrapInfo?) {
        if (it == null) return
        findViewById<TextView>(R.id.tvTitle1).text = it.name
        findViewById<TextView>(R.id.tvTitle2).text = it.name
        findViewById<TextView>(R.id.tvRuleComment).text = it.remark
        // Only the first file's url is shown. With no files, an empty path is passed and loadUrl
        // is given a placeholder color and a default drawable.
        val photo = if (it.files.isNullOrEmpty()) {
            ""
        } else {
            it.files!![0].url
        }
        findViewById<ScaleFitImageView>(R.id.ivImage).loadUrl(
            photo,
            R.color.bg_empty,
            R.drawable.img_scene_default
        )
    }

    /**
     * Rebuilds all three sections from one scene. It also resets the selection counts, hides empty
     * sections, numbers the visible ones and sets the initial button state.
     */
    private fun setListData(sceneWrapInfo: SceneWrapInfo?) {
        sceneWrapInfo?.run {
            this@CreateAutoSceneFromRecommendAct.triggerAdapter.setList(convertToTriggerGroupItem(this.sceneSetRuleVoList ?: emptyList()))
            // The trigger side may skip the selection check if any trigger item is a time trigger;
            // the condition side may skip it if any item is a time range. These flags are only set
            // to true here, never cleared.
            this@CreateAutoSceneFromRecommendAct.triggerAdapter.data.forEach {
                if (it.isTriggerTimeItem == true) {
                    this@CreateAutoSceneFromRecommendAct.triggerAdapter.canSkipSelectedCheck = true
                    return@forEach
                }
            }
            this@CreateAutoSceneFromRecommendAct.conditionAdapter.setList(convertToConditionGroupItem(this.ruleGroupVoList ?: emptyList()))
            this@CreateAutoSceneFromRecommendAct.conditionAdapter.data.forEach {
                if (it.isTimeRangeItem == true) {
                    this@CreateAutoSceneFromRecommendAct.conditionAdapter.canSkipSelectedCheck = true
                    return@forEach
                }
            }
            // The action side may skip the check when any rule group holds an action of type "4".
            // These actions produce items without device rows.
            val canSkipSelectedCheck = this.ruleGroupVoList?.any { it.scenesSetList?.any { it.actionType == "4" } == true } == true
            this@CreateAutoSceneFromRecommendAct.actionAdapter.setList(convertToActionGroupItem(this.ruleGroupVoList ?: emptyList()))
            this@CreateAutoSceneFromRecommendAct.actionAdapter.canSkipSelectedCheck = canSkipSelectedCheck
            // Counts restart at 0 because the lists were just replaced, and previously selected
            // devices no longer exist.
            this@CreateAutoSceneFromRecommendAct.triggerAdapter.selectedCount = 0
            this@CreateAutoSceneFromRecommendAct.conditionAdapter.selectedCount = 0
            this@CreateAutoSceneFromRecommendAct.actionAdapter.selectedCount = 0

            // Step labels are numbered only across the sections that are shown
            val sections = arrayOf("第一步：", "第二步：", "第三步：")
            findViewById<ConstraintLayout>(R.id.triggerContainer).visibility = if (this@CreateAutoSceneFromRecommendAct.triggerAdapter.itemCount == 0) View.GONE else View.VISIBLE
            // currentIndex advances only for visible sections. If the trigger list is empty, the
            // conditions get the first label and the actions the second, so at most three labels
            // are ever used.
            var currentIndex = 0
            if (this@CreateAutoSceneFromRecommendAct.triggerAdapter.itemCount > 0) {
                findViewById<TextView>(R.id.tvStep1Label).text = sections[currentIndex++]
            }
            findViewById<ConstraintLayout>(R.id.conditionContainer).visibility = if (this@CreateAutoSceneFromRecommendAct.conditionAdapter.itemCount == 0) View.GONE else View.VISIBLE
            if (this@CreateAutoSceneFromRecommendAct.conditionAdapter.itemCount > 0) {
                findViewById<TextView>(R.id.tvStep2Label).text = sections[currentIndex++]
            }
            findViewById<ConstraintLayout>(R.id.actionContainer).visibility = if (this@CreateAutoSceneFromRecommendAct.actionAdapter.itemCount == 0) View.GONE else View.VISIBLE
            if (this@CreateAutoSceneFromRecommendAct.actionAdapter.itemCount > 0) {
                findViewById<TextView>(R.id.tvStep3Label).text = sections[currentIndex++]
            }

            // Because every count is now 0, the button can start enabled only through skip flags:
            // one on the trigger or condition side, plus the action skip flag.
            val someSelected =
                this@CreateAutoSceneFromRecommendAct.triggerAdapter.canSkipSelectedCheck
                        || this@CreateAutoSceneFromRecommendAct.conditionAdapter.canSkipSelectedCheck
            findViewById<Button>(R.id.btnCommit).isEnabled = if (someSelected)
                this@CreateAutoSceneFromRecommendAct.actionAdapter.canSkipSelectedCheck
            else
                false
        }
    }

    /**
     * Builds the request from sceneData and the current selections. The name typed in the dialog
     * then replaces the scene name before commit is called.
     */
    private fun editSceneName() {
        sceneData?.run {
            val newScene = CreateScene()
            newScene.name = this.name
            newScene.remark = this.remark
            // If no account is loaded, the home id is sent as an empty string.
            newScene.homeId = UserManager.accountInfo.value?.homeId ?: ""
            // Triggers become one LinkedDevice per trigger rule that has any selected device.
            newScene.sceneSetRuleVoList.addAll(
                getSelectedTriggerDevice(this@CreateAutoSceneFromRecommendAct.triggerAdapter.data)
            )
            // The conditions and actions are wrapped together in a single RuleGroupVo, whatever
            // the number of groups in the recommended scene.
            newScene.ruleGroupVoList.addAll(
                arrayListOf(
                    CreateScene.RuleGroupVo(
                        getSelectedConditionDevice(this@CreateAutoSceneFromRecommendAct.conditionAdapter.data),
                        getSelectedActionDevice(this@CreateAutoSceneFromRecommendAct.actionAdapter.data)
                    )
                )
            )
            if (newScene.sceneSetRuleVoList.isNullOrEmpty() && newScene.ruleGroupVoList.isNullOrEmpty()) {
                SnackbarExtUtils.showTipView("至少需要选择一台设备")
                return
            }
            // The dialog's name field is prefilled with the recommended name. Cancel just closes
            // the dialog.
            CenterDialogFg.Builder(R.layout.dfg_edit_scene_name)
                .customViewInitializer { view ->
                    view.findViewById<EditText>(R.id.etName).setText(this@run.name)
                }
                .onCancelClickListener(com.dranovex.ez.R.id.btnCancel)
                .onConfirmClickListener(R.id.btnConfirm) {
                    (view(R.id.etName) as EditText).run {
                        // The typed text is taken as is, so an empty field sends an empty name.
                        newScene.name = text.toString()
                        commit(newScene)
                    }
                }
                .build()
                .show(supportFragmentManager, "edit-scene-name")
        }
    }

    /**
     * Sends the built scene to be created from the recommended scene. The follow-up depends on the
     * reuse flag and on whether a room adapter exists.
     */
    private fun commit(it: CreateScene) {
        sceneData?.run {
            if (it.sceneSetRuleVoList.isNullOrEmpty() && it.ruleGroupVoList.isNullOrEmpty()) {
                return
            }
            // The request is keyed by the id of the detailed recommended scene, not by the new
            // scene.
            mModel.createSceneFromRecommendScene(this.id, it).observe(this@CreateAutoSceneFromRecommendAct) { resource ->
                when (resource.status) {
                    Status.LOADING -> showLoading()

                    Status.ERROR -> {
                        dismissLoading()
                        // The server message is shown as the tip. The activity stays open so the
                        // user can retry.
                        SnackbarExtUtils.showTipView(resource.message as String?)
                    }

                    // The result data is used as the new scene's id. Loading is left showing here
                    // and is dismissed by bindRoom or changeAISceneStatus.
                    Status.SUCCESS -> {
                        resource.data?.run {
                            // Room binding happens only for reused scenes, and only when the room
                            // query returned rooms.
                            if (sceneData?.getIsReuse() == true && this@CreateAutoSceneFromRecommendAct::roomAdapter.isInitialized) {
                                val room = this@CreateAutoSceneFromRecommendAct.roomAdapter.getItem(this@CreateAutoSceneFromRecommendAct.roomAdapter.selected)
                                // The name passed here comes from the request, so it is the one
                                // entered in the dialog.
                                bindRoom(it.name ?: "", this, room.id, room.name)
                            } else {
                                changeAISceneStatus(this)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Attaches the newly created scene to the chosen room. On success it posts refresh events and
     * closes the screen; on error it stays open.
     */
    private fun bindRoom(
        modifiedName:String,
        sceneId: String,
        id: String,
        name: String
    ) {
        mSceneModel.addSceneToButton(modifiedName, sceneId, id, name)
            .observe(this) { resource ->
                when (resource!!.status) {
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(resource.message as String?)
                    }

                    Status.SUCCESS -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("${resource.message}")
                        // The flag posted is the negation of the reuse flag, so for this reused
                        // path it is false. The room event carries the id of the room that was
                        // bound.
                        BusUtils.post("event_app_scene_refresh", !sceneData!!.getIsReuse())
                        BusUtils.post("Refresh_RoomSubFg", id)
                        finish()
                    }

                    Status.LOADING -> {
                        showLoading()
                    }

                    else -> {}
                }
            }
    }

    /**
     * Final step when no room is bound: dismisses the loading left by commit, confirms success,
     * posts the refresh event and closes the screen.
     */
    private fun changeAISceneStatus(sceneId: String) {
        dismissLoading()
        SnackbarExtUtils.showTipView("操作成功")
        // This posts true for scenes that are not reused, and false for a reused scene with no room.
        BusUtils.post("event_app_scene_refresh", !sceneData!!.getIsReuse())
        finish()
    }

    /**
     * Flattens the triggers into one numbered list. For trigger types "1" and "3", a header of
     * kind 1 is followed by one kind-4 row per device. Type "2" adds only a kind-2 header. A
     * kind-6 item with no data goes between groups.
     */
    private fun convertToTriggerGroupItem(src: List<SceneTriggerRuleInfo>): List<RecommendDetailAdapter.GroupItem<*>> {
        return mutableListOf<RecommendDetailAdapter.GroupItem<*>>().apply {

            var index = 1
            src.forEach {
                if (it.triggerType == "1" || it.triggerType == "3") {
                    // A device-based trigger without devices is skipped entirely and uses no
                    // number. For example, [type 1 with 2 devices, type 1 with none, type 2] gives
                    // header 1, two rows, kind 6, then header 2.
                    if (it.deviceList.isNullOrEmpty()) return@forEach
                    if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                    this.add(RecommendDetailAdapter.GroupItem(1, "条件${index++}：${it.desc ?: ""}", it))
                    // Each row keeps its SceneLinkedDevice as data so getSelectedTriggerDevice can
                    // read its id later.
                    it.deviceList?.forEach { device -> this.add(RecommendDetailAdapter.GroupItem(4, "${device.name} | ${device.roomName}", device))
                    }
                } else if (it.triggerType == "2") {
                    if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                    this.add(RecommendDetailAdapter.GroupItem(2, "条件${index++}：${it.desc ?: ""}", it))
                }
            }
        }
    }

    /**
     * Numbering runs across all rule groups, not per group. Condition type "1" lists its devices
     * like a trigger does. Type "2" adds a kind-1 header followed by a kind-3 item that carries
     * the same rule.
     */
    private fun convertToConditionGroupItem(src: List<SceneRuleInfo>): List<RecommendDetailAdapter.GroupItem<*>> {
        return mutableListOf<RecommendDetailAdapter.GroupItem<*>>().apply {
            var index = 1
            src.forEach { sceneRuleInfo ->
                if (sceneRuleInfo.ruleVoList.isNullOrEmpty()) return@forEach
                sceneRuleInfo.ruleVoList?.forEach {
                    if (it.conditionType == "1") {
                        // This return only leaves the current rule, so the later rules in the same
                        // group are still converted.
                        if (it.deviceList.isNullOrEmpty()) return@forEach
                        if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                        this.add(RecommendDetailAdapter.GroupItem(1, "条件${index++}：${it.desc ?: ""}", it))
                        it.deviceList?.forEach { info ->
                            this.add(RecommendDetailAdapter.GroupItem(4, "${info.name} | ${info.roomName}", info))
                        }
                    } else if (it.conditionType == "2") {
                        if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                        this.add(RecommendDetailAdapter.GroupItem(1, "条件${index++}：${it.desc ?: ""}", it))
                        this.add(RecommendDetailAdapter.GroupItem(3, "", it))
                    }
                }
            }
        }
    }

    /**
     * Actions are numbered across all rule groups. Types "1" and "3" list their devices under a
     * kind-1 header, and type "4" becomes a single kind-5 item with no device rows.
     */
    private fun convertToActionGroupItem(src: List<SceneRuleInfo>): List<RecommendDetailAdapter.GroupItem<*>> {
        return mutableListOf<RecommendDetailAdapter.GroupItem<*>>().apply {
            var index = 1
            src.forEach { sceneRuleInfo ->
                sceneRuleInfo.scenesSetList?.forEach { action ->
                    if (action.actionType == "1" || action.actionType == "3") {
                        // An action without devices is skipped and uses no number, just as with
                        // triggers and conditions.
                        if (action.deviceList.isNullOrEmpty()) return@forEach
                        if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                        this.add(RecommendDetailAdapter.GroupItem(1, "动作${index++}：${action.desc ?: ""}", action))
                        action.deviceList?.forEach { device ->
                            this.add(
                                RecommendDetailAdapter.GroupItem(
                                    4,
                                    "${device.name} | ${device.roomName}",
                                    device
                                )
                            )
                        }
                    } else if (action.actionType == "4") {
                        // These are the same type-"4" actions that set the action-side skip flag
                        // in setListData.
                        if (index > 1) this.add(RecommendDetailAdapter.GroupItem(6, "", null))
                        this.add(RecommendDetailAdapter.GroupItem(5, "动作${index++}：${action.desc ?: ""}", action))
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first entry whose id matches, or null when there is none. Ids
     * are compared with ==, so a null id matches an entry with a null id.
     */
    private fun findLinkedDevice(list: MutableList<CreateScene.LinkedDevice>, id: String?): CreateScene.LinkedDevice? {
        list.forEach {
            if (it.id == id) return it
        }
        return null
    }

    /**
     * Walks the flat list in order. Every item whose isGroupHead is true becomes the current
     * parent, and each selected device row is credited to the parent most recently seen. Rows that
     * appear before any head are dropped.
     */
    private fun getSelectedTriggerDevice(data: MutableList<RecommendDetailAdapter.GroupItem<*>>): MutableList<CreateScene.LinkedDevice> {
        val newTriggerDeviceConfig = mutableListOf<CreateScene.LinkedDevice>()
        var parentId: SceneTriggerRuleInfo? = null
        data.forEach { groupItem ->
            if (groupItem.isGroupHead) {
                parentId = groupItem.data as SceneTriggerRuleInfo
            }
            if (groupItem.isGroupDevItem && groupItem.selected) {
                (groupItem.data as SceneLinkedDevice?)?.let {
                    parentId?.let { parent ->
                        findLinkedDevice(newTriggerDeviceConfig, parent.id)?.apply { deviceId = deviceId!! + "," + it.id } ?: run {
                            newTriggerDeviceConfig.add(CreateScene.LinkedDevice(
                                id = parent.id,
                                deviceId = it.id
                            ))
                        }
                    }
                }
            }
        }
        return newTriggerDeviceConfig
    }
    /**
     * Same walk and merge as for triggers. Here the heads are cast to SceneConditionInfo and the
     * entries are keyed by condition id.
     */
    private fun getSelectedConditionDevice(data: MutableList<RecommendDetailAdapter.GroupItem<*>>): MutableList<CreateScene.LinkedDevice> {
        val newConditionDeviceConfig = mutableListOf<CreateScene.LinkedDevice>()
        var parentId: SceneConditionInfo? = null
        data.forEach { groupItem ->
            if (groupItem.isGroupHead) {
                parentId = groupItem.data as SceneConditionInfo
            }
            if (groupItem.isGroupDevItem && groupItem.selected) {
                (groupItem.data as SceneLinkedDevice?)?.let {
                    parentId?.let { parent ->
                        findLinkedDevice(newConditionDeviceConfig, parent.id)?.apply { deviceId = deviceId!! + "," + it.id } ?: run {
                            newConditionDeviceConfig.add(CreateScene.LinkedDevice(
                                id = parent.id,
                                deviceId = it.id
                            ))
                        }
                    }
                }
            }
        }
        return newConditionDeviceConfig
    }
    /**
     * Same walk and merge again, with the heads cast to SceneActionResultInfo. Unselected rows and
     * heads with no selected device add nothing.
     */
    private fun getSelectedActionDevice(data: MutableList<RecommendDetailAdapter.GroupItem<*>>): MutableList<CreateScene.LinkedDevice> {
        val newActionDeviceConfig = mutableListOf<CreateScene.LinkedDevice>()
        var parentId: SceneActionResultInfo? = null
        data.forEach { groupItem ->
            if (groupItem.isGroupHead) {
                parentId = groupItem.data as SceneActionResultInfo
            }
            if (groupItem.isGroupDevItem && groupItem.selected) {
                (groupItem.data as SceneLinkedDevice?)?.let {
                    parentId?.let { parent ->
                        findLinkedDevice(newActionDeviceConfig, parent.id)?.apply { deviceId = deviceId!! + "," + it.id } ?: run {
                            newActionDeviceConfig.add(CreateScene.LinkedDevice(
                                id = parent.id,
                                deviceId = it.id
                            ))
                        }
                    }
                }
            }
        }
        return newActionDeviceConfig
    }

    companion object {
        const val KEY_SCENE_DATA = "scene-data"
        /**
         * The scene is stored as a Serializable extra under KEY_SCENE_DATA, which is where
         * initData reads it back.
         */
        fun newIntent(context: Context, data: SceneWrapInfo): Intent {
            return Intent(context, CreateAutoSceneFromRecommendAct::class.java).apply {
                putExtra(KEY_SCENE_DATA, data)
            }
        }
    }
}
