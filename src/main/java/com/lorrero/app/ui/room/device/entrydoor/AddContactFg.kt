/*
 * Shows a small dialog over FingerPrintDetailAct with three choices: find an existing contact,
 * create a new one, or cancel. The first two open their activity with the host activity's device
 * and then close the dialog. showFg passes the trigger time in the arguments under KEY_TT.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment
import com.qmuiteam.qmui.kotlin.dip

class AddContactFg : BaseDialogFragment() {
    override fun getViewLayout(): Int = R.layout.dfg_add_contact

    lateinit var act: FingerPrintDetailAct

    override fun getLayoutFactor(): IntArray = intArrayOf(dip(350), dip(250))

    companion object {
        fun showFg(triggerTime: String, fm: FragmentManager) {
            val fg = AddContactFg()
            val bundle = Bundle()
            bundle.putString(KEY_TT, triggerTime)
            fg.arguments = bundle
            fg.show(fm, AddContactFg::class.java.simpleName)
        }
    }


    override fun initView(savedInstanceState: Bundle?, arguments: Bundle?) {
        // Casts the host, so showing this dialog from any other activity throws
        // ClassCastException.
        act = activity as FingerPrintDetailAct
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            SelectContactAct.startAct(requireActivity(), act.device!!)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCreate).setOnClickListener {
            CreateContactAct.startAct(requireContext(), act.device!!)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }
}

const val KEY_TT = "keyTriggerTime"
