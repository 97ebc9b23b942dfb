/*
 * Shows the password-entry panel of a strongbox screen. The trimmed input goes to the attribute
 * handler for verification, while the update, forget and clear-cache actions go to the parent
 * StrongboxFragment. Listeners are wired in initListener, and the one text watcher added there is
 * removed again in onDestroyView.
 */
package com.lorrero.app.ui.room.strongbox.controlUI

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.lorrero.app.ui.room.strongbox.StrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick

class InputPawFragment : BaseStrongboxFragment(){

    /**
     * Lazy, so the views already exist when it is first built. The same instance is reused, so
     * removeTextChangedListener detaches exactly the watcher that was added.
     */
    private val textWatcher by lazy{
        TextWatcher(requireView().findViewById<ImageView>(com.lorrero.app.R.id.ivDelete),
            requireView().findViewById<ImageView>(com.lorrero.app.R.id.ivPasswordShow))
    }

    override fun getLayoutId(): Int = com.lorrero.app.R.layout.fragment_control_input_paw

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<TextView>(com.lorrero.app.R.id.tvUpdatePassword).onClick {
            requireParentStrongboxFragment().showUpdatePawFragment()
        }

        requireView().findViewById<TextView>(com.lorrero.app.R.id.tvForget).onClick {
            requireParentStrongboxFragment().showForgetPawFragment()
        }

        requireView().findViewById<ImageView>(com.lorrero.app.R.id.ivPasswordShow).onClick {
            BaseStrongboxFragment.changePasswordShow(requireView().findViewById<EditText>(com.lorrero.app.R.id.etPassword),
                requireView().findViewById<ImageView>(com.lorrero.app.R.id.ivPasswordShow))
        }

        // The delete icon asks the parent to clear its cached password; the text in the field is
        // left as it is.
        requireView().findViewById<ImageView>(com.lorrero.app.R.id.ivDelete).onClick {
            requireParentStrongboxFragment().clearCachePassword()
        }

        requireView().findViewById<EditText>(com.lorrero.app.R.id.etPassword)
            .addTextChangedListener(textWatcher)

        // Password update / forget options are only shown to the owner
        requireView().findViewById<LinearLayout>(com.lorrero.app.R.id.linearLayoutPaw).visibility = View.GONE
        if(UserManager.isOwner()){
            requireView().findViewById<LinearLayout>(com.lorrero.app.R.id.linearLayoutPaw).visibility = View.VISIBLE
        }
        requireView().findViewById<Button>(com.lorrero.app.R.id.btnConfirm).onClick {
            val pw = requireView().findViewById<EditText>(com.lorrero.app.R.id.etPassword).text.trim().toString()
            // Surrounding whitespace is dropped, so "  1234 " is verified as "1234". If
            // requireAttrHandler returns null, the tap does nothing.
            requireAttrHandler()?.verifyUsePassword(pw)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<EditText>(com.lorrero.app.R.id.etPassword)
            .removeTextChangedListener(textWatcher)
    }

    private fun requireParentStrongboxFragment() : StrongboxFragment {
        // Throws a cast exception if this fragment is not hosted inside a StrongboxFragment.
        return parentFragment as StrongboxFragment
    }

    /**
     * Empties only the entry field and leaves the parent's cached password untouched.
     */
    fun clearInputPassword() {
        requireView().findViewById<EditText>(R.id.etPassword)?.setText("")
    }
}
