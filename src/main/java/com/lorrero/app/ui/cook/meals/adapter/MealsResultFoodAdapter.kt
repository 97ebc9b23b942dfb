/*
 * Lists the names of MealPreparation entries, each with a delete button. A tap removes the entry
 * from the public itemList, animates the removal and then passes the removed object to
 * onItemRemove. Changes made to itemList from outside need their own notify calls.
 */
package com.lorrero.app.ui.cook.meals.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.MealPreparation
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class MealsResultFoodAdapter(
    val itemList: MutableList<MealPreparation> = mutableListOf()
) : RecyclerView.Adapter<MealsResultFoodAdapter.MealsFoodAdapterViewHolder>() {

    var onItemRemove: OnItemRemove? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealsResultFoodAdapter.MealsFoodAdapterViewHolder {
        return MealsFoodAdapterViewHolder(View.inflate(parent.context, R.layout.item_meals_food, null))
    }

    override fun onBindViewHolder(holder: MealsResultFoodAdapter.MealsFoodAdapterViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class MealsFoodAdapterViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: MealPreparation) {
            contentView.findViewById<TextView>(R.id.tvTitle).text = itemData.name
            contentView.findViewById<ImageView>(R.id.ivDelete).onClick {
                // The item is removed from the list before notifyItemRemoved, so the adapter's
                // count already matches. adapterPosition is read at click time, so earlier removals
                // are taken into account.
                val position = adapterPosition
                // NO_POSITION is returned while the row is already being removed or its position
                // is pending, so a quick second tap on a deleted row does nothing.
                if (position == RecyclerView.NO_POSITION) return@onClick
                itemList.removeAt(position)
                notifyItemRemoved(position)
                // By the time the listener runs, itemList no longer holds the entry, so reading
                // the list there gives the updated contents.
                onItemRemove?.onItemRemove(itemData)
            }
        }
    }

    interface OnItemRemove {
        fun onItemRemove(itemData: MealPreparation)
    }
}
