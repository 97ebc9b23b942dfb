/*
 * Shows a password-entry dialog for unlocking the strongbox. open creates it, stores the caller's
 * callback and shows it under the class's simple name. initView then wires the password field, its
 * clear and show/hide icons, and the buttons. Unlock trims the text and passes it to the callback
 * without dismissing the dialog itself, so closing it is left to the caller. The forget-password
 * link switches the hosting StrongboxActivity to its forget-password fragment.
 */
package com.lorrero.app.ui.room.strongbox.dialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.lorrero.app.ui.room.strongbox.StrongboxActivity
import com.qmuiteam.qmui.kotlin.onClick

class UnLockDialog : BaseFragmentDialog() {

    /**
     * Assigned by open before show. If the dialog was created without open, unlock falls back to a
     * plain dismiss instead of throwing.
     */
    lateinit var unLockSuccess: (String) -> Unit

    /**
     * Lazy, so contentView is read only when initView adds the watcher, after the layout exists.
     */
    private val textWatcher: BaseStrongboxFragment.TextWatcher by lazy {
        val ivDelete = contentView.findViewById<ImageView>(R.id.ivDelete)
        val ivPawShow = contentView.findViewById<ImageView>(R.id.ivPasswordShow)
        BaseStrongboxFragment.TextWatcher(
            ivDelete,
            ivPawShow
        )
    }

    companion object {
        fun open(fragmentManager: FragmentManager, unLockSuccess: (String) -> Unit): UnLockDialog {
            val unLockDialog = UnLockDialog()
            unLockDialog.unLockSuccess = unLockSuccess
            unLockDialog.show(fragmentManager, UnLockDialog::class.java.simpleName)
            return unLockDialog
        }
    }

    override fun getLayoutIds(): Int {
        return R.layout.dialog_unlock
    }

    override fun initView(contentView: View) {
        // Hidden first and shown only for owners, so other users cannot reach the forget-password
        // screen from here.
        contentView.findViewById<TextView>(R.id.tvUpdatePassword).visibility = View.GONE
        if (UserManager.isOwner()) {
            contentView.findViewById<TextView>(R.id.tvUpdatePassword).visibility = View.VISIBLE
        }
        contentView.findViewById<ImageView>(R.id.ivPasswordShow).onClick {
            BaseStrongboxFragment.changePasswordShow(
                contentView.findViewById(R.id.etPassword),
                contentView.findViewById(R.id.ivPasswordShow)
            )
        }
        contentView.findViewById<ImageView>(R.id.ivDelete).onClick {
            contentView.findViewById<EditText>(R.id.etPassword).setText("")
        }
        contentView.findViewById<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)
        contentView.findViewById<TextView>(R.id.btnCancel).onClick {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.btnUnLock).onClick {
            // Trimmed, so input of only spaces counts as empty and shows the input tip instead of
            // calling back.
            val password = contentView.findViewById<EditText>(R.id.etPassword).text.trim().toString()
            if (TextUtils.isEmpty(password)) {
                SnackbarExtUtils.showTipView(R.string.inputPaw)
                return@onClick
            }
            if (::unLockSuccess.isInitialized) unLockSuccess(password) else dismiss()

        }
        // The host is cast to StrongboxActivity, so showing this dialog from any other activity
        // throws ClassCastException here.
        contentView.findViewById<TextView>(R.id.tvUpdatePassword).onClick {
            (requireActivity() as StrongboxActivity).showForgetPawFragment()
            dismiss()
        }
    }
}
