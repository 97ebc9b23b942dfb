/*
 * Changes a strongbox password using three fields: old password, new password and confirmation.
 * Each field has its own watcher, clear icon and show-password icon. Watchers are built in
 * initView and attached in initListener, so that order is required. The confirm button sends all
 * three trimmed values to the attribute handler. The handler's answer comes back through
 * showPawVerifyPass or showPawVerifyFail, and each one acts only while the fragment is visible.
 */
package com.lorrero.app.ui.room.strongbox.updatePaw

import android.os.Bundle
import android.view.View
import cn.calterix.base.utils.SimpleTextWatcher
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.fragment_update_paw.view.*

class UpdatePawFragment : BaseStrongboxFragment() {
    // Lateinit, so reading any of these three watchers before initView assigns them throws.
    private lateinit var oldWatcher: SimpleTextWatcher
    private lateinit var newWatcher: SimpleTextWatcher
    private lateinit var confirmWatcher: SimpleTextWatcher
    override fun getLayoutId(): Int = R.layout.fragment_update_paw
    override fun initView(view: View) {
        super.initView(view)
        // Each watcher gets that field's clear icon and show-password icon.
        oldWatcher = TextWatcher(requireView().ivOldDelete, requireView().ivOldPasswordShow)
        newWatcher = TextWatcher(requireView().ivNewDelete, requireView().ivNewPawShow)
        confirmWatcher = TextWatcher(requireView().ivConfirmDelete, requireView().ivConfirmShow)
        requireAttrHandler()?.let {
            // The double-strongbox tip replaces the layout's default only when the handler reports
            // more than single-door control.
            if(!it.isSingleDoorControl()){
                requireView().tvForgetTip.text = getString(R.string.double_strongbox_update_paw_tip)
            }
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        // Watchers are attached here, after initView has built them.
        requireView().etOldPaw.addTextChangedListener(oldWatcher)
        requireView().etNewPaw.addTextChangedListener(newWatcher)
        requireView().etConfirmNew.addTextChangedListener(confirmWatcher)
        requireView().btnConfirm.onClick {
            onUpdatePawClick()
        }
        requireView().ivOldDelete.onClick {
            requireView().etOldPaw.setText("")
        }
        requireView().ivNewDelete.onClick {
            requireView().etNewPaw.setText("")
        }
        requireView().ivConfirmDelete.onClick {
            requireView().etConfirmNew.setText("")
        }
        requireView().ivOldPasswordShow.onClick {
            // The icon is passed along with the field, so a single helper serves all three fields.
            changePasswordShow(requireView().etOldPaw, requireView().ivOldPasswordShow)
        }
        requireView().ivNewPawShow.onClick {
            changePasswordShow(requireView().etNewPaw, requireView().ivNewPawShow)
        }
        requireView().ivConfirmShow.onClick {
            changePasswordShow(requireView().etConfirmNew, requireView().ivConfirmShow)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Clears all three fields after state restore, so no password text is brought back after
        // recreation.
        requireView().etOldPaw.setText("")
        requireView().etNewPaw.setText("")
        requireView().etConfirmNew.setText("")
    }


    override fun onResume() {
        super.onResume()
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the watchers that initListener attached, so they stay off the destroyed view's
        // fields.
        requireView().etOldPaw.removeTextChangedListener(oldWatcher)
        requireView().etNewPaw.removeTextChangedListener(newWatcher)
        requireView().etConfirmNew.removeTextChangedListener(confirmWatcher)
    }

    fun onUpdatePawClick() {
        val oldPaw = requireView().etOldPaw.text.trim().toString()
        val newPaw = requireView().etNewPaw.text.trim().toString()
        val confirm = requireView().etConfirmNew.text.trim().toString()
        // All three values go to the handler unchecked, and any length or match check is left to
        // the handler. Nothing happens when the handler is null.
        requireAttrHandler()?.updatePaw(oldPaw, newPaw, confirm)
    }

    fun showPawVerifyPass(){
        // Result callbacks are ignored while the fragment is hidden. On success it shows a tip and
        // pops the back stack to leave this screen.
        if(isVisible){
            SnackbarExtUtils.showTipView(getString(R.string.upate_paw_success))
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    fun showPawVerifyFail(){
        if(isVisible){
            // On failure the fields are left as typed so the user can correct them.
            SnackbarExtUtils.showTipView(getString(R.string.paw_verify_fair))
        }
    }

}
