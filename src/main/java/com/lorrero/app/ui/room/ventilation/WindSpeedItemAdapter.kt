/*
 * Binds the wind-speed rows of the picker dialog: the row whose position equals index is drawn in
 * the accent colour with its check icon, and the row at hideIndex is collapsed. Each row click
 * goes through a WindSpeedItemClickListener that sets the speed to the row's position and closes
 * dialog.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WindSpeedItemAdapter(private val index:Int, private val hideIndex:Int, private val dialog: MaterialDialog, private val activity: NewWindActivity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(com.dranovex.ez.R.id.tv_title).apply {
                setText(item)
                val iv = holder.getView<AppCompatImageView>(R.id.aiv_select).apply {
                    backgroundTintList =
                        ColorStateList.valueOf(0xFF1A68D8.toInt())
                }
                // Positions are compared directly with the speed value, so levelItems must stay
                // ordered 0 to 5.
                if (index==holder.adapterPosition) {
                    setTextColor(0xFF1A68D8.toInt())
                    iv.visible
                }else {
                    setTextColor(Color.BLACK)
                    iv.gone
                }
            }

            // Zero-size params hide the row but keep positions equal to the speed values.
            // A reused row gets the size of item_dialog_select's root back.
            if (holder.adapterPosition==hideIndex) {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(0,0)
            } else {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            holder.itemView.setOnSingleClickImageListener(holder, dialog = dialog)
        }

    /**
     * target defaults to the row view and activity to the adapter's own, with an 800 ms throttle
     * per row.
     */
    private fun View.setOnSingleClickImageListener(
        holder: BaseViewHolder,
        target: View = this,
        activity:NewWindActivity = this@WindSpeedItemAdapter.activity,
        dialog: MaterialDialog,
    ) = setOnClickListener(WindSpeedItemClickListener(target, 800, holder,dialog,activity))
    }
