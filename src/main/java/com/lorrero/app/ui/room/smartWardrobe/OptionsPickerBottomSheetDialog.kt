package com.lorrero.app.ui.room.smartWardrobe

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrero.app.R
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

/**
 * Bottom sheet of options. Type_SELECT_1 (default): a tap picks one option and closes the sheet.
 * Type_SELECT_2: options are ticked and the confirm button hands over the ticked ones. With
 * showSelected, a single pick sheet shows which options are on.
 * The picker gets (index, option, ticked options).
 */
class OptionsPickerBottomSheetDialog(
    context: Context,
    private val options: List<SelectorItem>,
    private val type: Int = Type_SELECT_1,
    private val showSelected: Boolean = type == Type_SELECT_2
) : BottomSheetDialog(context) {

    companion object {
        const val Type_SELECT_1 = 1
        const val Type_SELECT_2 = 2
    }

    constructor(context: Context, options: List<SelectorItem>, showSelected: Boolean) :
            this(context, options, Type_SELECT_1, showSelected)

    private var picker: ((Int, SelectorItem, List<SelectorItem>) -> Unit)? = null
    private var selectedItem: SelectorItem? = null
    private val ticked = options.filter { it.isSelected }.toMutableList()

    fun setOnOptionPicker(picker: (Int, SelectorItem, List<SelectorItem>) -> Unit): OptionsPickerBottomSheetDialog {
        this.picker = picker
        return this
    }

    fun setSelectedItem(item: SelectorItem?): OptionsPickerBottomSheetDialog {
        selectedItem = item
        return this
    }

    override fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_options_picker, null)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = OptionAdapter()
        }
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            visibility = if (type == Type_SELECT_2) View.VISIBLE else View.GONE
            setOnClickListener {
                if (ticked.isNotEmpty()) picker?.invoke(options.indexOf(ticked[0]), ticked[0], ticked.toList())
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        setContentView(view)
        super.show()
    }

    private inner class OptionAdapter : RecyclerView.Adapter<OptionAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_options_picker, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = options[position]
            holder.name.text = item.attrName
            holder.itemView.isEnabled = item.isEnable
            holder.itemView.isSelected = when {
                type == Type_SELECT_2 -> item in ticked
                showSelected -> item.isSelected
                else -> item == selectedItem
            }
            holder.itemView.setOnClickListener {
                if (!item.isEnable) return@setOnClickListener
                if (type == Type_SELECT_2) {
                    if (item in ticked) ticked.remove(item) else ticked.add(item)
                    notifyItemChanged(position)
                } else {
                    picker?.invoke(position, item, listOf(item))
                    dismiss()
                }
            }
        }

        override fun getItemCount() = options.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.tvName)
        }
    }
}
