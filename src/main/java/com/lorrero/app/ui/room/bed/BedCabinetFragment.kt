/*
 * Builds the control screen for a bed cabinet device: a toolbar titled with the device name, a
 * list with a rename row and a fingerprint row, three night-light mode buttons, a night-light time
 * dialog, a drawer-unlock button and a warming switch. Every control sends a request through
 * VirtualDeviceViewModel and shows a message only when that request fails. The screen does not
 * change its state when it sends a request. Instead, the view shows new state when the model's
 * actionData emits a "properties" action, and it reads the current values from the model's
 * hashMap. The fields hold the views and the fault flag that this observer and refreshV2 need
 * after onViewCreated has returned.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.enabledColor
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.toJson
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.numFormat
import com.lorrero.app.R
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemButton
import com.lorrero.app.ui.widget.ItemListView
import com.zyyoona7.wheel.WheelView

class BedCabinetFragment : Fragment() {
    /**
     * Set in onCreateView. Every request method starts with virtualModel?.let, so each one does
     * nothing while this is null.
     */
    var virtualModel: VirtualDeviceViewModel? = null
    /**
     * Night-light mode buttons: itemB5 sends mode 2, itemB6 sends mode 0 and itemB7 sends mode 1.
     * refreshV2 takes its flags in this same order.
     */
    var itemB5: ItemButton? = null
    var itemB6: ItemButton? = null
    var itemB7: ItemButton? = null
    /**
     * Mirrors whether UnlockFaultSta was "1" at the last properties update. While it is true, the
     * fingerprint row shows a tip instead of navigating. It starts false, so the row works until
     * the first update arrives.
     */
    var isFault = false
    /**
     * Kept so the properties observer can find the list's second row, the fingerprint row, and
     * tint it.
     */
    var itemListView: ItemListView? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is obtained before the view is built, so onViewCreated and every request
        // method can reach it.
        virtualModel = Vm(VirtualDeviceViewModel::class.java)
        return inflater.inflate(R.layout.fragment_bed_cabinet, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Held in a local so the rename observer can update the title once a new name is accepted.
        val tvTitle =
            view.findViewById<TextView>(com.dranovex.ez.R.id.tv_title)
        tvTitle.text = virtualModel?.virtualDevice?.name
        // Help text for the explanation dialog. It is parsed once here and reused each time that
        // dialog opens. FROM_HTML_MODE_LEGACY turns the bold, font colour and br tags into spans
        // and line breaks.
        val content = HtmlCompat.fromHtml(
            "<b><font color='#000000'>" + "感应模式： " + "<br></font></b>" + "红外人体感应器检测到有人下床自动打开夜灯，根据自定义时长延时关闭" + "<br>" +
                    "<br>" + "<b><font color='#000000'>" + "常开模式：" + "</font></b>" + "夜灯打开" + "<br>" + "<br>" + "<b><font color='#000000'>" + "常关模式：" + "</font></b>" + "夜灯关闭",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        val list = mutableListOf<Item>()
        // Row 0 shows the current name as its subtitle. Tapping it opens a bottom-sheet dialog
        // that renames the device.
        list.add(Item("head",
            "设备备注名",
            "${virtualModel?.virtualDevice?.name ?: ""}",
            isClick = true,
            isBotton = true,
            onClick = { _, item ->
                val name = virtualModel?.virtualDevice?.name ?: ""
                MaterialDialog(
                    requireContext(),
                    BottomSheet(LayoutMode.WRAP_CONTENT)
                ).apply {
                    // The third argument is the corner radius. With a transparent colour and a
                    // radius of 0, the custom layout alone decides how the sheet looks.
                    dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
                    customView(
                        R.layout.dialog_reset_name,
                        scrollable = true,
                        noVerticalPadding = true,
                        dialogWrapContent = true
                    )
                    // The dialog is captured under its own name because inside getCustomView().run
                    // and the listener objects, this refers to other receivers.
                    val dialog = this
                    getCustomView().run {
                        findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "修改设备备注名"
                        val etPassword = findViewById<EditText>(R.id.et_password)
                        etPassword.setText(name)
                        // Caps the name at 6 characters and adds the two library filters, so input
                        // outside them is dropped as it is typed or pasted.
                        etPassword.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(6),
                            getInputFilterSpace(),
                            emojiFilter
                        )
                        val cancel =
                            findViewById<TextView>(com.dranovex.ez.R.id.btn_cancel)
                        // The debounce used by every button on this screen works like this. A
                        // click is acted on only when more than 800 ms have passed since the last
                        // accepted click on the same view. For example, if a click is accepted at
                        // 1000 ms, a tap at 1500 ms is ignored (500 ms later) and a tap at 1900 ms
                        // is accepted (900 ms later). A view that implements Checkable skips the
                        // wait.
                        cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                //每次点击时记录时间
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - cancel.lastClickTime > 800L || cancel is Checkable
                                ) {
                                    cancel.lastClickTime = currentTimeMillis
                                    dialog.dismiss()
                                }
                            }
                        })
                        val ok =
                            findViewById<TextView>(com.dranovex.ez.R.id.btn_ok)
                        ok.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                //每次点击时记录时间
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - ok.lastClickTime > 800L || ok is Checkable
                                ) {
                                    ok.lastClickTime = currentTimeMillis
                                    // Trimmed, so a name made only of spaces counts as empty and
                                    // shows the prompt instead of being sent.
                                    val newName = etPassword.text.toString().trim()
                                    if (!TextUtils.isEmpty(newName)) {
                                        // The result arrives later through LiveData observed with
                                        // the view lifecycle. It is still handled after the dialog
                                        // is dismissed below, and observation stops when the
                                        // fragment's view is destroyed.
                                        virtualModel?.reNikeName(newName)
                                            ?.observe(viewLifecycleOwner) {
                                                if (it != null) {
                                                    val device =
                                                        virtualModel?.virtualDevice
                                                    // On success the name is changed in three places
                                                    // that must stay in step: the model's device object,
                                                    // this row's subtitle and the toolbar title. On
                                                    // failure the returned message is shown and nothing
                                                    // changes.
                                                    if (it.isOk) {
                                                        device?.name = newName
                                                        item.tvSubtitle.text = newName
                                                        tvTitle.text = newName
                                                    } else {
                                                        SnackbarExtUtils.showTipView(it.msg)
                                                    }
                                                }
                                            }
                                        // The dialog closes right after the request is sent,
                                        // without waiting for the result.
                                        dialog.dismiss()
                                    } else {
                                        // The empty-name tip is attached to the dialog's own view,
                                        // so it appears inside the sheet rather than behind it.
                                        SnackbarExtUtils.with(dialog.getCustomView())
                                            .addDefaultView("请输入指纹备注名")
                                            .show()
                                    }
                                }
                            }
                        })
                    }
                }.show()
            }))
        // Row 1 is fingerprint management. Its position matters, because the properties observer
        // finds it at index 1 to tint it.
        list.add(Item("head", "指纹管理", isClick = true, isBotton = true, onClick = { _, _ ->
            if (isFault) {
                SnackbarExtUtils.showTipView("当前设备因故障无法使用")
            } else {
                // Uses a navigation action, so this fragment must be the action's source in the
                // navigation graph.
                findNavController().navigate(R.id.cabinet_to_fingerprint)
            }
        }))
        itemListView = view.findViewById<ItemListView>(R.id.item)
        itemListView!!.addItemList(list)
        view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar)
            .setNavigationOnClickListener {
                // navigateUp returns false when there is no destination to go back to, for example
                // when this is the graph's start destination. In that case the hosting activity is
                // finished instead.
                if (!findNavController().navigateUp()) {
                    // 执行返回操作
                    requireActivity().finish()
                }
            }
        // The info icon opens a read-only bottom sheet that shows the night-light help text.
        view.findViewById<View>(R.id.cl4_iv_explain).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                //每次点击时记录时间
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - v!!.lastClickTime > 800L || v is Checkable
                ) {
                    v.lastClickTime = currentTimeMillis
                    requireContext().let {
                        val dialog = MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                            dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
                            // Both touching outside the sheet and pressing back close it, in
                            // addition to the single button.
                            cancelOnTouchOutside(true)
                            cancelable(true)
                            customView(
                                R.layout.dialog_bottom_confirm,
                                scrollable = true,
                                noVerticalPadding = true,
                                dialogWrapContent = true
                            )
                            getCustomView().run {
                                findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "夜灯"
                                val tvContent = findViewById<TextView>(R.id.tvContent)
                                // Aligns the help lines to the start edge, whatever alignment the
                                // shared confirm layout sets.
                                tvContent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                                tvContent.text = content
                                val cancel =
                                    findViewById<TextView>(com.dranovex.ez.R.id.btn_cancel)
                                // The cancel button is relabelled and restyled, because it is the
                                // only button left visible in this sheet.
                                cancel.text = "知道了"
                                cancel.setTextColor(-0xe59728)
                                cancel.typeface = Typeface.DEFAULT_BOLD
                                cancel.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(V: View?) {
                                        //每次点击时记录时间
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (currentTimeMillis - cancel.lastClickTime > 800L || cancel is Checkable
                                        ) {
                                            cancel.lastClickTime = currentTimeMillis
                                            dismiss()
                                        }
                                    }
                                })
                                val viewMiddle = findViewById<View>(R.id.view_middle)
                                val ok =
                                    findViewById<TextView>(com.dranovex.ez.R.id.btn_ok)
                                ok.text = "确定"
                                ok.setTextColor(-0xe59728)
                                ok.typeface = Typeface.DEFAULT
                                ok.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(V: View?) {
                                        //每次点击时记录时间
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (currentTimeMillis - ok.lastClickTime > 800L || ok is Checkable
                                        ) {
                                            ok.lastClickTime = currentTimeMillis
                                            dismiss()
                                        }
                                    }
                                })
                                // The shared confirm layout has two buttons and a middle view.
                                // Hiding the ok button and the middle view leaves one acknowledge
                                // button, and the ok listener above cannot be reached while that
                                // button stays gone.
                                viewMiddle.visibility = View.GONE
                                ok.visibility = View.GONE
                            }
                        }
                        dialog.show()
                    }

                }
            }
        })
        // itemB5 has a secondary click area, subClick, that opens the night-light time dialog. Its
        // main area selects mode 2.
        itemB5 = view.findViewById(R.id.cl4_item5)
        itemB5?.subClick?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //每次点击时记录时间
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.lastClickTime > 800L || it is Checkable
                    ) {
                        it.lastClickTime = currentTimeMillis
                        // The stored delay is a string in hashMap. A missing key leaves delay
                        // null, and a value that is present but not a number makes parseInt throw.
                        val delay =
                            virtualModel?.hashMap?.get("LtDelayCloseTime")?.let {
                                Integer.parseInt(
                                    it
                                )
                            }
                        virtualModel?.let {
                            MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT))
                                .apply {
                                    dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
                                    customView(
                                        R.layout.dialog_time_setting,
                                        scrollable = true,
                                        noVerticalPadding = true,
                                        dialogWrapContent = true
                                    )
                                    // Start and end are read as HHmm strings and default to "0000"
                                    // when absent. For example, "0730" gives hour 7 and minute 30.
                                    // Each string needs two hour digits followed by minute digits,
                                    // or parsing throws.
                                    val startTime =
                                        it.hashMap["LtAutoModeStartTime"] ?: "0000"
                                    val endTime = it.hashMap["LtAutoModeEndTime"] ?: "0000"
                                    // A missing delay becomes 0, which the wheel5 selection below
                                    // moves to its first entry.
                                    val defInternalMin = delay ?: 0
                                    val startH = Integer.parseInt(startTime.substring(0, 2))
                                    val endH = Integer.parseInt(endTime.substring(0, 2))
                                    val startM = Integer.parseInt(startTime.substring(2))
                                    val endM = Integer.parseInt(endTime.substring(2))

                                    getCustomView().run {
                                        val wheelView1 = findViewById<WheelView<String>>(R.id.wheel1)
                                        val wheel1 = ArrayList<String>()
                                        // The hour wheels list 0 to 23 and the minute wheels list
                                        // 0 to 59, so a wheel's position equals its value. This
                                        // lets the parsed numbers serve directly as positions and
                                        // be read back as values on confirm.
                                        for (i in 0 until 24) {
                                            wheel1.add("${i.numFormat}时")
                                        }
                                        wheelView1.setData(wheel1)
                                        wheelView1.setSelectedItemPosition(startH)

                                        val wheelView2 = findViewById<WheelView<String>>(R.id.wheel2)
                                        val wheel2 = ArrayList<String>()
                                        for (i in 0 until 60) {
                                            wheel2.add("${i.numFormat}分")
                                        }
                                        wheelView2.setData(wheel2)
                                        wheelView2.setSelectedItemPosition(startM)

                                        val wheelView3 = findViewById<WheelView<String>>(R.id.wheel3)
                                        val wheel3 = ArrayList<String>()
                                        for (i in 0 until 24) {
                                            wheel3.add("${i.numFormat}时")
                                        }
                                        wheelView3.setData(wheel3)
                                        wheelView3.setSelectedItemPosition(endH)

                                        val wheelView4 = findViewById<WheelView<String>>(R.id.wheel4)
                                        val wheel4 = ArrayList<String>()
                                        for (i in 0 until 60) {
                                            wheel4.add("${i.numFormat}分")
                                        }
                                        wheelView4.setData(wheel4)
                                        wheelView4.setSelectedItemPosition(endM)

                                        val wheelView5 = findViewById<WheelView<String>>(R.id.wheel5)
                                        val wheel5 = ArrayList<String>()
                                        // The delay wheel lists 1 to 30 minutes, so a position is
                                        // the number of minutes minus 1.
                                        for (i in 1 until 31) {
                                            wheel5.add("${i.numFormat}分")
                                        }
                                        wheelView5.setData(wheel5)
                                        // Maps the stored delay to a wheel position. Above 29 goes
                                        // to the last entry (30 minutes), 0 or 1 goes to the first
                                        // entry (1 minute), and any other value goes to minutes
                                        // minus 1. For example, 10 selects position 9, shown as
                                        // 10, and 45 selects position 29, shown as 30.
                                        wheelView5.setSelectedItemPosition(if (defInternalMin > 29) 29 else (defInternalMin - 1).coerceAtLeast(0))
                                        val cancel =
                                            findViewById<TextView>(com.dranovex.ez.R.id.tv_cancel)
                                        cancel.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                //每次点击时记录时间
                                                val currentTimeMillis = System.currentTimeMillis()
                                                if (currentTimeMillis - cancel.lastClickTime > 800L || cancel is Checkable
                                                ) {
                                                    cancel.lastClickTime = currentTimeMillis
                                                    dismiss()
                                                }
                                            }
                                        })
                                        val ok =
                                            findViewById<TextView>(com.dranovex.ez.R.id.tv_ok)
                                        ok.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                //每次点击时记录时间
                                                val currentTimeMillis = System.currentTimeMillis()
                                                if (currentTimeMillis - ok.lastClickTime > 800L || ok is Checkable
                                                ) {
                                                    ok.lastClickTime = currentTimeMillis
                                                    // Start and end join numFormat of the hour position
                                                    // and of the minute position, in the same
                                                    // hour-then-minute order the stored values were
                                                    // parsed in. The delay position gets 1 added, so
                                                    // position 9 sends 10 minutes.
                                                    setLtAutoParam(
                                                        "${wheelView1.selectedItemPosition.numFormat}${wheelView2.selectedItemPosition.numFormat}",
                                                        "${wheelView3.selectedItemPosition.numFormat}${wheelView4.selectedItemPosition.numFormat}",
                                                        wheelView5.selectedItemPosition + 1,
                                                    )
                                                    // Closes without waiting for the result. The wheels
                                                    // show the new values next time only if a later
                                                    // properties update has changed hashMap.
                                                    dismiss()
                                                }
                                            }
                                        })
                                    }
                                }.show()
                        }
                    }
                }
            })
        }
        // The main area of itemB5 requests mode 2. The highlight does not change here; it follows
        // the next properties update through refreshV2.
        itemB5?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //每次点击时记录时间
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - itemB5?.lastClickTime!! > 800L || (itemB5 as View?) is Checkable
                ) {
                    itemB5?.lastClickTime = currentTimeMillis
                    setLightWorkMode(2)
                }
            }
        })
        // Requests mode 0. Its highlight also waits for the properties update.
        itemB6 = view.findViewById(R.id.cl4_item6)
        itemB6?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //每次点击时记录时间
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - itemB6?.lastClickTime!! > 800L || (itemB6 as View?) is Checkable
                ) {
                    itemB6?.lastClickTime = currentTimeMillis
                    setLightWorkMode(0)
                }
            }
        })
        // Requests mode 1. Its highlight also waits for the properties update.
        itemB7 = view.findViewById(R.id.cl4_item7)
        itemB7?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //每次点击时记录时间
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - itemB7?.lastClickTime!! > 800L || (itemB7 as View?) is Checkable
                ) {
                    itemB7?.lastClickTime = currentTimeMillis
                    setLightWorkMode(1)
                }
            }
        })
        // This frame starts the remote drawer unlock. remoteUnlockDrawer sends a request only
        // while the drawer state is "0".
        view.findViewById<FrameLayout>(R.id.fl_add_timing)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //每次点击时记录时间
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - v!!.lastClickTime > 800L || v is Checkable
                    ) {
                        v.lastClickTime = currentTimeMillis
                        remoteUnlockDrawer()
                    }

                }
            })
        val switch1 = view.findViewById<SwitchCompat>(R.id.cl_switch)
        switch1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //每次点击时记录时间
                val currentTimeMillis = System.currentTimeMillis()
                // SwitchCompat implements Checkable, so this check always passes and every click
                // is sent. The switch has already toggled before onClick runs, so isChecked is the
                // newly requested state.
                if (currentTimeMillis - switch1.lastClickTime > 800L || switch1 is Checkable
                ) {
                    switch1.lastClickTime = currentTimeMillis
                    setWarmSta(switch1.isChecked)
                }
            }
        })
        val tvLock = view.findViewById<TextView>(R.id.cl_lock)
        // The central refresh. Each "properties" action redraws the mode selection, the switch and
        // the fault state from hashMap, whichever property changed. action.data must be a String
        // naming the changed property, and here it is only compared with DrawerSta.
        virtualModel?.actionData?.observe(viewLifecycleOwner) { action ->
            if (action.action == "properties") {
                val property = action.data as String
                virtualModel?.let { model ->
                    model.hashMap["LightWorkMode"]?.let { LightWorkMode ->
                        when (LightWorkMode) {
                            "0" -> {
                                // LightWorkMode values map to buttons as "0" to itemB6, "1" to
                                // itemB7 and "2" to itemB5, matching the values their clicks send.
                                // Any other value, or a missing key, leaves the selection as it
                                // was.
                                refreshV2(arrayOf(false, true, false))
                            }

                            "1" -> {
                                refreshV2(arrayOf(false, false, true))
                            }

                            "2" -> {
                                refreshV2(arrayOf(true, false, false))
                            }
                        }
                    }
                    // Overwrites the switch with the device's reported state. A switch toggled
                    // locally flips back unless ChargeWarmSta is "1" here, and a missing key reads
                    // as off.
                    switch1.isChecked = model.hashMap["ChargeWarmSta"] == "1"
                    // Only "1" counts as a fault, and any other value clears it. If the key is
                    // missing, isFault keeps its previous value.
                    model.hashMap["UnlockFaultSta"]?.run {
                        when (this) {
                            "1" -> {
                                isFault = true
                                // findViewByPosition returns null when row 1 is not laid out. In
                                // that case only the flag changes and the row keeps its old tint.
                                itemListView?.findViewById<RecyclerView>(R.id.item_list)?.layoutManager?.findViewByPosition(1)?.let {
                                    it.enabledColor(false)
                                }
                            }
                            else -> {
                                isFault = false
                                itemListView?.findViewById<RecyclerView>(R.id.item_list)?.layoutManager?.findViewByPosition(1)?.let {
                                    it.enabledColor(true)
                                }
                            }
                        }
                    }
                    // Label, icon and tip change only when the changed property is DrawerSta, so
                    // the unlocked tip appears once per drawer change rather than on every
                    // property update.
                    if (property == "DrawerSta") {
                        model.hashMap["DrawerSta"]?.run {
                            when (this) {
                                "0" -> {
                                    // "0" is the locked state: the label offers remote unlock with
                                    // the closed-lock icon. Any other value shows the open-lock
                                    // icon, the same split that remoteUnlockDrawer tests.
                                    tvLock.text = "  远程开锁"
                                    tvLock.setCompoundDrawablesWithIntrinsicBounds(
                                        resources.getDrawable(R.drawable.icon_close_lock),
                                        null,
                                        null,
                                        null
                                    )
                                }
                                else -> {
                                    tvLock.text = "  已开锁"
                                    SnackbarExtUtils.showTipView("已经开锁了")
                                    tvLock.setCompoundDrawablesWithIntrinsicBounds(
                                        resources.getDrawable(R.drawable.icon_open_lock),
                                        null,
                                        null,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each mode button's selected state and subtitle from the array, in the order itemB5,
     * itemB6, itemB7. The array needs at least three entries, and every call from the observer
     * passes exactly one true.
     */
    fun refreshV2(array: Array<Boolean>) {
        itemB5?.apply {
            isSelected = array[0]
            isSubtitle(array[0])
        }
        itemB6?.apply {
            isSelected = array[1]
            isSubtitle(array[1])
        }
        itemB7?.apply {
            isSelected = array[2]
            isSubtitle(array[2])
        }
    }

    /**
     * Writes {"LightWorkMode":n} as a device property, using an empty product key and device name
     * when no device is set. The buttons are not updated here.
     */
    fun setLightWorkMode(lightMode: Int) {
        virtualModel?.let { model ->
            model.doDeviceProperty(
                model.virtualDevice?.productKey ?: "",
                model.virtualDevice?.deviceName ?: "",
                "{\"LightWorkMode\":${lightMode}}"
            ).observe(viewLifecycleOwner) {
                // A null result is ignored. A result whose ok() is false shows its message.
                if (it != null) {
                    if (!it.ok()) {
                        SnackbarExtUtils.showTipView(it.msg)
                    }
                }
            }
        }
    }

    /**
     * Sends the RemoteUnlockDrawer service with empty parameters only while DrawerSta is "0". Any
     * other value shows the already-unlocked tip, and a missing key does nothing.
     */
    fun remoteUnlockDrawer() {
        virtualModel?.let { model ->
            model.hashMap["DrawerSta"]?.run {
                when (this) {
                    "0" -> {
                        model.doService(
                            model.virtualDevice?.productKey ?: "",
                            model.virtualDevice?.deviceName ?: "",
                            "RemoteUnlockDrawer",
                            "{}"
                        ).observe(viewLifecycleOwner) {
                            if (it != null) {
                                if (!it.ok()) {
                                    SnackbarExtUtils.showTipView(it.msg)
                                }
                            }
                        }
                    }
                    else -> {
                        SnackbarExtUtils.showTipView("已经开锁了")
                    }
                }
            }
        }
    }

    /**
     * Sends LtAutoParamSet with the map serialised by toJson. StartTime and EndTime go as strings,
     * and AutoCloseTime goes as an integer, so a delay of 10 is sent as the number 10.
     */
    fun setLtAutoParam(start: String, end: String, delay: Int) {
        virtualModel?.let { model ->
            model.doService(
                model.virtualDevice?.productKey ?: "",
                model.virtualDevice?.deviceName ?: "",
                "LtAutoParamSet",
                hashMapOf(
                    "StartTime" to start,
                    "EndTime" to end,
                    "AutoCloseTime" to delay
                ).toJson()
            ).observe(viewLifecycleOwner) {
                if (it != null) {
                    if (!it.ok()) {
                        SnackbarExtUtils.showTipView(it.msg)
                    }
                }
            }
        }
    }

    /**
     * Sends ChargeWarmCtr with Action set to 1 for on and 0 for off. The JSON is built by string
     * concatenation, so true gives {"Action":1}.
     */
    fun setWarmSta(isOpen: Boolean) {
        virtualModel?.let { model ->
            model.doService(
                model.virtualDevice?.productKey ?: "",
                model.virtualDevice?.deviceName ?: "",
                "ChargeWarmCtr",
                "{" +
                        "\"Action\":${if (isOpen) 1 else 0}" +
                        "}"
            ).observe(viewLifecycleOwner) {
                if (it != null) {
                    // Only failures show a message, and a success stays silent.
                    if (!it.ok()) {
                        SnackbarExtUtils.showTipView(it.msg)
                    }
                }
            }
        }
    }
}
