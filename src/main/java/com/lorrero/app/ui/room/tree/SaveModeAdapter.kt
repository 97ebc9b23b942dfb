/*
 * Lists light modes in the save dialog and tracks the user's pick through each bean's isSelected
 * flag. Tapping a row clears the flag on every other bean, sets it on the tapped one and redraws
 * that row; while locking is on, the first four rows refuse the tap. SaveModeDialog reads the
 * result with getSelectedItem and getSelectedIndex, which share one precedence and so agree on the
 * item.
 */
package com.lorrero.app.ui.room.tree

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import java.util.ArrayList

class SaveModeAdapter(
    var isLockPartMode: Boolean,
    var lightModeList: ArrayList<LightModeBean>
) : RecyclerView.Adapter<SaveModeAdapter.SaveModeAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaveModeAdapterViewHolder {
        val view = View.inflate(parent.context, R.layout.item_mode_save, null)
        return SaveModeAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: SaveModeAdapterViewHolder, position: Int) {
        val itemData = lightModeList[position]
        holder.bind(itemData)
    }

    override fun getItemCount(): Int {
        return lightModeList.size
    }

    /**
     * Clears every other selected bean and refreshes only those rows. The tapped row is redrawn by
     * its own holder's bindSelectState right after, so it is not notified here.
     */
    internal fun changeItemSelected(itemData: LightModeBean) {
        lightModeList.forEachIndexed { index, lightModeBean ->
            if (lightModeBean.isSelected) {
                lightModeBean.isSelected = false
                notifyItemChanged(index)
            }
        }
        itemData.isSelected = true
    }

    inner class SaveModeAdapterViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        private val context: Context get() = contentView.context

        fun bind(itemData: LightModeBean) {
            contentView.findViewById<TextView>(R.id.tvModeName).text =
                itemData.cnName
            // cnName yields NAME_NOT_CONFIG for names starting with FFFF, and such modes show the
            // unused label instead.
            if (itemData.cnName == NAME_NOT_CONFIG)
                contentView.findViewById<TextView>(R.id.tvModeName).text = contentView.context.getString(R.string.unused)

            bindSelectState(itemData)
            // The listener is replaced on each bind, so it captures the bean now shown in this
            // row.
            contentView.onClick {
                //锁定时前4个不可选
                if (layoutPosition < 4 && isLockPartMode) {
                    SnackbarExtUtils.showTipView(context.getString(R.string.light_mode_enable_edit))
                    return@onClick
                }
                changeItemSelected(itemData)
                bindSelectState(itemData)
            }
        }

        /**
         * 绑定item选择状态
         */
        internal fun bindSelectState(itemData: LightModeBean) {
            contentView.findViewById<View>(R.id.viewBackground).isSelected = itemData.isSelected
            contentView.findViewById<TextView>(R.id.tvCurrEdit).visibility = View.GONE
            if (itemData.isCurrEdit) {
                contentView.findViewById<TextView>(R.id.tvCurrEdit).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Picks an isSelected bean first, then the bean being edited, then the first one. On an empty
     * list the final index throws.
     */
    fun getSelectedItem(): LightModeBean {
        lightModeList.forEach {
            if (it.isSelected) {
                return it
            }
        }
        lightModeList.forEach {
            if (it.isCurrEdit) {
                return it
            }
        }
        return lightModeList[0]
    }

    /**
     * Same order as getSelectedItem, but returns 0 when nothing matches. Example: with no
     * selection and the third bean isCurrEdit, the result is 2.
     */
    fun getSelectedIndex(): Int {
        lightModeList.forEachIndexed { index, lightModeBean ->
            if (lightModeBean.isSelected) {
                return index
            }
        }
        lightModeList.forEachIndexed { index, lightModeBean ->
            if (lightModeBean.isCurrEdit) {
                return index
            }
        }
        return 0
    }
}
