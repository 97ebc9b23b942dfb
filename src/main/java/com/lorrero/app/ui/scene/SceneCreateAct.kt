/*
 * Builds the screen that creates or edits a scene: either an automatic smart scene or a scene tied
 * to a room's scene button. It works on shared state kept in SceneManager, including the scene id,
 * its info, the room list and the trigger, condition and action lists. On start it loads the scene
 * detail when a scene id is set and fills three lists whose rows open other editor screens. Before
 * any device-based editor or picker opens, the device tree is fetched if it is not already
 * present. Saving validates the name and lists, joins the trigger, condition and action
 * descriptions into a readable remark, writes the result into SceneManager.info and sends it to
 * SceneVM; a non-smart scene then needs a second call that binds it to the chosen room's button.
 * Room choice arrives through the "event_app_room_select" bus event, and a successful save or
 * delete posts "event_app_scene_refresh" and closes the screen.
 */
package com.lorrero.app.ui.scene

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import cn.calterix.base.data.model.scene.SceneAudioCommandInfo
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneRoomInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.hasIndex
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.CommonEditTextAct
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.act_scene_create.*

/**
 * 创建或编辑场景
 */
class SceneCreateAct : BaseAct() {
    // Created on first use; every server call here (rooms, detail, device tree, save, bind,
    // delete) goes through it and is observed with this activity as lifecycle owner.
    private val mModel by lazy { getVM(SceneVM::class.java) }
    // Adapter for the action list, filled from SceneManager.actionRuleList, the same list that the
    // save rules and the remark builder read.
    private val mAdapter by lazy { SceneActionResultAdapter() }
    private val mTriggerAdapter by lazy { SceneTriggerAdapter() }
    private val mConditionAdapter by lazy { SceneConditionAdapter() }
    // Starts with an empty SceneAudioCommandInfo, so the value is not null when the launcher
    // callback dereferences it with !!.
    private val ldAudioCommand = MutableLiveData(SceneAudioCommandInfo())
    // Stays 0 until setRoomSelect or roomSelect changes it, so the first room is used when
    // SceneManager.roomId matches no room.
    private var mRoomPosition = 0//当前选择的房间序号

