/*
 * Binds a multi-select list whose checked state lives in the indexs array passed in; a click flips
 * that array entry in place and rebinds the row. Because the array is the caller's own object, any
 * other holder of it, such as a confirm listener, sees the toggled flags.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultSelectItemAdapter(private val indexs: Array<Boolean>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(com.dranovex.ez.R.id.tv_title).apply {
                setText(item)
                val iv = holder.getView<AppCompatImageView>(R.id.aiv_select).apply {
                    backgroundTintList =
                        ColorStateList.valueOf(0xFF1A68D8.toInt())
                }
                // getOrElse treats rows beyond the array as unchecked instead of throwing.
                if (indexs.getOrElse(holder.adapterPosition) { false }) {
                    setTextColor(0xFF1A68D8.toInt())
                    iv.visible
                }else {
                    setTextColor(Color.BLACK)
                    iv.gone
                }
            }
            // 点击切换选中状态
            holder.itemView.setOnClickListener {
                val position = holder.adapterPosition
                // The range check skips a -1 position from a row no longer bound and any row past
                // the array; notifyItemChanged re-runs convert to redraw that row.
                if (position in indexs.indices) {
                    indexs[position] = !indexs[position]
                    notifyItemChanged(position)
                }
            }
        }
    }
