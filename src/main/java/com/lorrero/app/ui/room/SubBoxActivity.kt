/*
 * Shows one distribution box with four summary tiles (load, output power, daily energy,
 * temperature), a settings list (status, master switch, name), and a list of branch circuits that
 * each have a switch and a rename button. Box data comes first from a one-shot request keyed by
 * deviceId, then from websocket box pushes filtered by deviceName; both paths end in
 * setElectricInfoVo, which redraws everything. Switch taps, on the master row or on a circuit row,
 * pass the same remote-mode and manual-trip checks before toggleSwitch sends a remote_gate_ctr
 * service call. Rename dialogs call the server and update labels from the callback passed to
 * response. The push listener added in onCreate is removed in onDestroy.
 */
package com.lorrero.app.ui.room

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.ElectricInfoVo
import cn.calterix.base.data.model.ElectricSwitchVoX
import cn.calterix.base.data.model.ElectricVo
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.response
import cn.calterix.base.ext.dataRequest
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView
import com.lorrero.app.ui.widget.ItemView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen for one box whose VirtualDevice arrives as the "virtualDevice" intent extra; DeviceModel
 * supplies the viewModel used by toggleSwitch.
 */
class SubBoxActivity : BasicActivity<DeviceModel>() {

    /**
     * Builds the static UI before any data exists: a white status bar with dark icons, tiles
     * filled with "--" placeholders, and an attached adapter. It then starts the initial load and
     * subscribes to pushes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_subbox)
        // Confirming the fault dialog opens the fault screen for this box's id; the dialog
        // attaches its tip view to content_root below the toolbar.
        faultDialog2 = FaultDialog2(this, onConfirm = {
            FaultGeneralActivity.startById(this, virtualDevice?.id.toString())
        }).apply {
            attachBottomFaultTipView(findViewById<ConstraintLayout>(R.id.content_root), com.dranovex.ez.R.id.toolbar)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Placeholders pass an empty unit, so textString renders "-- " followed by the label line
        // until real data arrives.
        findViewById<TextView>(R.id.tv1).text = textString("--", "", "负载量")
        findViewById<TextView>(R.id.tv2).text = textString("--", "", "输出功率")
        findViewById<TextView>(R.id.tv3).text = textString("--", "", "日用电量")
        findViewById<TextView>(R.id.tv4).text = textString("--", "", "温度")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this@SubBoxActivity)
        recyclerView.adapter = subAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // Initial fetch by deviceId (empty string when the extra is missing); a null result is
        // ignored, and a non-null one is rendered like a push.
        dataRequest {
            AliRepository.roomService.getAllElectricInfoById(virtualDevice?.deviceId ?: "")
        }.observe(this, Observer {
            it?.let {
                setElectricInfoVo(it)
            }
        })
        // The listener is kept in onMessageChangedListener so onDestroy can remove this exact
        // instance from the shared manager.
        webSocketManager.addOnMessageChangedListener(object : WebSocketManager.OnMessageChangedListener {
            override fun onBoxPush(text: String) {
                super.onBoxPush(text)
                // Every box push reaches this listener, so the payload is parsed first and dropped
                // unless its deviceName matches this screen's device.
                val electricVo = GsonUtils.fromJson<ElectricVo>(text, ElectricVo::class.java)
                if (electricVo.deviceName != virtualDevice?.deviceName) return
                // Views may only be touched on the main thread; Main.immediate runs at once if
                // already there, and lifecycleScope drops the work once the activity is destroyed.
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    setElectricInfoVo(electricVo)
                }
            }
        }.also { onMessageChangedListener = it })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager outlives this screen, so the listener added in onCreate is removed here.
        onMessageChangedListener?.let { webSocketManager.removeOnMessageChangedListener(it) }
    }

    /**
     * Ids of circuits for which the fault dialog has already been shown; it is never cleared, so
     * each id triggers the dialog at most once per activity instance.
     */
    val hashSet = HashSet<String>()
    /**
     * Set on every setElectricInfoVo call; the master-switch handler checks isInitialized first,
     * so taps before the first data do nothing.
     */
    lateinit var switchVoX: ElectricSwitchVoX
    var faultDialog2: FaultDialog2? = null
    val subAdapter: SubAdapter by lazy { SubAdapter() }
    var isOffline = false
    /**
     * Lazy so the intent is read after creation; null when the extra is absent, which turns the
     * ids used in requests into "" or "null".
     */
    val virtualDevice: VirtualDevice? by lazy {
        intent.getParcelableExtra("virtualDevice")
    }
    /**
     * Shared manager instance; it outlives this screen, hence the explicit removal in onDestroy.
     */
    val webSocketManager: WebSocketManager by lazy {
        WebSocketManager.get()
    }
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener? = null

