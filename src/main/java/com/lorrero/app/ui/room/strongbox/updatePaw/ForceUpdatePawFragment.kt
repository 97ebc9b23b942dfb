/*
 * Screen for forcibly setting a new strongbox password. initView builds one TextWatcher per field
 * from that field's clear and show icons. initListener attaches those watchers along with the
 * clear, show/hide and confirm handlers, so it needs initView to have run first. Confirm trims
 * both fields and hands them to the attribute handler's forceUpdatePaw; on success it shows a tip
 * and pops the back stack twice. Both fields are wiped whenever view state is restored. The
 * verify-fail callback acts only while the fragment is visible.
 */
package com.lorrero.app.ui.room.strongbox.updatePaw

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.utils.SimpleTextWatcher
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class ForceUpdatePawFragment : BaseStrongboxFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_force_update_paw
    }

    /**
     * Set in initView and read in initListener and onDestroyView. Reading it before initView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var newWatcher: SimpleTextWatcher

    private lateinit var confirmWatcher: SimpleTextWatcher

    override fun initView(view: View) {
        super.initView(view)
        val ivNewDelete = requireView().findViewById<ImageView>(R.id.ivNewDelete)
        val ivNewPawShow = requireView().findViewById<ImageView>(R.id.ivNewPawShow)
        newWatcher = TextWatcher(ivNewDelete,ivNewPawShow)
        val ivConfirmDelete = requireView().findViewById<ImageView>(R.id.ivConfirmDelete)
        val ivConfirmShow = requireView().findViewById<ImageView>(R.id.ivConfirmShow)
        confirmWatcher = TextWatcher(ivConfirmDelete,ivConfirmShow)
        // With no attribute handler the layout's default forget tip stays. A handler that is not
        // single-door swaps in the double-strongbox tip.
        requireAttrHandler()?.let {
            if (!it.isSingleDoorControl()) {
                requireView().findViewById<TextView>(R.id.tvForgetTip).text =
                    getString(R.string.double_strongbox_forget_tip)
            }
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<EditText>(R.id.etNewPassword).addTextChangedListener(newWatcher)
        requireView().findViewById<EditText>(R.id.etConfirm).addTextChangedListener(confirmWatcher)
        requireView().findViewById<Button>(R.id.btnConfim).onClick {
            onForceUpdatePawClick()
        }
        requireView().findViewById<ImageView>(R.id.ivNewDelete).onClick {
            requireView().findViewById<EditText>(R.id.etNewPassword).setText("")
        }
        requireView().findViewById<ImageView>(R.id.ivConfirmDelete).onClick {
            requireView().findViewById<EditText>(R.id.etConfirm).setText("")
        }
        requireView().findViewById<ImageView>(R.id.ivNewPawShow).onClick {
            changePasswordShow(
                requireView().findViewById<EditText>(R.id.etNewPassword),
                requireView().findViewById(R.id.ivNewPawShow)
            )
        }
        requireView().findViewById<ImageView>(R.id.ivConfirmShow).onClick {
            changePasswordShow(
                requireView().findViewById<EditText>(R.id.etConfirm),
                requireView().findViewById(R.id.ivConfirmShow)
            )
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the framework restores saved view state, so a password typed before
        // recreation is cleared rather than shown again.
        requireView().findViewById<EditText>(R.id.etNewPassword).setText("")
        requireView().findViewById<EditText>(R.id.etConfirm).setText("")
    }

    override fun onResume() {
        super.onResume()
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the same watcher instances that initListener attached.
        requireView().findViewById<EditText>(R.id.etNewPassword).removeTextChangedListener(newWatcher)
        requireView().findViewById<EditText>(R.id.etConfirm).removeTextChangedListener(confirmWatcher)
    }

    fun onForceUpdatePawClick() {
        val newPassword = requireView().findViewById<EditText>(R.id.etNewPassword).text.trim().toString()
        val confirmPassword = requireView().findViewById<EditText>(R.id.etConfirm).text.trim().toString()
        // The lambda is the success callback. If requireAttrHandler returns null, the click does
        // nothing and no tip appears.
        requireAttrHandler()?.forceUpdatePaw(newPassword, confirmPassword) {
            val updatePasswordSuccess =
                getString(R.string.force_upate_paw_success)
            SnackbarExtUtils.showTipView(updatePasswordSuccess)
            // Two back-stack entries are popped in a row. Each call is queued by the fragment
            // manager and runs asynchronously, not immediately.
            requireActivity().supportFragmentManager.popBackStack()
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    fun showPawVerifyPass() {
        if (!isVisible) {
            return
        }
    }

    /**
     * Results that arrive while the fragment is hidden or not yet shown are dropped without a tip.
     */
    fun showPawVerifyFail() {
        if (!isVisible) {
            return
        }
        val pawVerifyFair =
            getString(R.string.paw_verify_fair)
        SnackbarExtUtils.showTipView(pawVerifyFair)
    }
}
