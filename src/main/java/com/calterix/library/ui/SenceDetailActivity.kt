/*
 * Shows one scene fetched by id, lets the user edit its trigger conditions, time window and
 * actions, and sends the whole scene back in one edit request. refresList turns the server's
 * SceneData into ItemData rows for two SenceAttrAdater lists (triggers and actions) and loads the
 * shared sceneRuleEntity time window. editAndSave walks those same rows back into
 * sceneSetRuleVoList, a single rule group, and the requestBody map seeded in onCreate. Dialogs,
 * picker screens returning through onActivityResult, and the click listener classes either change
 * rows in place or add new ones. auto switches between a read-only default mode, where the menu
 * restores defaults, and an editable mode with deletion and saving.
 */
package com.calterix.library.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.conditionWeek
import com.calterix.library.etx.getDp
import com.calterix.library.etx.getToDelay
import com.calterix.library.etx.singleClick
import com.calterix.library.etx.toFormatStr
import com.calterix.library.etx.toRequestBody
import com.calterix.library.etx.tringgerWeek
import com.calterix.library.model.IfItem
import com.calterix.library.model.ItemData
import com.calterix.library.model.Room
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneData
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.BottomSheetDialogs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_sence_detail.*
import java.util.Collections
import kotlin.jvm.internal.Ref

class SenceDetailActivity : CommonActivity<CommonModel>() {

    /**
     * The two heading texts for the trigger section. Index 0 says all conditions must hold and is
     * used when triggerAdater.type is 1; index 1 says any condition suffices and is used when it
     * is 0.
     */
    val titles: Array<Spanned> by lazy {
        arrayOf(
            Html.fromHtml("如果<font color='#1D202F'>满足以下所有条件</font>"),
            Html.fromHtml("如果<font color='#1D202F'>满足以下任一条件</font>")
        )
    }
    /**
     * Intent extras are read on first use. A missing roomName, roomId or senceId becomes an empty
     * string, and a missing auto becomes 0.
     */
    val roomName by lazy { intent.getStringExtra("roomName").orEmpty() }
    val roomId by lazy { intent.getStringExtra("roomId").orEmpty() }
    /**
     * Only the value 1 enables editing. It turns on delete icons in both adapters, shows the edit,
     * trigger, action and delete controls, and makes the menu save instead of offering to restore
     * defaults.
     */
    val auto by lazy { intent.getIntExtra("auto", 0) }//0和1
    val senceId by lazy { intent.getStringExtra("senceId").orEmpty() }
    /**
     * Holds the time and days last picked in the add-timer sheet. Each timer row added through
     * cl_attr gets its own copy, so editing one row changes only that row.
     */
    val triggerRule by lazy {
        SceneRuleEntity().apply {
            triggerType = "2"
            triggerTime = "08:00"
            cycleTime = "8"
            setTitle("定时")
        }
    }
    var onclick = 0//标记是否有点击
    /**
     * Row counts captured right after refresList fills the lists. onBackPressed compares the
     * current sizes against these to decide whether to ask before leaving.
     */
    var tlength = 0//初始化后的列表长度
    var alength = 0//初始化后的列表长度
    /**
     * Set by refresList together with triggerAdater.type, using the same rule-count logic.
     */
    var sceneType = 0//0只有定时条件 1有设备条件
    /**
     * Both adapters show delete icons only when auto is 1. They are created here, on first access
     * in onCreate, before any data arrives.
     */
    val triggerAdater: SenceAttrAdater by lazy {
        SenceAttrAdater(auto == 1)
    }
    val actionAdater: SenceAttrAdater by lazy {
        SenceAttrAdater(auto == 1)
    }

    val oneItem by lazy { OneItemFactory() }
    val ifItem by lazy { IfItem() }
    val selectItem by lazy { SelectItemFactory() }
    /**
     * The single time-window condition of the scene. refresList fills or clears it, clTime
     * displays it, and editAndSave puts it first in ruleVoList when isAuto is "Y". It is one
     * shared instance that is mutated, never replaced.
     */
    val sceneRuleEntity by lazy { SceneRuleEntity() }