    //语音指令编辑结果，需在界面启动前注册
    private val audioCommandLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The edited text comes back under the "text" extra; a missing intent or extra
                // gives null, which clears the command name.
                val resultText = result.data?.getStringExtra("text")
                ldAudioCommand.value!!.name = resultText
                // Reassigning the same mutated object is what makes LiveData notify its observer,
                // which then copies the name into tvAudioCommand; changing the field alone would
                // not update the view.
                ldAudioCommand.value = ldAudioCommand.value
            }
        }

    // Binds the audio command label to its LiveData, then picks edit or create mode from
    // SceneManager.sceneId and makes sure a room list is present before a room is selected.
    override fun setupObserver() {
        super.setupObserver()
        ldAudioCommand.observe(this) { result ->
            tvAudioCommand.text = result.name
        }
        // A non-empty id means an existing scene: its detail is fetched, setData runs when the
        // detail arrives, and the delete link is shown. Otherwise setData(null) prepares a new
        // scene from what SceneManager already holds.
        if (SceneManager.sceneId.isNotEmpty()) {
            getDetail()
            tvDel.visibility = View.VISIBLE
        } else {
            setData(null)
        }
        // The room list is cached in SceneManager. It is fetched only when empty, and in that case
        // setRoomSelect runs from the fetch callback.
        if (SceneManager.roomList.size == 0) {
            getRoomList()
        } else {
            setRoomSelect()
        }
    }

    private fun setRoomSelect() {
        // Finds the room whose id equals SceneManager.roomId. The return inside the inline
        // forEachIndexed leaves setRoomSelect itself, so the fallback below runs only when no room
        // matches.
        SceneManager.roomList.forEachIndexed { index, result ->
            if (result.id == SceneManager.roomId) {
                tvRoom.text = result.name
                mRoomPosition = index
                return
            }
        }
        // Fallback keeps the current mRoomPosition if it is a valid index, else shows an empty
        // name. Example: roomId matches none of 3 rooms, position stays 0 and the first room's
        // name is shown.
        tvRoom.text = if (SceneManager.roomList.hasIndex(mRoomPosition)) SceneManager.roomList[mRoomPosition].name
            ?: "" else ""
    }

    private fun getRoomList() {
        // No fetch happens for smart scenes or when the cache already has rooms.
        if (SceneManager.roomList.size == 0 && !SceneManager.isSmart) {
            mModel.getRoomList().observe(this) {
                when (it?.status) {
                    Status.LOADING -> showLoading()
                    //房间列表获取成功
                    Status.SUCCESS -> {
                        val result: List<RoomListBeanItem>? = it.data
                        // Only a non-empty list replaces the cache. An empty or null result closes
                        // the screen like an error, since saving a button scene binds it to a room
                        // from this list.
                        if ((result?.size ?: 0) > 0) {
                            SceneManager.roomList.clear()
                            SceneManager.roomList.addAll(result ?: arrayListOf())
                            setRoomSelect()
                            dismissLoading()
                        } else {
                            SnackbarExtUtils.showTipView("获取房间列表为空，无法添加场景按钮")
                            dismissLoading()
                            finish()
                        }
                    }
                    //房间列表获取失败
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("获取房间列表失败，无法添加场景按钮")
                        finish()
                    }
                    else -> Unit
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        // The title is the verb plus the kind. Example: no scene id with isSmart gives "创建智能自动";
        // an existing button scene gives "编辑场景按钮".
        val tip = if (SceneManager.sceneId.isEmpty()) {
            "创建"
        } else {
            "编辑"
        }
        val tip2 = if (SceneManager.isSmart) {
            "智能自动"
        } else {
            "场景按钮"
        }
        tvTitle.text = tip + tip2
        // The bottom button acts as the save button; its look is switched later by
        // changeBtnSaveState.
        btnAdd.setText(R.string.str_save)

        //触发条件
        initTriggerRv()

        //有效时间
        initConditionRv()

        //动作结果
        initActionRv()
    }


    // Sets up the trigger list: tapping a row opens the editor that matches its triggerType, and
    // the delete icon removes the row.
    private fun initTriggerRv() {
        rvTrigger.layoutManager = LinearLayoutManager(this)
        rvTrigger.adapter = mTriggerAdapter
        rvTrigger.setHasFixedSize(true)
        rvTrigger.isFocusableInTouchMode = false
        // Initial rows come from SceneManager.getTriggerRule(); setData rebinds them, and onResume
        // refreshes them.
        mTriggerAdapter.setNewInstance(SceneManager.getTriggerRule())
        mTriggerAdapter.addChildClickViewIds(R.id.imgSceneActionDel)
        mTriggerAdapter.setOnItemClickListener { _, _, position ->
            val data = mTriggerAdapter.data[position]
            // Triggers of an incident scene are fixed, so both editing and deleting are refused
            // with the same tip.
            if (SceneManager.isIncidentScene) {
                SnackbarExtUtils.showTipView(R.string.str_incident_trigger_editless)
            } else {
                // "2" is a time trigger and opens the time editor directly. Any other type needs
                // the device tree first, so its editor starts from the getDeviceListInfo callback.
                if (data.triggerType == "2") {
                    SceneSetTimeAct.start(this, position)
                } else {
                    getDeviceListInfo(0) {
                        // The row is read again inside the callback because the device list may
                        // arrive later from the network. triggerType "1" edits a device attribute;
                        // every other non-time type edits a device event.
                        val info = mTriggerAdapter.data[position]
                        if (info.triggerType == "1") {
                            goEditDeviceAttr(
                                0,
                                info.deviceId,
                                info.deviceAttrKey,
                                info.compareValue,
                                info.compareFlag,
                                position
                            )
                        } else {
                            goEditDeviceEvent(info.deviceId, position)
                        }
                    }
                }
            }
        }

        //点击删除按钮
        mTriggerAdapter.setOnItemChildClickListener { _, _, position ->
            if (SceneManager.isIncidentScene) {
                SnackbarExtUtils.showTipView(R.string.str_incident_trigger_editless)
            } else {
                // Removes the row from the adapter's list and redraws the whole list. The save
                // button look is then recomputed, because the trigger count is part of its rule.
                mTriggerAdapter.data.removeAt(position)
                mTriggerAdapter.notifyDataSetChanged()
                changeBtnSaveState()
            }
        }
    }


    // Same pattern as the trigger list: conditionType "2" is a time range, and anything else is a
    // device attribute condition edited with type 1. Conditions have no incident restriction.
    private fun initConditionRv() {
        rvCondition.layoutManager = LinearLayoutManager(this)
        rvCondition.adapter = mConditionAdapter
        rvCondition.setHasFixedSize(true)
        rvCondition.isFocusableInTouchMode = false
        mConditionAdapter.setNewInstance(SceneManager.getCondition())
        mConditionAdapter.addChildClickViewIds(R.id.imgSceneActionDel)
        mConditionAdapter.setOnItemClickListener { _, _, position ->
            val data = mConditionAdapter.data[position]
            if (data.conditionType == "2") {
                SceneSetTimeRangeAct.start(this, position)
            } else {
                getDeviceListInfo(1) {
                    // Passes compareValue and compareFlag so the editor opens on the saved
                    // comparison.
                    goEditDeviceAttr(
                        1,
                        data.deviceId,
                        data.deviceAttrKey,
                        data.compareValue,
                        data.compareFlag,
                        position
                    )
                }
            }
        }

        //点击删除按钮
        mConditionAdapter.setOnItemChildClickListener { _, _, position ->
            mConditionAdapter.data.removeAt(position)
            // Removing a condition can bring the time-range count back to one, which
            // changeBtnSaveState checks for smart scenes.
            mConditionAdapter.notifyDataSetChanged()
            changeBtnSaveState()
        }
    }

    // Unlike the other two lists, the action list registers two child click targets: delete and
    // delay.
    private fun initActionRv() {
        rvAction.layoutManager = LinearLayoutManager(this)
        rvAction.adapter = mAdapter
        mAdapter.setNewInstance(SceneManager.actionRuleList)
        mAdapter.addChildClickViewIds(R.id.imgSceneActionDel, R.id.tvDelay)
        mAdapter.setOnItemClickListener { _, _, position ->
            getDeviceListInfo(2) {
                val data = mAdapter.data[position]
                // actionType picks the editor: "1" is a device attribute with its target value and
                // no compare flag, "2" runs another scene and cannot be edited, and "3" is a
                // device service. Any other value does nothing.
                when (data.actionType) {
                    //设备属性
                    "1" -> {
                        goEditDeviceAttr(
                            2,
                            data.deviceId,
                            data.deviceAttrKey,
                            data.deviceAttrValue,
                            null,
                            position
                        )
                    }
                    //执行其他场景
                    "2" -> {
                        SnackbarExtUtils.showTipView("执行场景暂不支持编辑")
                    }
                    //设备服务
                    "3" -> {
                        goEditDeviceService(data.deviceId, data.serviceIdentifier, position)
                    }
                }
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.imgSceneActionDel) {
                // Uses the adapter's own removeAt instead of removing from the data list and
                // calling notifyDataSetChanged.
                mAdapter.removeAt(position)
                changeBtnSaveState()
            } else {
                // Any child other than the delete icon, here tvDelay, opens the delay editor with
                // that action and its position.
                SceneActionDelayAct.start(this, mAdapter.data[position], position)
            }
        }
    }


    /**
     * 前往编辑 设备事件
     */
    private fun goEditDeviceEvent(deviceId: String?, position: Int) {
        // A null result means the event was not found, and only the tip is shown. Otherwise both
        // parts of the pair go to the sub-select screen with mode 0 and the row position.
        val param = SceneManager.getGoDeviceSubSelectParam(deviceId)
        if (param == null) {
            SnackbarExtUtils.showTipView("未找到事件，可能已经被移除")
        }
        param?.run {
            SceneDeviceSubSelectAct.start(this@SceneCreateAct, 0, first, second, position)
        }
    }


    /**
     * 前往编辑 设备属性
     */
    private fun goEditDeviceAttr(
        type: Int,
        deviceId: String?,
        deviceAttrKey: String?,
        attrValue: String?,
        compareFlag: String?,
        position: Int
    ) {
        // A null device id and a failed attribute lookup end in the same not-found tip, and
        // nothing opens.
        if (deviceId == null) {
            SnackbarExtUtils.showTipView(R.string.str_device_not_found_del_probably)
        } else {
        // type is 0 for a trigger, 1 for a condition or 2 for an action, and is passed through
        // unchanged to the selection screen.
        val param = SceneManager.getGoAttrSelectionParam(type, deviceId, deviceAttrKey)
            if (param == null) {
                SnackbarExtUtils.showTipView(R.string.str_device_not_found_del_probably)
            } else {
                // The attribute info from the lookup is seeded with the row's current value (empty
                // when null) and its compare flag, so the editor opens on the saved setting.
                param.first.value = attrValue ?: ""
                param.first.compareFlag = compareFlag
                getDevAttrSpecs(deviceId, param, type, position)
            }
        }
    }


    /**
     * 获取产品已发布版本的属性列表
     */
    private fun getDevAttrSpecs(deviceId: String, param: Triple<SceneDeviceAttrInfo, String, String>, type: Int, position: Int) {
        // Asks DevAttrManager for the device's attribute list. The callback looks for the entry
        // whose deviceAttrKey equals the selected key and opens the editor with that entry's spec
        // list and parsed specs.
        DevAttrManager.getDevAttrList(mModel, this, deviceId) {
            if (it != null) {
                it.forEach { data ->
                    if (data.deviceAttrKey == param.first.key) {
                        val devAttrDataSpecsInfo =
                            try {
                                // dataSpecsString holds JSON text, or a map that is serialized
                                // to JSON first, and is parsed into DevAttrDataSpecsInfo. If
                                // parsing fails, the specs are null and the editor still opens.
                                val json = data.dataSpecsString as? String ?: GsonUtils.toJson(data.dataSpecsString)
                                GsonUtils.fromJson<DevAttrDataSpecsInfo>(json, DevAttrDataSpecsInfo::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        SceneDeviceAttrSelectionAct.start(
                            this@SceneCreateAct,
                            type,
                            param.first,
                            param.second,
                            param.third,
                            position,
                            data.dataSpecsList?.toTypedArray(),
                            devAttrDataSpecsInfo
                        )
                        // Leaves only the lambda after the first match; without it, the plain
                        // editor call below would start a second screen.
                        return@getDevAttrList
                    }
                }
            }
            // Reached when the list is null or no attribute matches; the editor then opens without
            // spec data.
            SceneDeviceAttrSelectionAct.start(this@SceneCreateAct, type, param.first, param.second, param.third, position)
        }
    }


    /**
     * 前往编辑 设备服务
     */
    private fun goEditDeviceService(deviceId: String?, serviceIdentifier: String?, position: Int) {
        // As with events, a null param only shows the tip. Otherwise the triple and the device id
        // (empty when null) go to the service screen with type 2, the action type.
        val param = SceneManager.getGoDeviceServiceParam(deviceId, serviceIdentifier)
        if (param == null) {
            SnackbarExtUtils.showTipView("设备服务可能已经被移除")
        }
        param?.run {
            SceneDeviceServiceSettingSelectAct.start(
                this@SceneCreateAct,
                2,
                first,
                second,
                third,
                deviceId ?: "",
                position
            )
        }
    }


    private fun getDetail() {
        // On success the possibly null bean goes to setData, which keeps SceneManager.info
        // unchanged when the bean is null. On error the screen stays open with what was set up
        // before.
        mModel.getSceneDetail().observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    val bean: SceneWrapInfo? = it.data
                    setData(bean)
                    dismissLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("${it.message}")
                }
                else -> Unit
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()

        //来自
        tvRoom.setClick {
            // The chooser reports the picked index back through the event_app_room_select bus
            // event, which roomSelect handles.
            RoomSelectFg().show(supportFragmentManager, "RoomSelectFg")
        }

        //语音指令
        clAudioCommandContainer.setClick {
            // Opens the generic text editor prefilled with the current command. The result comes
            // back through audioCommandLauncher.
            val intent = CommonEditTextAct.generalIntent(this, "语音指令", tvAudioCommand.text.toString(), "请输入语音指令","你可以用此文案的语音来执行本手动场景")
            audioCommandLauncher.launch(intent)
        }

        //添加触发条件
        tvTriggerAdd.setClick {
            // Each add button first makes sure the device tree for its type (0 trigger, 1
            // condition, 2 action) is loaded, then opens the device picker with the same type.
            getDeviceListInfo(0) {
                SceneDeviceSelectAct.start(this@SceneCreateAct, 0)
            }
        }

        //添加条件
        tvConditionAdd.setClick {
            getDeviceListInfo(1) {
                SceneDeviceSelectAct.start(this@SceneCreateAct, 1)
            }
        }

        //添加执行结果
        tvActionAdd.setClick {
            getDeviceListInfo(2) {
                SceneDeviceSelectAct.start(this@SceneCreateAct, 2)
            }
        }

        //保存按钮
        btnAdd.setClick {
            // Runs the full validation no matter how the button looks; changeBtnSaveState only
            // changes its background.
            toSaveSceneSmart()
        }

        //删除按钮
        tvDel.setClick {
            showDelTipDialog()
        }


        //场景名称
        etSceneName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only afterTextChanged does work, so the save button look follows every edit of
                // the name.
                changeBtnSaveState()
            }
        })
    }

    /**
     * 获取设备列表数据
     */
    private fun getDeviceListInfo(type: Int, function: () -> Unit) {
        // The list for this type acts as a cache: when it already has rooms, the callback runs at
        // once without a request.
        val tempRoomList = SceneManager.getDeviceList(type)
        if (tempRoomList.isNotEmpty()) {
            function()
        } else {
            // The request flag is true for triggers and conditions and false for actions.
            mModel.getDeviceTree(type == 0 || type == 1).observe(this) {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        val result = it.data
                        // Each room's childNode gets its devices appended after its sub-rooms, so
                        // one tree holds both kinds of node.
                        result?.forEach { bean ->
                            //合并子房间和设备
                            bean.childNode?.addAll(bean.deviceManageVoList ?: arrayListOf())
                            //如果是执行动作，则把房间内的按钮也合并进来
                            if (type == 2) {
                                bean.childNode?.addAll(bean.sceneButtonList ?: arrayListOf())
                            }
                        }
                        // Rooms are appended to the list from getDeviceList(type) before the
                        // callback runs. On error the callback never runs, so no editor or picker
                        // opens.
                        tempRoomList.addAll(result ?: arrayListOf())
                        function()
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("${it.message}")
                        dismissLoading()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**过滤掉不能选择的数据
     * @param sceneRoomInfo 当前过滤的数据
     * @param type          0：触发器  1：条件或有效时间  2：执行结果
     * */
    private fun filterSelection(sceneRoomInfo: SceneRoomInfo, type: Int) {
        //生成一个总的map，包含了所有的属性和事件
        val allAttr = mutableMapOf<String, Map<String, String>>()
        allAttr.putAll(SceneManager.getSceneSelection())
        //不是触发器时，去除触发器已选的数据
        if (type != 0) {
            SceneManager.mTriggerSelection.forEach { allAttr -= it.key }
        }
        sceneRoomInfo.deviceManageVoList?.let { deviceList ->
            for (i in deviceList.size - 1 downTo 0) {
                val device = deviceList[i]
                var isHasData = false

                //属性
                device.deviceAttrList?.let { attrList ->
                    for (index in attrList.size - 1 downTo 0) {
                        if (!allAttr.containsKey(attrList[index].key)) {
                            attrList.removeAt(index)
                        } else {
                            isHasData = true
                        }
                    }
                }
                //事件   触发器可选
                if (type == 0) {
                    device.eventList?.let { attrList ->
                        for (index in attrList.size - 1 downTo 0) {
                            if (!allAttr.containsKey(attrList[index].identifier)) {
                                attrList.removeAt(index)
                            } else {
                                isHasData = true
                            }
                        }
                    }

                }
                //服务   执行结果可选
                if (type == 2) {
                    device.productServiceList?.let { attrList ->
                        for (index in attrList.size - 1 downTo 0) {
                            if (!allAttr.containsKey(attrList[index].identifier)) {
                                attrList.removeAt(index)
                            } else {
                                isHasData = true
                            }
                        }
                    }
                }

                //如果没有数据，剔除掉
                if (!isHasData) {
                    deviceList.removeAt(i)
                }
            }
        }
    }

    /**
     * 根据场景名称，触发器，执行结果是否为空，改变保存按钮的样式
     */
    private fun changeBtnSaveState() {
        // Only the background changes here. toSaveSceneSmart repeats the checks and shows the
        // reason when saving is refused.
        val etName = etSceneName.text
        // Ready means a non-blank name; for smart scenes, at least one trigger and at most one
        // time-range condition; and at least one action in every mode. Example: a button scene
        // with a name, one action and no trigger is ready, but the same smart scene is not.
        if (etName.trim().isNotEmpty() &&
            (!SceneManager.isSmart || SceneManager.getTriggerRule().isNotEmpty())
            && (!SceneManager.isSmart || getConditionTimeRangeNum() <= 1)
            && SceneManager.actionRuleList.size > 0
        ) {
            btnAdd.setBackgroundResource(R.drawable.rect_button)
        } else {
            btnAdd.setBackgroundResource(R.drawable.rect_button_unable)
        }
    }


    /**
     * 场景保存
     */
    private fun toSaveSceneSmart() {
        // Steps run in order, and each returns early after showing its own tip: name, then
        // triggers, then conditions (smart scenes only), then actions. SceneManager.info is filled
        // and sent only when all of them pass.
        val name = etSceneName.text.trim().toString()
        if (name.isEmpty()) {
            // The field's hint text doubles as the empty-name message.
            SnackbarExtUtils.showTipView(etSceneName.hint.toString())
            return
        }

        //2.触发规则
        val triggerRemark: Triple<Boolean, String, Boolean> = setTriggerRemark()
        // third is the stop flag; first and second carry the reuse flag and the remark built so
        // far.
        if (triggerRemark.third) {
            return
        }

        //3.自动化开关
        val isReuse = triggerRemark.first
        var remark = triggerRemark.second

        //4.判断条件
        if (SceneManager.isSmart) {

            val conditionRemark = setConditionRemark(remark)
            if (conditionRemark.second) {
                return
            }
            remark = conditionRemark.first
        }

        //5.执行结果的动作
        val actionRemark = setActionRemark(remark)
        if (actionRemark.second) {
            return
        }

        val info = SceneManager.info
        // homeId becomes an empty string when no account info is loaded.
        info.homeId = UserManager.accountInfo.value?.homeId ?: ""
        info.setIsReuse(isReuse)
        info.name = name
        info.remark = actionRemark.first
        // An empty sceneId means create; otherwise the scene loaded by getDetail is updated.
        toCreateOrEditScene(info, SceneManager.sceneId.isEmpty())

    }

    // Returns (reuse flag, remark, stop). A non-smart scene puts nothing about triggers in the
    // remark, starts from an empty string and gets reuse true.
    private fun setTriggerRemark(): Triple<Boolean, String, Boolean> {
        if (SceneManager.isSmart) {
            if (SceneManager.getTriggerRule().isEmpty()) {
                SnackbarExtUtils.showTipView("请添加触发条件")
                return Triple(true, "当", true)
            } else {
                // Each trigger adds its description plus "，或", with "时" before that for non-time
                // triggers, and the final character is dropped. Example: time trigger "8:00" and
                // device trigger "门打开" give "当8:00，或门打开时，或", trimmed to "当8:00，或门打开时，".
                var remark = "当"
                //自动化开关
                var isReuse = false
                SceneManager.getTriggerRule().forEach {
                    if (it.triggerType == "2") {
                        remark += it.getDescLocal() + "，或"
                    } else {
                        remark += it.getDescLocal() + "时，或"
                    }
                }

                return Triple(isReuse, remark.substring(0, remark.length - 1), false)
            }
        } else {
            return Triple(true, "", false)
        }
    }

    // Counts conditions whose conditionType is "2", the time ranges; both the save button rule and
    // setConditionRemark allow at most one.
    private fun getConditionTimeRangeNum(): Int {
        var timeRangeNumber = 0
        SceneManager.getCondition().forEach {
            if (it.conditionType == "2") {
                timeRangeNumber++
            }
        }
        return timeRangeNumber
    }


    /**
     * 设置条件的描述
     */
    private fun setConditionRemark(remark: String): Pair<String, Boolean> {
        // More than one time range stops the save. Otherwise each condition adds "同时满足", its
        // description and "，", so the remark ends with a comma ready for the actions.
        val timeRangeNumber = getConditionTimeRangeNum()
        if (timeRangeNumber > 1) {
            SnackbarExtUtils.showTipView("有效时间范围最多只有一个")
            return Pair(remark, true)
        } else {
            var remarkTemp = remark
            SceneManager.getCondition().forEach {
                remarkTemp += "同时满足" + it.getDescLocal() + "，"
            }
            return Pair(remarkTemp, false)
        }
    }

    /**
     * 设置场景执行结果的描述
     */
    private fun setActionRemark(remark: String): Pair<String, Boolean> {
        // An empty action list stops the save in every mode. Otherwise descriptions are joined
        // with "，" and the trailing one is removed. Example: remark "当门打开时，" with actions A and B
        // gives "当门打开时，A，B".
        var remarkTemp = remark
        if (SceneManager.actionRuleList.size == 0) {
            SnackbarExtUtils.showTipView("请添加执行结果")
            return Pair(remark, true)
        } else {
            SceneManager.actionRuleList.forEach {
                remarkTemp += it.getDescLocal() + "，"
            }
            remarkTemp = remarkTemp.substring(0, remarkTemp.length - 1)
        }
        return Pair(remarkTemp, false)
    }


    private fun toCreateOrEditScene(temp: SceneWrapInfo, isAdd: Boolean) {
        // isAdd tells SceneVM whether to create or update. What happens on success depends on the
        // scene kind.
        mModel.addOrEdit(temp, isAdd).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    //智能场景
                    if (SceneManager.isSmart) {
                        // A smart scene is complete after this single call: it posts the refresh
                        // event with true and closes.
                        SnackbarExtUtils.showTipView("保存成功")
                        BusUtils.post("event_app_scene_refresh", true)
                        dismissLoading()
                        finish()
                    } else {
                        // When a button scene is created, the response data must hold the new
                        // scene id that binding needs; without it the screen stays open with a
                        // tip. When editing, the existing sceneId is bound again.
                        if (isAdd && it.data.isNullOrEmpty()) {
                            SnackbarExtUtils.showTipView("关联到场景按钮失败")
                            dismissLoading()
                            return@observe
                        }
                        val newSceneId = if (isAdd) it.data ?: "" else SceneManager.sceneId
                        // The loading view stays up here; toBindSceneToButton dismisses it when
                        // binding ends.
                        toBindSceneToButton(newSceneId, isAdd)
                    }
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                else -> Unit
            }
        }
    }


    /**
     * 将场景关联到场景按钮
     * @param newSceneId    场景的id
     */
    private fun toBindSceneToButton(newSceneId: String, isAdd: Boolean) {
        // Binds to the room at mRoomPosition, passing that room's id and name.
        val roomBean = SceneManager.roomList[mRoomPosition]
        mModel.addSceneToButton(newSceneId, roomBean.id, roomBean.name).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    // Posts false, the same isSmart value that toDelScene sends for a button
                    // scene.
                    BusUtils.post("event_app_scene_refresh", false)
                    SnackbarExtUtils.showTipView(if (isAdd) "新增成功" else "修改成功")
                    dismissLoading()
                    finish()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                else -> Unit
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.act_scene_create
    override fun isImmersedStateBarNeeded(): Boolean = true

    // Refreshes on every resume, not only once, so any change made to the list data while this
    // screen was hidden shows when it returns.
    override fun onResume() {
        super.onResume()
        setBarColor()
        updateRvData()
    }

    /**
     * 更新三个条件的RecycleView的数据
     */
    private fun updateRvData() {
        // The action adapter is only notified, not rebound. The detail groups follow whether the
        // trigger and condition lists are empty, and the save button look is recomputed.
        mAdapter.notifyDataSetChanged()
        mTriggerAdapter.notifyDataSetChanged()
        groupTriggerDetail.visibility = getVisibility(mTriggerAdapter.data.isEmpty())
        mConditionAdapter.notifyDataSetChanged()
        groupConditionDetail.visibility = getVisibility(mConditionAdapter.data.isEmpty())
        changeBtnSaveState()
    }

    // Applies a loaded scene, or null for a new one, to SceneManager.info and the views, then
    // rebinds all three adapters from SceneManager.
    private fun setData(data: SceneWrapInfo?) {
        if (data != null) {
            // A detail without incidentUserId takes the one already in SceneManager.info, so the
            // incident marker survives replacing info.
            if (data.incidentUserId == null) {
                data.incidentUserId = SceneManager.info.incidentUserId
            }
            SceneManager.info = data
            etSceneName.setText(data.name ?: "")
        }
        // A non-null incidentUserId marks an incident scene. Its trigger add control is then
        // disabled and shown grey.
        val isIncidentScene = SceneManager.info.incidentUserId != null

        if (isIncidentScene) {
            tvTriggerAdd.isEnabled = false
            val color = ContextCompat.getColor(this, R.color.font9)
            btnTriggerAdd.setTextColor(color)
            btnTriggerAdd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_add_gray, 0)

            //新建时把事件加入触发规则
            if (data == null) {
                // Only a new incident scene gets its incident inserted as a trigger rule, named by
                // incidentName, or "用户指纹" when that is null.
                SceneManager.addIncidentToRule(SceneManager.info.incidentName ?: "用户指纹")
            }
        }

        // One flag drives the action hint and both condition add controls; it is true only for a
        // smart scene that is not an incident scene.
        val hideAdd = SceneManager.isSmart && !isIncidentScene
        //刷新各区域的可见状态
        tvActionHint.visibility = getVisibility(!hideAdd)
        tvConditionAdd.visibility = getVisibility(!hideAdd)
        btnConditionAdd.visibility = getVisibility(!hideAdd)

        groupRoom.visibility = getVisibility(SceneManager.isSmart)
        groupTriggerHint.visibility = getVisibility(!SceneManager.isSmart)

        mTriggerAdapter.setNewInstance(SceneManager.getTriggerRule())
        groupTriggerDetail.visibility = getVisibility(mTriggerAdapter.data.isEmpty())

        mConditionAdapter.setNewInstance(SceneManager.getCondition())
        groupConditionDetail.visibility = getVisibility(mConditionAdapter.data.isEmpty())

        mAdapter.setNewInstance(SceneManager.actionRuleList)
        dismissLoading()
    }

    /**
     * 显示删除场景提示框
     */
    private fun showDelTipDialog() {
        // The dialog callback starts deletion only when the user confirms.
        TipDialogFg(getString(R.string.tip_delete_scene)) { isConfirm ->
            if (isConfirm) {
                toDelScene()
            }
            true
        }.show(supportFragmentManager, "TipDialogFg")
    }

    /**
     * 删除场景
     */
    private fun toDelScene() {
        // A smart scene is deleted by sceneId and a button scene by sceneButtonId; the second
        // argument tells SceneVM which kind it is.
        mModel.delScene(
            if (SceneManager.isSmart) SceneManager.sceneId else SceneManager.sceneButtonId,
            SceneManager.isSmart
        ).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    // The refresh event carries isSmart, as the save paths do.
                    BusUtils.post("event_app_scene_refresh", SceneManager.isSmart)
                    SnackbarExtUtils.showTipView("删除成功")
                    dismissLoading()
                    finish()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                else -> Unit
            }
        }
    }


    /**
     * 来自房间选择
     * @param roomIndex 房间序号
     */
    @BusUtils.Bus(tag = "event_app_room_select", threadMode = BusUtils.ThreadMode.MAIN)
    fun roomSelect(roomIndex: Int) {
        // Bus handler on the main thread. The index is stored even when out of range, and the
        // label is then left blank.
        mRoomPosition = roomIndex
        tvRoom.text = if (SceneManager.roomList.hasIndex(mRoomPosition)) SceneManager.roomList[mRoomPosition].name
            ?: "" else ""
    }
}
