/*
 * Shows the current user's own families as a tappable list with multi-selection. Selection is held
 * as a set of row positions into mData. setSelect seeds that set from family objects, and each tap
 * in a row toggles it. After each toggle the row is rebound and onClick passes the new state and
 * the family to the host.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Family
import cn.calterix.base.global.Const
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager

class FamilySelectAdapter(
    val context: Context
) : RecyclerView.Adapter<FamilySelectAdapter.Holder>() {

    // Only the families owned by the current user
    val mData: MutableList<Family> by lazy {
        // Lazy, so the list is built once on first access and later changes to
        // UserManager.familyList are not seen here.
        val list = mutableListOf<Family>()
        val userId = Const.APP.userId
        UserManager.familyList.value?.data?.forEach {
            if (it.ownUserId == userId) list.add(it)
        }
        list
    }

    /**
     * Row positions, not Family objects; onBindViewHolder draws a row as selected exactly when its
     * position is in this set.
     */
    val mSelect = mutableSetOf<Int>()

    var onClick: RvListener<Family>? = null

    fun setSelect(select: List<Family>) {
        select.forEach {
            // Matches by indexOf, so this depends on Family equality with the entries in mData.
            mSelect.add(mData.indexOf(it))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_family, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvName.text = mData[position].name
        holder.imgHook.isSelected = mSelect.contains(position)
        // True only for the last row, e.g. position 2 when there are 3 items.
        holder.tvShadow.visibility = getVisibility(position == itemCount - 1)
    }

    override fun getItemCount(): Int = mData.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvShadow: TextView = view.findViewById(R.id.tvShadow)
        val imgHook: ImageView = view.findViewById(R.id.imgHook)

        init {
            setClick(tvName) {
                // be holds the state before this tap, so the listener's type reports the opposite
                // of it.
                val be = mSelect.contains(adapterPosition)
                if (be) {
                    mSelect.remove(adapterPosition)
                } else {
                    mSelect.add(adapterPosition)
                }
                notifyItemChanged(adapterPosition)
                // type: 1 when the item became selected, 0 when it was deselected
                onClick?.on(if (be) 0 else 1, adapterPosition, mData[adapterPosition])
            }

        }

    }

}