    /**
     * Request map shared across calls. onCreate seeds ids, refresList adds isReuse and isAuto, and
     * editAndSave adds the name, remark and lists, so a save sent before the first load would lack
     * isAuto.
     */
    var requestBody: MutableMap<String, Any?> = commonMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sence_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        tv_subtitle.text = roomName
        item_tv_subtitle.text = roomName
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // In default mode, the menu item opens a confirmation before restoring defaults. In edit
        // mode, it saves immediately. Returning false leaves the event unconsumed.
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            if (auto == 0) {
                BottomSheetDialogs.dialogBottomTip(
                    this,
                    "恢复默认",
                    "场景将恢复为默认设置\n当前已更改的部分将会被清除\n请谨慎",
                    "恢复默认设置"
                ) {
                    restoreDefault()
                }
            } else {
                editAndSave()
            }
            false
        }
        tv_bottom_save.singleClick {
            editAndSave()
        }
        // Default scenes hide every editing entry point and use white text on the default
        // background. Editable scenes show the controls with dark text.
        if (auto == 0) {
            iv_edit.visibility = View.GONE
            cl_action.visibility = View.GONE
            cl_delete.visibility = View.GONE
            cl_trigger.visibility = View.GONE
            cl_bg.setBackgroundResource(R.drawable.icon_scene_default)
            tv_title.setTextColor(Color.parseColor("#FFFFFF"))
            tv_subtitle.setTextColor(Color.parseColor("#FFFFFF"))
            tv_detail.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            iv_edit.visibility = View.VISIBLE
            cl_action.visibility = View.VISIBLE
            cl_delete.visibility = View.VISIBLE
            cl_trigger.visibility = View.VISIBLE
            cl_bg.setBackgroundResource(R.drawable.icon_sence_top_bg)
            tv_title.setTextColor(Color.parseColor("#1D202F"))
            tv_subtitle.setTextColor(Color.parseColor("#1D202F"))
            tv_detail.setTextColor(Color.parseColor("#9EA1B2"))
        }

        rv_trigger.run {
            layoutManager = LinearLayoutManager(this@SenceDetailActivity)
            adapter = triggerAdater
        }
        rv_action.run {
            layoutManager = LinearLayoutManager(this@SenceDetailActivity)
            adapter = actionAdater
        }
        // Loads the scene by senceId. The result goes through refresList, which fills both lists
        // and the time window.
        viewModel?.dataResponse(
            this,
            {
                HttpService.instance().loadSenceData(senceId)
            },
            {
                refresList(it)
            })
        // Deletion is offered only when the title text is non-null, and the delete action runs
        // only from the dialog's confirm button.
        iv_delete.singleClick {
            tv_title.text?.let {
                BottomSheetDialogs.dialogBottomTip(
                    this,
                    "删除确认",
                    "当前场景的创建及修改尚未保存\n再次确认是否删除",
                    "删除"
                ) {
                    SceneDeleteAction(this)()
                }

            }
        }
        cl_trigger.setOnClickListener(DetailTriggerClickListener(cl_trigger, 800, this))
        cl_action.setOnClickListener(DetailActionClickListener(cl_action, 800, this))
        iv_edit.setOnClickListener(SceneNameEditClickListener(iv_edit, 800, this))
        // Tapping any delete icon in one list first clears a pending delete selection in the other
        // list. This way at most one row across both lists shows the armed state.
        triggerAdater.apply {
            onDelete = {
                if (actionAdater.index>-1){
                    actionAdater.updateItem(-1)
                }
            }
        }
        actionAdater.apply {
            onDelete = {
                if (triggerAdater.index>-1){
                    triggerAdater.updateItem(-1)
                }
            }
        }
        // Timer triggers can be added only in edit mode. The tap is ignored for default scenes.
        cl_attr.singleClick {
            if (auto == 0) {
                return@singleClick
            }
            addTimerTriggerDialog()
        }
        // homeId comes from TokenStore at creation time, so a later change of home is not
        // reflected in this screen's request.
        requestBody["homeId"] = TokenStore.homeId
        requestBody["roomId"] = roomId
        requestBody["sndControl"] = "0"
        requestBody["id"] = senceId
    }

    /**
     * Hides the bottom save button and reloads the scene from the restore call. The fresh data
     * replaces both lists through refresList.
     */
    fun restoreDefault() {
        findViewById<TextView>(R.id.tv_bottom_save).visibility = View.GONE
        viewModel?.dataResponse(
            this,
            {
                HttpService.instance().restoreDefault(senceId)
            },
            {
                refresList(it)
            })
    }

    /**
     * A null sceneData leaves the screen untouched. Otherwise both lists are rebuilt from scratch,
     * so rows added or edited locally are discarded.
     */
    fun refresList(sceneData: SceneData?) {
        sceneData?.apply {
            requestBody["isReuse"] = isReuse
            requestBody["isAuto"] = isAuto
            tv_title.text = name
            tv_detail.text = remark
            val triggerList = ArrayList<ItemData>()
            val actionList = ArrayList<ItemData>()
            if (sceneSetRuleVoList != null) {
                // Each rule here becomes a trigger row. triggerType "1" becomes dataType 1 with an
                // operator label plus value. "2" becomes dataType 2 with a time-and-days subtitle.
                // "3" becomes dataType 3. Any other triggerType is skipped.
                for (sceneRuleEntity in sceneSetRuleVoList) {
                    // For timer rules, cycleTime "7" gives the once-only label and "8" the
                    // every-day label. Otherwise each index of tringgerWeek whose digit appears in
                    // cycleTime is appended, e.g. "135" appends entries 1, 3 and 5, each followed
                    // by a space unless it is the array's last index.
                    when (sceneRuleEntity.triggerType) {
                        "1" ->//如果是设备起拼上关系
                            triggerList.add(
                                ItemData(
                                    sceneRuleEntity.deviceName.orEmpty(),
                                    sceneRuleEntity.deviceAttrName.orEmpty(),
                                    1,
                                    sceneRuleEntity,
                                    getCompareString(sceneRuleEntity.compareFlag!!) + if (TextUtils.isEmpty(
                                            sceneRuleEntity.compareValueStr
                                        )
                                    ) sceneRuleEntity.compareValue else sceneRuleEntity.compareValueStr
                                )
                            )
                        "2" ->
                            triggerList.add(
                                ItemData(
                                    "定时",
                                    if (sceneRuleEntity.cycleTime == "7") {
                                        "${sceneRuleEntity.triggerTime} 仅一次"
                                    } else if (sceneRuleEntity.cycleTime == "8") {
                                        "${sceneRuleEntity.triggerTime} 每天"
                                    } else {
                                        "${sceneRuleEntity.triggerTime} ${StringBuilder().apply {
                                            sceneRuleEntity.cycleTime?.apply {
                                                for ((index, i) in tringgerWeek.withIndex()) {
                                                    if (contains(index.toString())) {
                                                        append(
                                                            tringgerWeek[index]
                                                        )
                                                        index.takeIf { it < tringgerWeek.size - 1 }
                                                            ?.let {
                                                                append(" ")
                                                            }
                                                    }
                                                }
                                            }
                                        }}"
                                    },
                                    2,
                                    sceneRuleEntity
                                )
                            )
                        "3" ->
                            //如果是条件起拼上关系
                            triggerList.add(
                                ItemData(
                                    sceneRuleEntity.deviceName.orEmpty(),
                                    sceneRuleEntity.identifiterName.orEmpty(),
                                    3,
                                    sceneRuleEntity
                                )
                            )
                    }

                }
            }

            // Becomes true only if a conditionType "2" rule is found. It decides both the list
            // mode and whether the time window is kept.
            var timerCondition = false//是否有定时条件
            ruleGroupVoList?.let {
                if (it.size > 0) {
                    // Only the first rule group is read. Its rules add device conditions as
                    // dataType 4, and its actions fill the action list.
                    it[0].let {
                        for (ruleEntity in it.ruleVoList) {
                            // conditionType "1" becomes a dataType 4 row whose status prefixes the
                            // attribute name to the operator and value. Here compareFlag must be
                            // non-null or the !! throws. Other condition types add no row.
                            when (ruleEntity.conditionType) {
                                "1" -> {
                                    //如果是设备起拼上关系
                                    triggerList.add(
                                        ItemData(
                                            ruleEntity.deviceName.orEmpty(),
                                            ruleEntity.deviceAttrName.orEmpty(),
                                            4,
                                            ruleEntity,
                                            ruleEntity.deviceAttrName +
                                                    getCompareString(ruleEntity.compareFlag!!) + if (TextUtils.isEmpty(
                                                    ruleEntity.compareValueStr
                                                )
                                            ) ruleEntity.compareValue else ruleEntity.compareValueStr
                                        )
                                    )
                                }
                                "2" -> {
                                    //如果是定时时间
                                    timerCondition = true
                                    // The time window is copied into the shared sceneRuleEntity
                                    // rather than shown as a row. It is displayed in the cl_time
                                    // block instead.
                                    sceneRuleEntity.timeStart = ruleEntity.timeStart
                                    sceneRuleEntity.timeEnd = ruleEntity.timeEnd
                                    sceneRuleEntity.cycleTime = ruleEntity.cycleTime
                                }

                            }
                        }
                        // actionType "1" to "4" map to dataTypes 6 to 9. Type 1 carries a "为" plus
                        // value status, preferring the string value when it is non-empty. Type 2
                        // shows stop or run depending on msgType. Unknown action types are
                        // dropped.
                        for (action in it.scenesSetList) {
                            when (action.actionType) {
                                //action类型：1-设备，2-场景，3-设备服务调用，4-设备服务通知
                                "1" -> {
                                    actionList.add(
                                        ItemData(
                                            action.deviceName.orEmpty(),
                                            action.deviceAttrName,
                                            6,
                                            action,
                                            "为" + if (TextUtils.isEmpty(action.deviceAttrValueStr)) action.deviceAttrValue else action.deviceAttrValueStr
                                        )
                                    )
                                }
                                "2" -> {
                                    //场景类根据场景触发还是停止做出不同展现形式
                                    actionList.add(
                                        ItemData(
                                            action.actionSceneName,
                                            if (action.msgType != "scene_stop") "执行" else "停止",
                                            7,
                                            action
                                        )
                                    )
                                }
                                "3" -> {
                                    actionList.add(
                                        ItemData(
                                            action.deviceName.orEmpty(),
                                            action.serviceIdentifierName.toString(),
                                            8,
                                            action
                                        )
                                    )
                                }
                                "4" -> {
                                    actionList.add(
                                        ItemData(
                                            action.deviceName.orEmpty(),
                                            action.ntfCodeName.toString(),
                                            9,
                                            action
                                        )
                                    )
                                }
                                else -> {

                                }
                            }
                        }

                        // Chooses the list mode from the number of group rules. With no rules, or
                        // with only the time window, the type is 0 with the "any" heading. With
                        // one device rule, or with two or more rules, the type is 1 with the "all"
                        // heading.
                        when (it.ruleVoList.size) {
                            0 -> {
                                triggerAdater.type = 0
                                this@SenceDetailActivity.sceneType = 0
                                tv_trigger.text = titles[1]
                            }
                            1 -> {
                                if (timerCondition) {
                                    triggerAdater.type = 0
                                    this@SenceDetailActivity.sceneType = 0
                                    tv_trigger.text = titles[1]
                                } else {
                                    triggerAdater.type = 1
                                    this@SenceDetailActivity.sceneType = 1
                                    tv_trigger.text = titles[0]
                                }
                            }
                            else -> {
                                triggerAdater.type = 1
                                this@SenceDetailActivity.sceneType = 1
                                tv_trigger.text = titles[0]
                            }
                        }
                        // Without a time window, the shared entity is reset to no bounds,
                        // cycleTime "8" and type 0. With one, the exact bounds pick the type:
                        // 00:00–23:59 gives 0, 07:00–18:00 gives 1, 20:00–06:00 gives 2, and
                        // anything else gives 3.
                        if (!timerCondition) {
                            sceneRuleEntity.timeStart = null
                            sceneRuleEntity.timeEnd = null
                            sceneRuleEntity.cycleTime = "8"
                            sceneRuleEntity.type = 0
                        } else if (sceneRuleEntity.timeStart == "00:00" && sceneRuleEntity.timeEnd == "23:59") {
                            sceneRuleEntity.type = 0
                        } else if (sceneRuleEntity.timeStart == "07:00" && sceneRuleEntity.timeEnd == "18:00") {
                            sceneRuleEntity.type = 1
                        } else if (sceneRuleEntity.timeStart == "20:00" && sceneRuleEntity.timeEnd == "06:00") {
                            sceneRuleEntity.type = 2
                        } else {
                            sceneRuleEntity.type = 3
                        }
                    }
                }
            }

            // Runs after the time window has been settled above, so the cl_time block shows the
            // values just loaded.
            clTime(isAuto)
            findViewById<LinearLayout>(R.id.ll_trigger).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_action).visibility = View.VISIBLE
            // The counts are taken before sorting and setting, but sorting does not change the
            // size, so they match the lists the user sees.
            tlength = triggerList.size
            alength = actionList.size
            triggerAdater.setList(triggerList)
            // Actions are ordered by ItemData's own Comparable ordering. sort() reapplies this
            // order whenever actions are added later.
            Collections.sort(actionList)
            actionAdater.setList(actionList)
            // Switches to the manual-execution display only when no trigger rows were produced.
            refreshTrigger()
        }
    }

    /**
     * Opens the condition picker with request code 100. onActivityResult adds the returned
     * ItemData as a trigger row.
     */
    fun goSceneTypeActivity(sceneType: String) {
        val intent = Intent(this, SceneTypeActivity::class.java)
        intent.putExtra("sceneType", sceneType)
        intent.putExtra(
            "room",
            Room(
                id = roomId,
                name = roomName
            )
        )
        startActivityForResult(intent, 100)
    }

    /**
     * The dialog opens with the last values picked here, defaulting to every day at 08:00. The
     * callback receives a time string and a list of day indices.
     */
    fun addTimerTriggerDialog() {
        BottomSheetDialogs.timingDialog(
            this,
            triggerRule.cycleTime ?: "8",
            triggerRule.triggerTime ?: "08:00"
        ) { time, day ->
            val dayFlag = StringBuilder().apply {
                for ((index, integer) in day.withIndex()) {
                    append(
                        tringgerWeek[integer]
                    )
                    index.takeIf { it < day.size - 1 }?.let {
                        append(" ")
                    }
                }
            }
            triggerRule.triggerTime = time
            // The number of days picked decides cycleTime. Zero days gives "7" (once), one to six
            // days gives day.toFormatStr(), all seven gives "8" (every day), and any other count
            // gives an empty string.
            triggerRule.cycleTime = when (day.size) {
                0 -> {
                    "7"
                }
                1, 2, 3, 4, 5, 6 -> {
                    day.toFormatStr()
                }
                7 -> {
                    "8"
                }
                else -> ""
            }
            val subTitle = when (day.size) {
                0 -> {
                    "${time} 仅一次"
                }
                1, 2, 3, 4, 5, 6 -> {
                    "${time} $dayFlag"
                }
                7 -> {
                    "${time} 每天"
                }
                else -> ""
            }
            // The row gets a copy of triggerRule, so the next pick, which mutates triggerRule,
            // does not alter rows already added.
            val itemData = ItemData(
                "定时",
                subTitle,
                2,
                triggerRule.copy()
            )
            triggerAdater.addData(itemData)
        }
    }

    /**
     * An empty title stops the save with a toast. Otherwise the visible rows are rebuilt into the
     * request shape and sent in one call.
     */
    fun editAndSave() {
        val name = tv_title.text
        val remark = tv_detail.text
        if (TextUtils.isEmpty(name)) {
            toast("场景名不能为空")
            return
        }
        requestBody["name"] = name
        requestBody["remark"] = remark
        val triggerVos = ArrayList<SceneRuleEntity>()
        val ruleVoList = ArrayList<SceneRuleEntity>()
        val scenesSetList = ArrayList<SceneActionEntity>()
        //根据类型区别条件类型
        if (requestBody["isAuto"] == "Y") {
            // The time-window entity goes first in the group's rule list, but only for scenes
            // whose loaded isAuto was "Y".
            ruleVoList.add(sceneRuleEntity)
        }
        // Rows of dataType 1, 2 or 3 become scene-level triggers, and rows of dataType 4 or 5
        // become group conditions. Rows of any other type are left out of the trigger data.
        triggerAdater.data.forEach { itemData ->
            when (itemData.dataType) {
                1, 2, 3 -> {
                    triggerVos.add(itemData.data as SceneRuleEntity)
                }
                4, 5 -> {
                    ruleVoList.add(itemData.data as SceneRuleEntity)
                }
            }
        }
        // Every action row is cast to SceneActionEntity, so each row in this adapter must carry
        // that type.
        actionAdater.data.forEach { itemData ->
            scenesSetList.add(itemData.data as SceneActionEntity)
        }
        //整合格式
        val rulegroupvolist = ArrayList<HashMap<String, Any>>()
        // Only one rule group is sent, with an empty name. This matches refresList, which reads
        // only the first group.
        val requestGroupEntity = HashMap<String, Any>()
        requestGroupEntity["name"] = ""
        requestGroupEntity["ruleVoList"] = ruleVoList
        requestGroupEntity["scenesSetList"] = scenesSetList
        rulegroupvolist.add(requestGroupEntity)
        requestBody["name"] = name
        requestBody["remark"] = remark
        requestBody["sceneSetRuleVoList"] = triggerVos
        requestBody["ruleGroupVoList"] = rulegroupvolist
        // Sends requestBody as a request body built by toRequestBody.
        viewModel?.response(
            this,
            {
                HttpService.instance().editScene(requestBody.toRequestBody())
            },
            {
                it?.let {
                    // Only a successful response closes the screen, then opens the completion
                    // screen. A failure leaves the screen open with no message from this code.
                    if (it.isOk) {
                        toast(it.msg)
                        finish()
                        goComplete()
                    }
                }
            })
    }

    fun goComplete() {
        val intent = Intent(this, CompleteActivity::class.java)
        intent.putExtra("content", "修改场景成功")
        startActivity(intent)
    }

    /**
     * With no trigger rows, the trigger header is turned into a static manual-execution label with
     * an icon and the add icon hidden.
     */
    fun refreshTrigger() {
        if (triggerAdater.data.size == 0) {
            findViewById<ConstraintLayout>(R.id.cl_trigger).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_trigger).text =
                "如果"
            findViewById<ImageView>(R.id.iv_add1).visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_trigger1).apply {
                setTextColor(Color.BLACK)
                setTypeface(null, Typeface.BOLD)
                val drawable: Drawable? = getDrawable(R.drawable.icon_manual_black)
                drawable?.setBounds(Rect(0, 0, 24.getDp(), 24.getDp()))
                setCompoundDrawables(drawable, null, null, null)
                setCompoundDrawablePadding(8.getDp())
                text = "手动点击“执行”"
            }
            // The trigger block stops responding to taps, so conditions cannot be added from this
            // state.
            findViewById<ConstraintLayout>(R.id.cl_trigger).isClickable =
                false
        }
    }

    /**
     * The single menu item is labelled for restoring defaults in default mode and for saving in
     * edit mode. This matches the click behaviour set in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_right, menu)
        menu.findItem(R.id.reset)
            .setTitle(if (auto == 0) ("恢复默认") else ("保存"))
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The parameter is the scene's isAuto flag, not the intent's auto value. Only "Y" shows the
     * time-window block.
     */
    fun clTime(auto: String) {
        if (auto == "Y") {
            findViewById<ConstraintLayout>(R.id.cl_time).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_time).visibility = View.GONE
        }
        val rule = sceneRuleEntity

        // Bounds are shown as start-end only when both are non-empty and neither is the literal
        // text "null". Otherwise the all-day label is shown.
        if (!TextUtils.isEmpty(rule.timeStart) && !TextUtils.isEmpty(rule.timeEnd)
            && rule.timeStart != "null" && rule.timeEnd != "null"
        ) {
            findViewById<TextView>(R.id.textView2).text =
                rule.timeStart + "-" + rule.timeEnd
        } else {
            findViewById<TextView>(R.id.textView2).text =
                "全天24小时"
        }
        // cycleTime "8" or null shows the every-day label.
        if (rule.cycleTime == "8") {
            //每天
            findViewById<TextView>(R.id.textviewsub).text = "每天"
        } else {
            if (rule.cycleTime == null) {
                findViewById<TextView>(R.id.textviewsub).text = "每天"
            } else {
                val stringBuilder = StringBuilder()
                // Any other value lists conditionWeek entries for each digit from 1 to 7 found in
                // cycleTime, each followed by a space. For example, "246" shows entries 2, 4 and
                // 6.
                for (i in 1..7) {
                    if ((rule.cycleTime ?: "").contains(i.toString() + "")) {
                        stringBuilder.append(
                            conditionWeek[i]
                        )
                        stringBuilder.append(" ")
                    }
                }
                findViewById<TextView>(R.id.textviewsub).text = stringBuilder.toString()
            }
        }
        // The listener is reattached on every refresh, so it always refers to the current activity
        // state.
        cl_time.setOnClickListener(SenceClTimeClick(cl_time, 800, this))
    }

    /**
     * 定时触发条件点击事件
     */
    fun triggerTime(item: ItemData) {
        // Edits the row's own rule entity in place. The dialog starts from that row's stored days
        // and time, or every day at 08:00 when they are null.
        val rule = item.data as SceneRuleEntity
        BottomSheetDialogs.timingDialog(
            this,
            rule.cycleTime ?: "8",
            rule.triggerTime ?: "08:00"
        ) { time, day ->
            val dayFlag = StringBuilder().apply {
                for ((index, integer) in day.withIndex()) {
                    append(tringgerWeek[integer])
                    index.takeIf { it < day.size - 1 }?.let {
                        append(" ")
                    }
                }
            }
            rule.triggerTime = time
            // The same day mapping as addTimerTriggerDialog, except that any count other than 0 or
            // 7 is formatted with toFormatStr.
            rule.cycleTime = when (day.size) {
                0 -> "7"
                7 -> "8"
                else -> day.toFormatStr()
            }
            item.subTitle = when (day.size) {
                0 -> "${time} 仅一次"
                7 -> "${time} 每天"
                else -> "${time} $dayFlag"
            }
            // Redraws the whole list so the changed subtitle appears.
            triggerAdater.notifyDataSetChanged()
        }
    }


    /**
     * 设备状态触发条件点击事件
     */
    fun triggerAttr(item: ItemData) {
        // The item's rule entity is handed to both the request and the callback, so the callback
        // can update that same entity and row.
        val rule = Ref.ObjectRef<SceneRuleEntity>().apply { element = item.data as SceneRuleEntity }
        viewModel?.dataResponse(
            this,
            TriggerAttrRequest(Ref.ObjectRef<SceneRuleEntity?>().apply { element = rule.element }),
            TriggerAttrCallback(rule, this, item)
        )
    }


    /**
     * 设备执行服务
     */
    fun actionAttr(deviceName: String, item: ItemData) {
        // Fetches device attribute data for this action's entity. ActionAttrCallback receives the
        // entity, the device name and the row to update.
        val action = item.data as SceneActionEntity
        viewModel?.dataResponse(
            this,
            { requestDeviceInfoAttr(action) },
            ActionAttrCallback(action, this, deviceName, item)
        )
    }

    /**
     * 编辑按钮点击后事件处理
     */
    fun refreshEdit() {
        // In default mode, the save button is hidden initially and only revealed by this call.
        if (auto == 0) {
            findViewById<TextView>(R.id.tv_bottom_save).visibility = View.VISIBLE
        }
    }

    /**
     * 编辑配置
     */
    fun editServiceConfig(
        serviceName: String,
        params: String,
        delay: String,
        itemData: ItemData
    ) {
        // Submits the edited service parameters for this action's entity. The delay string is
        // passed to EditServiceConfigCallback with the same entity.
        val action = itemData.data as SceneActionEntity
        viewModel?.dataResponse(
            this,
            { com.calterix.library.ui.editServiceConfig(action, serviceName, params) },
            EditServiceConfigCallback(action, delay, this)
        )
    }

    /**
     * actiontype = 3设备调用服务
     * 查询设备服务属性弹框
     */
    fun loadDeviceService(itemData: ItemData) {
        // Loads the service configuration for the row's action. The response, possibly null, is
        // handed to DetailLoadDeviceServiceCallback together with the same entity holder and row.
        val action = Ref.ObjectRef<SceneActionEntity>().apply { element = itemData.data as SceneActionEntity }
        viewModel?.dataResponse(this, { loadDeviceServiceConfig(action) }) {
            DetailLoadDeviceServiceCallback(action, this, itemData)(it)
        }
    }

    //排序并刷新
    fun sort() {
        // Sorts the adapter's backing list in place, then redraws everything because positions may
        // have moved.
        Collections.sort(actionAdater.data)
        actionAdater.notifyDataSetChanged()
    }

    /**
     * Code 100 adds a trigger row, 101 adds one action row, and 102 may add both a list of actions
     * and a single action. Results with no data, or with a null extra, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择触发条件
        if (requestCode == 100) {
            data?.let {
                val itemData = it.getSerializableExtra("data") as ItemData?
                itemData?.let {
                    triggerAdater.addData(it)
                    // Row 0 is rebound because its delete icon is hidden in "all" mode only once
                    // the list has more than one row.
                    triggerAdater.notifyItemChanged(0)
                }
            }
        }
        //选择执行类型
        if (requestCode == 101) {
            data?.let {
                val itemData = it.getSerializableExtra("data") as ItemData?
                itemData?.let {
                    // Each addition is followed by a sort, so new actions take their ordered
                    // position rather than staying at the end.
                    actionAdater.addData(it)
                    sort()
                }
            }
        }
        //选择执行类型
        if (requestCode == 102) {
            // Both extras are checked independently, so a result carrying dataList and data adds
            // both.
            data?.let {
                val itemData =
                    it.getSerializableExtra("dataList") as ArrayList<ItemData>?
                itemData?.let {
                    actionAdater.addData(it)
                    sort()
                }
            }
            data?.let {
                val itemData = it.getSerializableExtra("data") as ItemData?
                itemData?.let {
                    actionAdater.addData(it)
                    sort()
                }
            }
        }
    }


    override fun onBackPressed() {
        // The screen closes directly only when onclick is not positive and both lists still have
        // the row counts recorded at load. Otherwise the confirm button of the dialog performs the
        // normal back handling.
        if (onclick <= 0 && triggerAdater.data.size == tlength && actionAdater.data.size == alength) {
            super.onBackPressed();
        } else
            BottomSheetDialogs.dialogBottomTip(
                this,
                "未保存",
                "当前场景的创建及修改尚未保存\n确认退出？",
                "不保存并退出"
            ) {
                super.onBackPressed()
            }
    }

    /**
     * Maps an operator token to its display label. An unknown token falls back to the same label
     * as "==".
     */
    fun getCompareString(compareFlag: String): String {
        var result = "等于"
        when (compareFlag) {
            "==" -> result = "等于"
            ">=" -> result = "大于等于"
            "<=" -> result = "小于等于"
            "<>" -> result = "不等于"
            "⊇" -> result = "包含"
            "⊉" -> result = "不包含"
            "<" -> result = "小于"
            ">" -> result = "大于"
        }
        return result
    }

    /**
     * Row adapter used for both triggers and actions. isDelete enables the two-tap delete icon,
     * and stable ids are requested.
     */
    inner class SenceAttrAdater(isDelete: Boolean) :
        BaseQuickAdapter<ItemData, BaseViewHolder>(R.layout.ifttt_item_group_delete) {
        val isDel = isDelete

        init {
            setHasStableIds(true)
        }

        /**
         * index is the position whose delete icon is armed, or -1 for none. type is set by
         * refresList, and only 1 changes the delete rule.
         */
        var onDelete: () -> Unit = {}
        var index = -1
        var type = -1
        /**
         * Arms or clears the delete selection and rebinds every row, so the selected icon state
         * follows index.
         */
        fun updateItem(item: Int) {
            this.index = item
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: ItemData) {
            val textView = holder.getView<TextView>(R.id.item_tv_title)
            val tvSmall = holder.getView<TextView>(R.id.item_tv_subtitle)
            val tvDelay = holder.getView<TextView>(R.id.item_tv_delay)
            //底部 view
            val viewBottom = holder.getView<View>(R.id.view_bottom)
            val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
            val viewLine = holder.getView<View>(R.id.view_line)
            if (isDel) {
                ivDelete.visibility = View.VISIBLE
                viewLine.visibility = View.VISIBLE

                // In "all" mode the first row cannot be deleted while other rows exist. With one
                // row left, it can be deleted.
                if (type == 1) {
                    if (holder.adapterPosition == 0 && data.size>1) {
                        ivDelete.visibility = View.GONE
                        viewLine.visibility = View.GONE
                    } else {
                        ivDelete.visibility = View.VISIBLE
                        viewLine.visibility = View.VISIBLE
                    }
                }
            } else {
                ivDelete.visibility = View.GONE
                viewLine.visibility = View.GONE
            }
            // The bottom divider is hidden only on the last row of a list without delete icons.
            if (holder.adapterPosition != data.size - 1) {
                viewBottom.visibility = View.VISIBLE
            } else {
                if (isDel) {
                    viewBottom.visibility = View.VISIBLE
                } else {
                    viewBottom.visibility = View.GONE
                }
            }
            // The first tap arms the icon. A second tap on the armed icon removes the row and
            // clears index. onDelete runs on both taps, clearing the other list's selection.
            ivDelete.isSelected = index == holder.adapterPosition
            ivDelete.setOnClickListener {
                onDelete()
                if (ivDelete.isSelected) {
                    index = -1
                    remove(item)
                    notifyDataSetChanged()
                } else {
                    updateItem(holder.adapterPosition)
                }
            }
            var subTitle = item.subTitle
            // For dataTypes 1, 4 and 6, status is appended directly after the subtitle with no
            // separator.
            when (item.dataType) {
                1, 4, 6 -> {
                    subTitle += item.status
                }
                else -> {

                }
            }
            // Without a title, the combined subtitle moves into the title view. The subtitle view
            // is hidden when the row's own subTitle is empty, even if status is not.
            if (TextUtils.isEmpty(item.title)
            ) {
                textView.text = subTitle
                tvSmall.visibility = View.GONE
            } else {
                textView.text = item.title
                tvSmall.text = subTitle
                tvSmall.visibility =
                    if (TextUtils.isEmpty(item.subTitle)) View.GONE else View.VISIBLE
            }
            // The click handler is recreated on each bind with the current row and its delay view.
            holder.itemView.setOnClickListener(
                SenceAttrAdaterConvertClick(holder.itemView, 800, item, this@SenceDetailActivity,
                    Ref.ObjectRef<TextView>().apply { element = tvDelay })
            )
            // Delay text is shown only for action dataTypes 6, 7 and 8. Type 9 and all trigger
            // rows always hide it.
            when (item.dataType) {
                6, 7, 8 -> {
                    val actionEntity = (item.data as SceneActionEntity)
                    val delayTime = actionEntity.delayTime ?: ""
                    if (!TextUtils.isEmpty(delayTime)) {
                        tvDelay.visibility = View.VISIBLE
                        // dm is split into minutes, whole seconds and one decimal digit. For
                        // example, 75.3 gives smallTime 3, minute 1 and second 15, so the text
                        // reads 1分15.3秒. Anything over 3600 is capped at 59 minutes and 59
                        // seconds.
                        val dm = getToDelay(delayTime)
                        val smallTime = (dm * 10).toInt() % 10
                        val minute = if (dm > 3600) 59 else (dm / 60).toInt()
                        val second = if (dm > 3600) 59 else dm.toInt() % 60
                        val time = StringBuilder()
                        if (minute > 0) {
                            time.append(minute.toString() + "分")
                        }
                        time.append((second + smallTime / 10f).toString() + "秒")
                        // A non-empty delay that converts to zero or less hides the label.
                        if (dm > 0) {
                            tvDelay.text = "延迟${time}"
                        } else {
                            tvDelay.visibility = View.GONE
                            return
                        }
                    } else {
                        tvDelay.visibility = View.GONE
                    }
                }
                else -> {
                    tvDelay.visibility = View.GONE
                }
            }
        }
    }

}
