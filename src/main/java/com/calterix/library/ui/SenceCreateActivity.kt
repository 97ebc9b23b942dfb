/*
 * Builds a smart scene from two editable lists, trigger rows and action rows, each shown by an
 * inner adapter over ItemData, while httpBody collects the home and mode flags. The intent extra
 * "auto" chooses between an automatic scene, where triggers are picked from cl_trigger and the
 * time slot is shown, and a manual one, where the trigger header is fixed and not clickable. Rows
 * arrive from timing dialogs and from child activities through onActivityResult under request
 * codes 100 to 102. Editing a row runs a loader and a callback through viewModel.dataResponse, and
 * both share the row's entity through a Ref.ObjectRef. Backing out with any rows asks for
 * confirmation first.
 */
package com.calterix.library.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.dp
import com.calterix.library.etx.singleClick
import com.calterix.library.etx.toDelay
import com.calterix.library.etx.toFormatStr
import com.calterix.library.etx.tringgerWeek
import com.calterix.library.model.IfItem
import com.calterix.library.model.ItemData
import com.calterix.library.model.Room
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.BottomSheetDialogs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.Serializable
import java.util.Collections
import kotlin.jvm.internal.Ref

class SenceCreateActivity : CommonActivity<CommonModel>() {
    /**
     * Read once from the intent; 0, which is also the value when the extra is absent, means an
     * automatic scene, and any other value means a manual one.
     */
    val auto: Int by lazy {
        intent.getIntExtra("auto", 0)
    }

    var room: Room? = null
    val conditionRule: SceneRuleEntity by lazy {
        SceneRuleEntity()
    }
    /**
     * Template for timer triggers: addTimerTriggerDialog opens its dialog with these values and
     * writes the chosen time back, so the next dialog starts from the last choice.
     */
    val triggerRule by lazy {
        SceneRuleEntity().apply {
            triggerType = "2"
            triggerTime = "08:00"
            cycleTime = "8"
            title = "定时"
        }
    }
    val ifItem: IfItem by lazy {
        SenceIfItemFactory()
    }

    val oneItem: IfItem by lazy {
        OneItemFactory()
    }

    val selectItem: IfItem by lazy {
        SelectItemFactory()
    }


    /**
     * Both lists use the same adapter class; convert only treats type 1 differently, so type 0 and
     * -1 render alike.
     */
    val triggerAdater by lazy {
        SenceAttrAdater().apply { type = 0 }
    }
    val actionAdater by lazy {
        SenceAttrAdater().apply { type = -1 }
    }

