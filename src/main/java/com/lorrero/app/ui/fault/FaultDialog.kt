/*
 * Shows a bottom-sheet alert for the device faults currently reported, keyed by fault identifier.
 * addFault fetches a fault's details from BedV3Service on an IO coroutine, stores them on the main
 * dispatcher and calls show. show rebuilds the message from every stored fault and decides whether
 * the sheet can be dismissed. removeFault drops an entry and either redisplays or dismisses. Any
 * stored fault with levelNum 1 makes the sheet non-cancelable and hides the cancel button, and
 * confirming then finishes the hosting activity.
 */
package com.lorrero.app.ui.fault

import android.app.Activity
import android.widget.Checkable
import android.widget.TextView
import android.view.View
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.room.bed.BedV3Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onConfirm receives a fresh list of all stored faults each time the confirm button is accepted.
 */
class FaultDialog(context: Activity, var onConfirm: (list: ArrayList<FaultData>) -> Unit = {}) {
    val tvTitle: TextView
    val tvContent: TextView
    val viewMiddle: View
    val tvCancel: TextView
    val tvConfirm: TextView
    val myDialog: MaterialDialog

    init {
        // Colour 0 gives a transparent sheet background with no corner radius, so the custom
        // layout supplies its own look.
        myDialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            dialogBehavior.setBackgroundColor(view, 0, 0f)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
        }
        val customView = myDialog.getCustomView()
        tvTitle = customView.findViewById(com.dranovex.ez.R.id.tvTitle)
        tvContent = customView.findViewById(R.id.tvContent)
        viewMiddle = customView.findViewById(R.id.view_middle)
        tvCancel = customView.findViewById(R.id.tvCancel)
        tvConfirm = customView.findViewById(R.id.tvConfirm)
        tvTitle.text = "故障提示"
        tvCancel.text = "我知道了"
        tvConfirm.text = "查看详情"
        tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // Ignore repeated taps within 800 ms
        tvCancel.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - tvCancel.lastClickTime > 800 || tvCancel is Checkable) {
                tvCancel.lastClickTime = now
                myDialog.dismiss()
            }
        }
        tvConfirm.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - tvConfirm.lastClickTime > 800 || tvConfirm is Checkable) {
                tvConfirm.lastClickTime = now
                // The list follows HashMap iteration order, not the order in which faults were
                // added.
                val list = arrayListOf<FaultData>()
                val levels = arrayListOf<Int>()
                for ((_, fault) in hashMap) {
                    levels.add(fault.levelNum)
                    list.add(fault)
                }
                // The callback runs before the dismiss. Afterwards the activity is also finished
                // if any stored fault is level 1.
                onConfirm(list)
                myDialog.dismiss()
                if (levels.contains(1)) {
                    context.finish()
                }
            }
        }

        // Back key on a non-cancelable dialog closes the activity
        myDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == 4 && !myDialog.cancelable) {
                context.finish()
            }
            // Returning false leaves the key to the dialog, so on a cancelable sheet back closes
            // it normally.
            false
        }
    }

    // This field is declared after init, but it is only read there inside click listeners, which
    // run after construction has finished.
    val hashMap = HashMap<String, FaultData>()
    // show updates this together with the dialog's own cancelable setting.
    var cancelable: Boolean = true
    fun addFault(productName: String, identifier: String) {
        // For a known identifier the sheet is redisplayed without refetching. A request still in
        // flight does not count, so a second call before it returns fetches again.
        if (!hashMap.containsKey(identifier)) {
            GlobalScope.launch(Dispatchers.IO) {
                val create = ServiceCreator.create<BedV3Service>()
                val faultInfo = try {
                    create.faultInfo(productName, identifier)
                } catch (e: Exception) {
                    // On a network or parsing failure nothing is stored and the sheet is not
                    // shown.
                    return@launch
                }
                val data = faultInfo.data
                withContext(Dispatchers.Main.immediate) {
                    // A null data leaves the map unchanged, but show still runs and redisplays the
                    // existing faults, or does nothing if there are none.
                    data?.let { hashMap[identifier] = it }
                    val activity = myDialog.windowContext as? Activity
                    // Showing is skipped while the hosting activity is finishing or destroyed. A
                    // window context that is not an Activity shows anyway.
                    if (activity == null || (!activity.isFinishing && !activity.isDestroyed)) {
                        show()
                    }
                }
            }
        } else {
            show()
        }

    }

    fun removeFault(identifier: String) {
        hashMap.remove(identifier)
        // Removing the last fault dismisses the sheet. Otherwise show recomputes the text and
        // cancelability from the faults that remain.
        if (hashMap.size == 0) {
            dismiss()
        } else {
            show()
        }
    }

    fun show() {
        // With an empty map show does nothing and leaves the sheet as it is.
        if (hashMap.size == 1) {
            val levels = arrayListOf<Int>()
            var code = ""
            var name = ""
            for ((_, fault) in hashMap) {
                levels.add(fault.levelNum)
                code = fault.code
                name = fault.name
            }
            val html = HtmlCompat.fromHtml("当前设备出现故障，故障码:\n【<font color='#FF0000'>${code}</font>】${name}", HtmlCompat.FROM_HTML_MODE_LEGACY)
            tvContent.text = html
            // Level 1 faults cannot be dismissed
            if (levels.contains(1)) {
                cancelable = false
                myDialog.cancelOnTouchOutside(cancelable)
                myDialog.cancelable(cancelable)
                tvCancel.gone
                viewMiddle.gone
            } else {
                cancelable = true
                myDialog.cancelOnTouchOutside(cancelable)
                myDialog.cancelable(cancelable)
                tvCancel.visible
                viewMiddle.visible
            }
            // If the sheet is already open, only its text and cancel state change.
            if (!myDialog.isShowing) {
                myDialog.show()
            }
        } else if (hashMap.size > 1) {
            val sb = StringBuilder()
            val levels = arrayListOf<Int>()
            for ((_, fault) in hashMap) {
                levels.add(fault.levelNum)
                // Each code is wrapped in brackets and followed by a separator. For codes A and B
                // this builds "【A】、【B】、", and the substring below drops the last character,
                // leaving "【A】、【B】".
                sb.append("【").append(fault.code).append("】").append("、")
            }
            if (levels.contains(1)) {
                cancelable = false
                myDialog.cancelOnTouchOutside(cancelable)
                myDialog.cancelable(cancelable)
                tvCancel.gone
                viewMiddle.gone
            } else {
                cancelable = true
                myDialog.cancelOnTouchOutside(cancelable)
                myDialog.cancelable(cancelable)
                tvCancel.visible
                viewMiddle.visible
            }
            tvContent.text = HtmlCompat.fromHtml(
                "当前设备已出现多个故障，故障信息如下：<font color='#FF0000'>${
                    sb.toString().substring(0, sb.length - 1)
                }</font>", HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            if (!myDialog.isShowing) {
                myDialog.show()
            }
        }
    }

    fun dismiss() {
        myDialog.dismiss()
    }
    // This reports the dialog's own state, so it also reflects dismissals by touch outside or
    // back.
    fun isShowing() : Boolean = myDialog.isShowing

}