    /**
     * Renders one snapshot: fault-dialog check, circuit list, header status, the four tiles, and a
     * rebuilt settings list. Because the settings items capture this electricVo, their click
     * handlers see the values from the latest render.
     */
    fun setElectricInfoVo(electricVo: ElectricVo) {
        switchVoX = electricVo.electricSwitchVo
        var faultB = false
        var faulted = ""
        // Only the last faulted branch id survives the loop. Example: A fault, B online, C fault
        // gives faulted = C, so the dialog depends on C alone and A is never recorded.
        electricVo.branchElectricInfoVo?.forEach {
            if (it.deviceStatus == "fault") {
                faultB = true
                faulted = it.id
            }
        }
        // Shows the dialog only for a newly seen fault id; repeated pushes with the same faulted
        // circuit stay silent.
        if (faultB && !hashSet.contains(faulted)) {
            hashSet.add(faulted)
            faultDialog2?.show(virtualDevice?.id.toString())
        }

        subAdapter.setList(electricVo.branchElectricInfoVo)
        // Passes the offline flag and the master switch state (switchVal 1 means on); the adapter
        // rebinds every row afterwards.
        subAdapter.isOffline(electricVo.deviceStatus == "offline", electricVo.switchVal == 1)
        // Header status: "online" is green, "fault" is red, and any other value, null included, is
        // shown as offline in grey.
        val spannedString = when (electricVo.deviceStatus) {
            "online" -> Pair("正常", Color.parseColor("#06AE57"))
            "fault" -> Pair("故障", Color.parseColor("#FF0000"))
            else -> Pair("离线", Color.parseColor("#8C000000"))
        }
        findViewById<TextView>(R.id.tv_title).text = electricVo.nickName
        // Tiles vary by status: fault shows only daily energy, offline shows dashes everywhere,
        // and any other status fills all four with units %, KW, ℃ and KWh.
        findViewById<ItemListView>(R.id.itemListView).addItemList(arrayListOf<Item>().apply {
            // 故障模式
            if (electricVo.deviceStatus == "fault") {
                findViewById<TextView>(R.id.tv1).text = textString("--", "", "负载量")
                findViewById<TextView>(R.id.tv2).text = textString("--", "", "输出功率")
                findViewById<TextView>(R.id.tv4).text = textString("--", "", "温度")
                findViewById<TextView>(R.id.tv3).text = textString(
                    electricVo.todayPwrConsmptTtl.toString(),
                    "KWh",
                    "日用电量"
                )
            } else if (electricVo.deviceStatus == "offline") {
                findViewById<TextView>(R.id.tv1).text = textString("--", "", "负载量")
                findViewById<TextView>(R.id.tv2).text = textString("--", "", "输出功率")
                findViewById<TextView>(R.id.tv4).text = textString("--", "", "温度")
                findViewById<TextView>(R.id.tv3).text = textString("--", "", "日用电量")
            } else {
                findViewById<TextView>(R.id.tv1).text = textString(
                    electricVo.powerCapacity.toString(),
                    "%",
                    "负载量"
                )
                findViewById<TextView>(R.id.tv2).text = textString(
                    electricVo.power.toString(),
                    "KW",
                    "输出功率"
                )
                findViewById<TextView>(R.id.tv4).text = textString(
                    electricVo.temprature.toString(),
                    "℃",
                    "温度"
                )
                findViewById<TextView>(R.id.tv3).text = textString(
                    electricVo.todayPwrConsmptTtl.toString(),
                    "KWh",
                    "日用电量"
                )
            }


            add(
                Item(
                    tag = "one",
                    title = "设备状态",
                    subTitle = spannedString.first,
                    subTitleColor = spannedString.second
                )
            )
            // The master-switch row exists only when the box is not offline; its tag "two" is how
            // the fault branch below finds it to disable it.
            if (electricVo.deviceStatus != "offline") {
                add(
                    Item(
                        tag = "two",
                        title = "电箱总控",
                        isSwitch = true,
                        switchCompat = electricVo.switchVal == 1,
                        onEnabled = {
                            toast("总控开关已断开，无法远程控制")
                        }
                    ) { _, itemView ->
                        if (this@SubBoxActivity::switchVoX.isInitialized) {
                            // These checks read the electricVo captured when the row was built,
                            // while the command itself uses switchVoX, which holds the switch data
                            // of the latest update.
                            if (electricVo.electricSwitchVo.remoteModeSta == 0) {
                                // The tap has already flipped the switch, so flipping it back
                                // restores the state the device really has before the
                                // manual-protection toast.
                                itemView.itemSwitch.isChecked = !itemView.itemSwitch.isChecked
                                toast("当前回路已开启手动保护，远程控制失效")
                            } else if (electricVo.electricSwitchVo.manualDownBrakeSta == 1) {
                                // Same revert when the breaker was tripped by hand; the dialog
                                // explains that it must be closed on the device before remote
                                // control works again.
                                itemView.itemSwitch.isChecked = !itemView.itemSwitch.isChecked
                                dialgShow()
                            } else {
                                toggleSwitch(switchVoX, itemView.itemSwitch.isChecked)
                            }
                        }
                    }
                )
            }
            // Name row: tapping opens a rename sheet prefilled with the subtitle currently on
            // screen, not the server value.
            add(Item(
                "three",
                "设备名称",
                electricVo.nickName,
                subTitleColor = Color.parseColor("#59000000"),
                isBotton = true,
                isLine = false,
                isClick = true,
                onClick = { _, itemView ->
                    val subtitle = itemView.tvSubtitle.text.toString()
                    MaterialDialog(this@SubBoxActivity, BottomSheet(LayoutMode.WRAP_CONTENT))
                        .apply {
                            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                            customView(
                                R.layout.dialog_reset_name,
                                scrollable = true,
                                noVerticalPadding = true,
                                horizontalPadding = false,
                                dialogWrapContent = true
                            )
                            with(getCustomView()) {
                                findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).apply {
                                    this.text = "重命名"
                                }
                                val etPassword = findViewById<EditText>(R.id.et_password).apply {
                                    this.setText(subtitle)
                                    // Names are capped at 6 characters, with the shared space and
                                    // emoji filters applied as well.
                                    this.filters = arrayOf(
                                        InputFilter.LengthFilter(6),
                                        getInputFilterSpace(),
                                        emojiFilter,
                                    )
                                }
                                // Both buttons use an 800 ms click guard so a double tap cannot
                                // send two renames.
                                findViewById<View>(R.id.tvCancelButton).onClickTip(800) {
                                    dismiss()
                                }
                                findViewById<View>(R.id.tvOkButton).onClickTip(800) {
                                    // The sheet closes right away; the subtitle changes only
                                    // through the callback in resetName.
                                    resetName(etPassword.text.toString(), itemView)
                                    dismiss()
                                }
                            }
                        }.show()
                }
            ))
        })
        // 设置总控禁用状态
        if (electricVo.deviceStatus == "fault") {
            (findViewById<ItemListView>(R.id.itemListView).findByTag("two"))?.let {
                // Turning off switchEnabled on the existing item has no visible effect until the
                // list view is told to redraw.
                it.switchEnabled = false
                findViewById<ItemListView>(R.id.itemListView).notifyDataSetChanged()
            }
        }
    }

    /**
     * Sends the remote gate command for one circuit. Example: isOpen true with circuitId 3 sends
     * {"action":1,"loop_index":3}. The returned result, if any, is observed and its msg is
     * toasted.
     */
    fun toggleSwitch(switchVoX: ElectricSwitchVoX, isOpen: Boolean) {
        viewModel?.doService(
            switchVoX.productKey,
            switchVoX.deviceName,
            "remote_gate_ctr",
            "{\"action\":${if (isOpen) 1 else 0},\"loop_index\":${switchVoX.circuitId}}").let {
            it?.observe(this@SubBoxActivity) {
                it?.let {
                    toast(it.msg)
                }
            }
        }
    }

    /**
     * Renames the whole box using its id and the current account's homeId (empty strings when
     * either is missing); the row subtitle is set from the callback given to response.
     */
    fun resetName(name: String, itemView: ItemView) {
        response(this,
            { itemView.tvSubtitle.text = name },
            block = {
                AliRepository.roomService.setName(
                    virtualDevice?.id ?: "",
                    UserManager.accountInfo.value?.homeId ?: "",
                    name
                )
            })
    }

    /**
     * Renames one circuit of this box; the caller's block receives the new name from the callback
     * given to response.
     */
    fun resetCircuitName(
        circuit: String,
        resetName: String,
        block: (name: String) -> Unit
    ) {
        response(this,
            { block(resetName) },
            block = {
                AliRepository.roomService.editCircuitName(virtualDevice?.id ?: "", circuit, resetName)
            })
    }


    /**
     * Builds a two-line tile text. Example: ("12.5", "KW", "输出功率") becomes "12.5 KW" over " 输出功率",
     * with the value black, bold and 16dp, and the unit and label grey at 12dp. Sizes use
     * dip=true, so they scale with density.
     */
    fun textString(top: String, unit: String, bottom: String): SpannedString {
        val spannableStringBuilder = SpannableStringBuilder()
        val topStart = spannableStringBuilder.length
        spannableStringBuilder.append(top)
        // Each span covers only the text appended just before it; start offsets are taken before
        // appending so ranges never overlap.
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.BLACK), topStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), topStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(16, true), topStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val unitStart = spannableStringBuilder.length
        spannableStringBuilder.append(" $unit")
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#8C000000")), unitStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(12, true), unitStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val bottomStart = spannableStringBuilder.length
        spannableStringBuilder.append("\n $bottom")
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#8C000000")), bottomStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(12, true), bottomStart, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Copies the builder into an immutable SpannedString, so later edits to the builder cannot
        // change text already shown.
        return SpannedString(spannableStringBuilder)
    }

    /**
     * Bottom sheet that explains the manual trip, with a single "got it" button that only
     * dismisses it.
     */
    @Suppress("DEPRECATION")
    fun dialgShow() {
        val html =
            "手动分闸后远程控制暂时失效，请在设备上手动合闸后，即可恢复远程控制功能"
        // The text contains no tags, so fromHtml returns it as plain Spanned text.
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .apply { dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f) }
            .cancelOnTouchOutside(true)
            .cancelable(true).apply {
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                with(getCustomView()) {
                    val divideLine1 =
                        this.findViewById<View>(R.id.view_middle)

                    val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).apply {
                        this.text = "提示"
                    }
                    val tvContent = findViewById<TextView>(R.id.tvContent).apply {
                        this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                        this.text = spanned
                    }
                    val btnCancel = findViewById<TextView>(R.id.tvCancelButton).apply {
                        this.text = "我知道了"
                        this.setTextColor(0xFF1A68D8.toInt())
                        this.typeface = Typeface.DEFAULT_BOLD
                        onClickTip(800) {
                            dismiss()
                        }
                    }
                    val btnOk = findViewById<TextView>(R.id.tvOkButton).apply {
                        this.text = "确定"
                        this.setTextColor(0xFF1A68D8.toInt())
                        this.typeface = Typeface.DEFAULT
                        onClickTip(800) {
                            dismiss()
                        }
                    }
                    // The layout has two buttons; the divider and the OK button are hidden so only
                    // the cancel-styled button remains.
                    divideLine1.visibility = View.GONE
                    btnOk.visibility = View.GONE
                }
            }.show()
    }

    /**
     * Circuit rename sheet, prefilled with the row's current title and using the same 6-character
     * and filter rules as the box rename.
     */
    fun resetCircuitDialog(
        circuit: String,
        text: String,
        block: (name: String) -> Unit
    ) {
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .apply {
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(
                    R.layout.dialog_reset_name,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                with(getCustomView()) {
                    val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).apply {
                        this.text = "重命名"
                    }
                    val etPassword = findViewById<EditText>(R.id.et_password).apply {
                        this.setText(text)
                        this.filters = arrayOf(
                            InputFilter.LengthFilter(6),
                            getInputFilterSpace(),
                            emojiFilter,
                        )
                    }
                    val tvCancel = findViewById<View>(R.id.tvCancelButton).apply {
                        onClickTip(800) {
                            dismiss()
                        }
                    }
                    val tvOk = findViewById<View>(R.id.tvOkButton).apply {
                        onClickTip(800) {
                            // Unlike the box rename, the sheet is dismissed inside the callback
                            // passed to resetCircuitName, not directly after the call.
                            resetCircuitName(circuit, etPassword.text.toString()) {
                                block.invoke(it)
                                dismiss()
                            }
                        }
                    }
                }
            }.show()
    }

    /**
     * Binds one row per branch circuit. Its isOffline and isOpen flags come from the parent box
     * and override the per-row display.
     */
    inner class SubAdapter :
        BaseQuickAdapter<ElectricInfoVo, BaseViewHolder>(R.layout.item_box_huilu) {

        var isOffline = false
        var isOpen = false

        /**
         * Sets both flags together and rebinds every row, because each row's overlay and values
         * depend on them.
         */
        fun isOffline(offline: Boolean, open: Boolean) {
            isOffline = offline
            isOpen = open
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: ElectricInfoVo) {
            // Holders are not returned to the recycle pool, so listeners and visibility set here
            // stay tied to this row's views.
            holder.setIsRecyclable(false)
            val tv_title = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title).apply {
                text = item.nickName
            }
            val sswitch = holder.getView<SwitchCompat>(R.id.sswitch).apply {
                isChecked = item.switchVal == 1
            }
            val circuitId = item.electricSwitchVo.circuitId
            val view_top = holder.getView<View>(R.id.view_top).apply {
                setOnClickListener {
                    toast("总控开关已断开，无法远程控制")
                }
            }
            val tv_status = holder.getView<TextView>(R.id.tv_status)
            val tv_temperature = holder.getView<TextView>(R.id.tv_temperature)
            val tv_humidity = holder.getView<TextView>(R.id.tv_humidity)
            // A faulted circuit shows dashes; otherwise power and temperature are shown, and a
            // null temperature still gets the ℃ unit, giving "-- ℃".
            if (item.deviceStatus == "fault") {
                tv_temperature.text = textString("--", "", "当前功率")
                tv_humidity.text = textString("--", "", "温度")
            } else {
                tv_temperature.text =
                    textString(item.power.toString(), "KW", "当前功率")
                tv_humidity.text =
                    textString((item.temprature ?: "--").toString(), "℃", "温度")
            }
            // A box-level offline state overrides the row: the switch and overlay are hidden,
            // values become dashes, and the status reads offline in red, whatever the circuit's
            // own status is.
            if (isOffline) {
                sswitch.isVisible = false
                view_top.isVisible = false
                tv_temperature.text = textString("--", "", "当前功率")
                tv_humidity.text = textString("--", "", "温度")
                tv_status.text = SpannedString(SpannableStringBuilder().apply {
                    // 主状态 - 红色加粗16sp
                    val statusStart = length
                    append("离线")
                    setSpan(ForegroundColorSpan(Color.RED), statusStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), statusStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(16, true), statusStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // 标签 - 灰色12sp
                    val labelStart = length
                    append("\n 状态")
                    setSpan(ForegroundColorSpan(Color.parseColor("#8C000000")), labelStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(12, true), labelStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
            } else {
                sswitch.isVisible = true
                with(tv_status) {
                    text = SpannedString(SpannableStringBuilder().apply {
                        // 主状态 - 根据不同状态使用不同样式
                        val statusStart = length
                        // A status outside the three cases appends nothing, so the bold and size
                        // spans cover an empty range and only the label line shows.
                        when (item.deviceStatus) {
                            "online" -> {
                                val colorStart = length
                                append("正常")
                                setSpan(ForegroundColorSpan(Color.parseColor("#06AE57")), colorStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            "fault" -> {
                                val colorStart = length
                                append("故障")
                                // Circuit-level fault text is grey here, while the box header uses
                                // red for fault.
                                setSpan(ForegroundColorSpan(Color.parseColor("#8C000000")), colorStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            "offline" -> {
                                val colorStart = length
                                append("离线")
                                setSpan(ForegroundColorSpan(Color.RED), colorStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                        }
                        setSpan(StyleSpan(Typeface.BOLD), statusStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(AbsoluteSizeSpan(16, true), statusStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        // 标签 - 灰色12sp
                        val labelStart = length
                        append("\n 状态")
                        setSpan(ForegroundColorSpan(Color.parseColor("#8C000000")), labelStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(AbsoluteSizeSpan(12, true), labelStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    })
                }
                Log.d("SubAdapter", "convert: ${item.deviceStatus == "online" || !isOpen}")
                // view_top shows when the main switch is off. While it is
                // visible, tapping it shows the main-switch-off toast.
                view_top.isVisible =  !isOpen
            }

            // Same guard order as the master row: remote mode 0 reverts and toasts, a manual trip
            // reverts and shows the dialog, and only otherwise is the command sent with the
            // switch's new checked state.
            sswitch.setOnClickListener {
                if (item.electricSwitchVo.remoteModeSta == 0) {
                    toast("当前回路已开启手动保护，远程控制失效")
                    sswitch.isChecked = !sswitch.isChecked
                } else if (item.electricSwitchVo.manualDownBrakeSta == 1) {
                    sswitch.isChecked = !sswitch.isChecked
                    dialgShow()
                } else {
                    toggleSwitch(item.electricSwitchVo, sswitch.isChecked)
                }
            }
            // Renames the circuit by its circuitId and starts from the title on screen; when the
            // callback runs, the title is set to the new name.
            holder.getView<ImageView>(R.id.iv_rename).setOnClickListener {
                resetCircuitDialog(item.electricSwitchVo.circuitId.toString(), tv_title.text.toString()) {
                    tv_title.text = it
                }
            }
        }
    }
}

// Ignores clicks that arrive within [interval] ms of the last accepted one.
private fun View.onClickTip(interval: Long, action: () -> Unit) {
    // Each view gets its own lastClickTime through the closure; starting at 0 lets the first click
    // through. Example with 800: clicks at 1000 (accepted), 1500 (ignored) and 1800 (accepted,
    // since 800 >= 800), because only accepted clicks move the timestamp.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            action()
        }
    }
}
