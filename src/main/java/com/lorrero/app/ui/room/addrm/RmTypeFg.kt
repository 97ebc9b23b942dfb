/*
 * Shows the room types as a dialog with a four-column grid of 350 by 410 dp. It must be hosted by
 * AddRmAct, because it casts its activity to that class. It follows roomTypes to keep the grid
 * current. Tapping an item stores it in the activity's roomType, marks it selected and closes the
 * dialog.
 */
package com.lorrero.app.ui.room.addrm

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment
import com.qmuiteam.qmui.kotlin.dip

class RmTypeFg : BaseDialogFragment() {

    private lateinit var adapter: RmTypeAdapter

    override fun getLayoutFactor(): IntArray {
        return intArrayOf(dip(350), dip(410))
    }

    override fun initView(mSavedInstanceState: Bundle?, mArguments: Bundle?) {
        val act = activity as AddRmAct
        // Keeps the grid updated if the type query finishes after the dialog opens.
        act.roomTypes.observe(this) {
            adapter.updateAll(it)
        }
        val rv = view!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(requireContext(), 4)
        // Setting roomType triggers AddRmAct's observer, which writes the type label that the add
        // action later checks.
        adapter = RmTypeAdapter(act.roomTypes.value, requireContext()) { v, adapter, data, pos ->
            act.roomType.value = data
            adapter.updateSelectedPos(pos)
            dismiss()
        }
        rv.adapter = adapter
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getViewLayout() = R.layout.dfg_rm_type

}

const val KEY_COLOR = "keyColor"

const val KEY_B = "keyB"
