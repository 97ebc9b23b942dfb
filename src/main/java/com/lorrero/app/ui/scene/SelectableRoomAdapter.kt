/*
 * Lists rooms as one-line labels built from the trimmed floor and name, and colours the row at
 * position selected with font_main and every other row with font_normal.
 */
package com.lorrero.app.ui.scene

import androidx.core.content.ContextCompat
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SelectableRoomAdapter : BaseQuickAdapter<SelectableRoomAdapter.Room, BaseViewHolder>(
    R.layout.item_selectable_room_for_create_scene
) {
    /**
     * Adapter position of the highlighted row; it starts at 0, so the first row is highlighted
     * until this changes.
     */
    var selected = 0

    /**
     * Both colours are resolved on first use in convert and reused after that.
     */
    private var selectedColor: Int? = null
    private var normalColor: Int? = null

    class Room(val id: String, val name: String, val floor: String) {
        /**
         * Ignores id and compares the trimmed name and floor, so Room("1", " Kitchen ", "2F")
         * equals Room("9", "Kitchen", "2F"); hashCode uses the same trimmed fields.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is Room) {
                if (other.name.trim() == this.name.trim() && other.floor.trim() == floor.trim()) {
                    return true
                }
            }
            return false
        }

        override fun hashCode(): Int {
            return (name.trim().hashCode() * 31) + floor.trim().hashCode()
        }
    }

    override fun convert(holder: BaseViewHolder, item: Room) {
        val floor = item.floor.trim()
        val name = item.name.trim()
        // Floor "2F" with name "Kitchen" gives "2F | Kitchen", a single non-empty part stands
        // alone, and two blank parts give an empty label.
        val text = when {
            floor.isEmpty() && name.isEmpty() -> ""
            floor.isNotEmpty() && name.isNotEmpty() -> "$floor | $name"
            floor.isNotEmpty() -> floor
            else -> name
        }
        holder.setText(com.dranovex.ez.R.id.tvTitle, text)
        if (holder.adapterPosition == selected) {
            if (selectedColor == null) {
                selectedColor = ContextCompat.getColor(context, R.color.font_main)
            }
            holder.setTextColor(com.dranovex.ez.R.id.tvTitle, selectedColor!!)
        } else {
            if (normalColor == null) {
                normalColor = ContextCompat.getColor(context, R.color.font_normal)
            }
            holder.setTextColor(com.dranovex.ez.R.id.tvTitle, normalColor!!)
        }
    }
}
