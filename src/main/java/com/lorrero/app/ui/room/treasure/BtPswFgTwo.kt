/*
 * Shows a password dialog that sends the entered password to one of two door calls, chosen by the
 * Bundle flag set in newInst. The confirm button and the keyboard's done or enter key both run
 * doTheAction. doTheAction rejects input that is not exactly six characters long. Otherwise it
 * calls the BtServiceContainer captured in onAttach, hides the keyboard and dismisses the dialog.
 */
package com.lorrero.app.ui.room.treasure

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.treasure.base.BaseDialogFg
import com.lorrero.app.ui.room.treasure.base.ClearEditText

import kotlinx.android.synthetic.main.fg_bt_psw.*

const val KEY_CLICK_TYPE = "keyClickType"

class BtPswFgTwo : BaseDialogFg(), View.OnClickListener {

    companion object {
        /**
         * Pass true for the left-door call; doTheAction reads the flag back and treats a missing
         * flag as false.
         */
        fun newInst(isLeft: Boolean): BtPswFgTwo {
            val fg = BtPswFgTwo()
            val b = Bundle()
            b.putBoolean(KEY_CLICK_TYPE, isLeft)
            fg.arguments = b
            return fg
        }
    }

    private lateinit var act: BtServiceContainer

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BtServiceContainer) act = context
    }


    override fun getLayout(): Int = R.layout.fg_bt_psw

    override fun initView(args: Bundle?) {
        setupView()
    }

    private fun setupView() {
        tvSure.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        etPsw.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                // A hardware enter key sends both a down and an up event, so acting only on
                // ACTION_DOWN, or on an IME action with no event, runs the action once per press.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) doTheAction()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        etPsw.requestFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> dismiss()
            R.id.tvSure -> doTheAction()
        }
    }

    private fun doTheAction() {
        val psw = etPsw.text?.toString() ?: ""
        // Only the length is checked: "12345" shows a tip and keeps the dialog open, while
        // "123456" goes on to the door call.
        if (psw.length != 6) {
            SnackbarExtUtils.showTipView("请输入6位有效密码！")
            return
        }
        arguments?.let {
            it.getBoolean(KEY_CLICK_TYPE, false).apply {
                if (this) act.operateLDoorByBt(psw)
                else act.operateRDoorByBt(psw)
            }
        }
        hiddenKeyboard(requireActivity(), etPsw)
        dismiss()
    }

    private fun hiddenKeyboard(context: Context, editView: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            hideSoftInputFromWindow(editView.windowToken, 0)
        }
    }
}