    /**
     * Flipped between 0 and 1 by each tap on cl_selector.
     */
    var sceneType = 0
    /**
     * Request body; onCreate fills homeId, sndControl and the two mode flags.
     */
    var httpBody: MutableMap<String, Any?> = commonMap()
    var roomList: ArrayList<Room> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning rather than or-ing replaces every other system UI flag with the light status
        // bar flag.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_sence_create)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.singleClick {
            onBackPressed()
        }
        if (auto == 0) {
            this.findViewById<TextView>(R.id.tv_trigger).text =
                Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">条件")
            this.findViewById<TextView>(R.id.tv_title).text = "创建自动智能场景"
            this.findViewById<ConstraintLayout>(R.id.cl_time).visibility = View.VISIBLE
        } else {
            // Manual scenes are triggered by tapping "execute" instead of by conditions
            this.findViewById<TextView>(R.id.tv_title).text = "创建手动场景"
            this.findViewById<TextView>(R.id.tv_trigger1).apply {
                setTextColor(Color.BLACK)
                setTypeface(null, Typeface.BOLD)
                val drawable = getDrawable(R.drawable.icon_manual_black)
                drawable?.bounds = Rect(0, 0, 24.dp, 24.dp)
                setCompoundDrawables(drawable, null, null, null)
                compoundDrawablePadding = 8.dp
                text = "手动点击“执行”"
            }
            // Manual scenes get no trigger picker: the header is made unclickable here, and the
            // listener below is attached only when auto is 0.
            this.findViewById<ConstraintLayout>(R.id.cl_trigger).isClickable = false
            this.findViewById<ImageView>(R.id.iv_add1).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_trigger).text = "如果"
            this.findViewById<ConstraintLayout>(R.id.cl_time).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rv_trigger).apply {
            layoutManager = LinearLayoutManager(this@SenceCreateActivity, RecyclerView.VERTICAL, false)
            adapter = triggerAdater
        }

        findViewById<RecyclerView>(R.id.rv_action).apply {
            layoutManager = LinearLayoutManager(this@SenceCreateActivity, RecyclerView.VERTICAL, false)
            adapter = actionAdater
        }
        val cl_time = findViewById<ConstraintLayout>(R.id.cl_time)
        cl_time.setOnClickListener(CreateTimeSlotClickListener(cl_time, 800, this))
        val cl_room = findViewById<ConstraintLayout>(R.id.cl_room)
        cl_room.singleClick {
            // RoomListLoader supplies the data and RoomPickHandler receives it together with this
            // activity.
            viewModel?.dataResponse(this, RoomListLoader(), RoomPickHandler(this))
        }
        if (auto == 0) {
            val cl_trigger = findViewById<ConstraintLayout>(R.id.cl_trigger)
            cl_trigger.setOnClickListener(CreateTriggerClickListener(cl_trigger, 800, this))
        }
        val cl_action = findViewById<ConstraintLayout>(R.id.cl_action)
        cl_action.setOnClickListener(CreateActionClickListener(cl_action, 800, this))

        val cl_selector = findViewById<ConstraintLayout>(R.id.cl_selector)
        cl_selector.singleClick {
            sceneType = if (sceneType == 0) 1 else 0
        }

        val tv_save = findViewById<TextView>(R.id.tv_save)
        tv_save.setOnClickListener(CreateSaveClickListener(tv_save, 800, this))

        // Deleting in one list clears the pending delete selection of the other
        triggerAdater.onDelete = {
            if (actionAdater.index > -1) {
                // updateItem(-1) clears the selection and redraws that list.
                actionAdater.updateItem(-1)
            }
        }
        actionAdater.onDelete = {
            if (triggerAdater.index > -1) {
                triggerAdater.updateItem(-1)
            }
        }


        val cl_attr = findViewById<ConstraintLayout>(R.id.cl_attr)
        cl_attr.singleClick {
            goSceneTypeActivity("2")
        }

        httpBody["homeId"] = TokenStore.homeId
        httpBody["sndControl"] = "0"
        // isReuse and isAuto are always opposite: auto 0 gives isReuse "N" and isAuto "Y", any
        // other value the reverse.
        httpBody["isReuse"] = if (auto == 0) "N" else "Y"
        httpBody["isAuto"] = if (auto == 0) "Y" else "N"
    }

    /**
     * Opens CompleteActivity with a success message; this activity is not finished here.
     */
    fun goComplete() {
        startActivity(Intent(this, CompleteActivity::class.java).apply {
            putExtra("content", "创建场景成功")
        })
    }

    /**
     * Edits an existing timer row in place: the dialog opens with that row's own rule, and the
     * picked week list sets cycleTime and the subtitle. For example, two picked days give
     * cycleTime from toFormatStr(week) and a subtitle of the time followed by the two tringgerWeek
     * labels joined by a space.
     */
    fun triggerTime(item: ItemData) {
        val condition = item.data as SceneRuleEntity
        BottomSheetDialogs.timingDialog(
            this,
            condition.cycleTime ?: "8",
            condition.triggerTime ?: "08:00"
        ) { time, week ->
            condition.triggerTime = time
            condition.cycleTime = when (week.size) {
                0 -> "7"
                1, 2, 3, 4, 5, 6 -> toFormatStr(week)
                7 -> "8"
                else -> ""
            }
            item.subTitle = when (week.size) {
                0 -> "$time 仅一次"
                1, 2, 3, 4, 5, 6 -> "$time " + week.joinToString(" ") { tringgerWeek[it] }
                7 -> "$time 每天"
                else -> ""
            }
            // The row's position is not known here, so the whole list is redrawn.
            triggerAdater.notifyDataSetChanged()
        }
    }

    fun triggerAttr(item: ItemData) {
        val rule = item.data as SceneRuleEntity
        // The request lambda builds its call from the rule, and the callback gets the same rule,
        // the activity and the row so it can update them.
        viewModel?.dataResponse(this, { SenceCreateActivityTriggerAttrRequest(rule)() }, SenceCreateActivityTriggerAttr(rule, this, item))
    }

    fun actionAttr(deviceName: String, item: ItemData) {
        // The ObjectRef lets the request lambda and the callback share one holder, so if either
        // replaces element the other sees the new entity.
        val rule = Ref.ObjectRef<SceneActionEntity>().apply { element = item.data as SceneActionEntity }
        viewModel?.dataResponse(
            this,
            { actionAttrDeviceInfo(rule) },
            SceneAttrDeviceInfoCallback(rule, this, item, deviceName)
        )
    }

    /**
     * serviceName and params go only to the request, and delay only to the callback.
     */
    fun editServiceConfig(serviceName: String, params: String, delay: String, itemData: ItemData) {
        val rule = Ref.ObjectRef<SceneActionEntity>().apply { element = itemData.data as SceneActionEntity }
        viewModel?.dataResponse(
            this,
            { editServiceConfigRequest(rule, serviceName, params) },
            SceneServiceConfigCallback(rule, delay, this)
        )
    }

    fun loadDeviceService(itemData: ItemData) {
        val entity = Ref.ObjectRef<SceneActionEntity>().apply { element = itemData.data as SceneActionEntity }

        viewModel?.dataResponse(
            this,
            { loadDeviceServiceConfig(entity) },
            LoadDeviceServiceCallback(entity, this, itemData)
        )
    }

    /**
     * Request code 100 routes the result into the trigger list in onActivityResult; room may be
     * null and is passed as is.
     */
    fun goSceneTypeActivity(sceneType: String) {
        startActivityForResult(Intent(this, SceneTypeActivity::class.java).apply {
            putExtra("sceneType", sceneType)
            putExtra("room", room as Serializable?)
        }, 100)
    }

    fun addTimerTriggerDialog() {
        BottomSheetDialogs.timingDialog(
            this,
            triggerRule.cycleTime ?: "8",
            triggerRule.triggerTime ?: "08:00"
        ) { time, week ->
            val sb = StringBuilder()
            // Joins the tringgerWeek labels of the picked days with single spaces and no trailing
            // space; it is used only when one to six days are picked.
            week.forEachIndexed { index, i ->
                sb.append(tringgerWeek[i])
                if (index < week.size - 1) {
                    sb.append(" ")
                }
            }
            triggerRule.triggerTime = time
            // "7" means once only, "8" means every day
            triggerRule.cycleTime = when (week.size) {
                0 -> {
                    "7"
                }

                1, 2, 3, 4, 5, 6 -> {
                    toFormatStr(week)
                }

                7 -> "8"
                else -> ""
            }
            val sTime = when (week.size) {
                0 -> {
                    "$time 仅一次"
                }

                1, 2, 3, 4, 5, 6 -> {
                    "$time $sb"
                }

                7 -> "$time 每天"
                else -> ""
            }
            // dataType 2 marks a timer row, and tapping it routes to triggerTime. Every row added
            // here wraps its own copy of triggerRule.
            val data = ItemData("定时", sTime, 2, triggerRule.copy())
            // addData appends the new timer row at the end of the trigger list.
            triggerAdater.addData(data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rows are added whenever the returned intent carries the extra, whatever resultCode is.
        if (requestCode == 100) {
            data?.getSerializableExtra("data")?.let {
                triggerAdater.addData(it as ItemData)
                triggerAdater.notifyDataSetChanged()
            }
        }
        if (requestCode == 101) {
            data?.getSerializableExtra("data")?.let {
                actionAdater.addData(it as ItemData)
                sort()
            }
        }
        // Code 102 may return a list, a single row or both; each is added and the action list
        // re-sorted after each add.
        if (requestCode == 102) {
            data?.getSerializableExtra("dataList")?.let {
                actionAdater.addData(it as ArrayList<ItemData>)
                sort()
            }
            data?.getSerializableExtra("data")?.let {
                actionAdater.addData(it as ItemData)
                sort()
            }
        }
    }

    /**
     * Sorts the adapter's own backing list in place by ItemData's natural ordering, then redraws
     * everything because row positions may have moved.
     */
    fun sort(){
        Collections.sort(actionAdater.data)
        actionAdater.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Leaves at once only when both lists are empty; otherwise the dialog's confirm callback
        // performs the real back press.
        if(triggerAdater.data.size <= 0 && actionAdater.data.size <= 0){
            super.onBackPressed()
        }else{
            BottomSheetDialogs.dialogBottomTip(this,"未保存","当前场景的创建及修改尚未保存\n确认退出？","不保存并退出"){
                super.onBackPressed()
            }
        }
    }


    /**
     * Lists ItemData rows, each with a two-tap delete icon. index holds the position of the row
     * whose delete icon is selected, or -1 for none. onDelete runs at the start of every delete
     * tap, so the activity can clear the other list's selection.
     */
    inner class SenceAttrAdater :
        BaseQuickAdapter<ItemData, BaseViewHolder>(R.layout.ifttt_item_group_delete) {
        var onDelete: () -> Unit = {}
        var index = -1
        var type = -1

        init {
            setHasStableIds(true)
        }
        fun updateItem(item:Int) {
            index = item
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: ItemData) {
            // Holders are kept out of the recycle pool, so the listeners and visibility set in
            // this bind are not reused for another row.
            holder.setIsRecyclable(false)

            val title = holder.getView<TextView>(R.id.item_tv_title)
            val subTitle = holder.getView<TextView>(R.id.item_tv_subtitle)
            val delay = holder.getView<TextView>(R.id.item_tv_delay)
            val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
            val view_line = holder.getView<View>(R.id.view_line)

            // With type 1, the first row loses its delete icon and divider while more rows follow
            // it; neither adapter built in onCreate uses type 1.
            if(type == 1){
                if(holder.adapterPosition==0 && data.size > 1){
                    iv_delete.visibility = View.GONE
                    view_line.visibility = View.GONE
                }else{
                    iv_delete.visibility = View.VISIBLE
                    view_line.visibility = View.VISIBLE
                }

            }

            // First tap selects the item, a second tap on the selected item removes it
            iv_delete.isSelected = index == holder.adapterPosition
            // onDelete fires on both taps; removing a row resets index to -1, so no row stays
            // selected after the list shifts.
            iv_delete.setOnClickListener {
                onDelete()
                if(iv_delete.isSelected){
                    this.index = -1
                    remove(item)
                    notifyDataSetChanged()
                }else{
                    updateItem(holder.adapterPosition)
                }
            }
            // Rows of data types 1, 4 and 6 show their status after the subtitle.
            val sub = when (item.dataType) {
                1, 4, 6 -> item.subTitle + item.status
                else -> item.subTitle
            }
            // With no title, the subtitle text moves up into the title view and the subtitle view
            // is hidden.
            if(TextUtils.isEmpty(item.title)){
                title.text = sub
                subTitle.visibility = View.GONE
            }else{
                title.text = item.title
                subTitle.text = sub
                if(TextUtils.isEmpty(item.subTitle)){
                    subTitle.visibility = View.GONE
                }else{
                    subTitle.visibility = View.VISIBLE
                }

            }
            when (item.dataType) {
                6, 7, 8 -> {
                    val action = item.data as SceneActionEntity

                    if (TextUtils.isEmpty(action.delayTime)) {
                        delay.visibility = View.GONE
                    } else {
                        delay.visibility = View.VISIBLE
                        // The math below treats time as seconds. For example, 75.5 gives ms 5, min
                        // 1 and sec 15, shown as "延迟1分15.5秒"; 30 gives "延迟30.0秒"; and 0 hides the
                        // label.
                        val time = action.delayTime.toDelay
                        val ms = ((time * 10).toInt()) % 10
                        var min = 59
                        var sec = 59
                        // Delays above one hour are shown as 59 min 59 s
                        if (time > 3600) {
                            min = 59
                            sec = 59
                        } else {
                            min = (time / 60).toInt()
                            sec = (time).toInt() % 60
                        }
                        val sb = StringBuilder()
                        if (min > 0) sb.append("${min}分")
                        sb.append("${sec + ms / 10.0f}秒")
                        if (time > 0) delay.text = "延迟$sb" else delay.visibility = View.GONE
                    }
                }

                else -> delay.visibility = View.GONE
            }
            // Each row opens the editor of its data type.
            holder.itemView.setOnClickListener(SenceAttrAdapterClickListener(holder.itemView, 800, item, this@SenceCreateActivity))
        }
    }
}
