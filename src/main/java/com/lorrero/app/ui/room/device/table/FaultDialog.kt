/*
 * Wraps a MaterialDialog that lists faults kept in a map from fault code to text, followed by a
 * fixed closing sentence. add and remove change the map and redraw the text straight away, and
 * show opens the dialog only if it is not already open. The confirm button hands the current
 * entries to onConfirm as "code:text" strings and then closes the dialog; cancel just closes it.
 * All views are found in init, so add can be called before show.
 */
package com.lorrero.app.ui.room.device.table

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import java.util.ArrayList
import java.util.HashMap

@Deprecated(message = "please use com.lorrero.app.ui.fault.FaultDialog")
class FaultDialog(context: Context, var onConfirm: (List<String>) -> Unit = {}) {
    // 弹框
    private var dialog: MaterialDialog
    // 弹框内容View
    private var contentView: TextView
    // 确认按钮
    private var confirmView: TextView
    // 取消按钮
    private var cancelView: TextView
    // 故障信息表
    private var hashMap = HashMap<String, String>()

    init {
        val department = MaterialDialog(context)
            .apply { dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f) }
        department.customView(R.layout.dialog_alert_tip, noVerticalPadding = true, dialogWrapContent = false)
        department.maxWidth(R.dimen.dp_311)
        department.getCustomView().let {
            contentView = it.findViewById(R.id.tv_tip_content)
            confirmView = it.findViewById<TextView>(R.id.tv_confirm).apply {
                setOnClickListener {
                    val list = ArrayList<String>()
                    // The list is built from the map at click time, so an empty map gives an empty
                    // list.
                    for (entry in hashMap.entries) {
                        val key = entry.key
                        val value = entry.value
                        list.add("$key:$value")
                    }
                    onConfirm(list)
                    dissmiss()
                }
            }
            cancelView = it.findViewById<TextView>(R.id.tv_cancel).apply {
                setOnClickListener { dissmiss() }
            }
        }
        dialog = department
    }

    // 添加故障信息
    fun add(key: String, value: String) {
        // Adding an existing code replaces its text rather than creating a second line.
        hashMap[key] = value
        setContent()
    }

    // 移除故障信息
    fun remove(key: String) {
        // Removing a code that is absent still redraws, leaving the text unchanged.
        hashMap.remove(key)
        setContent()
    }

    fun setContent() {
        val builder = StringBuilder()
        for (entry in hashMap.entries) {
            val code = entry.key
            val text = entry.value
            // With {"E1":"x"} this produces "E1:x", a newline and then the closing sentence; an
            // empty map shows only the sentence.
            builder.append("$code:$text")
            builder.append("\n")
        }
        builder.append("相关功能已不能使用，请联系售后处理。")
        contentView.text = builder.toString()
    }

    fun show() {
        // The guard makes repeated show calls harmless while the dialog is already open.
        if (!dialog.isShowing) dialog.show()
    }

    fun dissmiss() {
        dialog.dismiss()
    }
}
