package com.lorrero.app.ui.room.alarm.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R
import com.lorrero.app.ui.room.alarm.adapter.DelayTypeAdapter
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment

/**
 * 延时选择器: one row per delay label, the current one highlighted.
 */
class DelaySelectorFg(val callback: ConfirmCallback) : BaseDialogFragment() {

    // Used by the fragment manager when it recreates the dialog; the original callback is not
    // restored, so onCreate closes it.
    constructor() : this(object : ConfirmCallback {
        override fun onConfirm(result: String) {}
    })

    private lateinit var adapter: DelayTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a dialog recreated by the system has saved state, and it has lost its callback.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    companion object {
        // The callback travels through the constructor; only the current label goes into the
        // arguments.
        fun newInstance(selectValue: String, callback: ConfirmCallback): DelaySelectorFg {
            val args = Bundle()
            val fg = DelaySelectorFg(callback)
            args.putString("selectValue", selectValue)
            fg.arguments = args
            return fg
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.fg_delay_selector
    }

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        val selectValue = args?.getString("selectValue") ?: ""
        adapter = DelayTypeAdapter(resources.getStringArray(R.array.human_delay_types), selectValue)
        requireView().findViewById<RecyclerView>(R.id.rvDelay).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DelaySelectorFg.adapter
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(onClickListener)
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvCancel -> dismiss()
            R.id.tvConfirm -> {
                // With no row highlighted the label shown before is passed back unchanged.
                callback.onConfirm(adapter.tvChecked?.text?.toString() ?: arguments?.getString("selectValue") ?: "")
                dismiss()
            }
        }
    }

    /**
     * Receives the chosen delay label, e.g. "30秒" or "1分钟".
     */
    interface ConfirmCallback {
        fun onConfirm(result: String)
    }
}
