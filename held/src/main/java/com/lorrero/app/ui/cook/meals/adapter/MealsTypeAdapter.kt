package com.lorrero.app.ui.cook.meals.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.Meal
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * Single-choice list: each click clears every selection before toggling the clicked meal, so at
 * most one meal is selected.
 */
class MealsTypeAdapter(
    val mealsList: MutableList<Meal> = mutableListOf()
) : RecyclerView.Adapter<MealsTypeAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mealsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = View.inflate(parent.context, R.layout.item_text_tag_meal_type, null)
        return ViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mealsList[position])
    }

    /**
     * Returns the first selected meal, or null when none is selected.
     */
    val selectedItem: Meal? get() {
        mealsList.forEach {
            if (it.isSelected) {
                return it
            }
        }
        return null
    }

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        fun bind(meal: Meal) {
            contentView.findViewById<TextView>(R.id.tvTitle).text = meal.name
            contentView.findViewById<TextView>(R.id.tvTitle).isSelected = meal.isSelected
            contentView.findViewById<LinearLayout>(R.id.linearLayout).isSelected = meal.isSelected

            contentView.onClick {
                onItemClick(meal)
            }
        }

        internal fun onItemClick(meal: Meal) {
            // Every selected meal is cleared and its row rebound, including the clicked one.
            // Clicking an already selected meal therefore clears it and the toggle below selects
            // it again, so it stays selected.
            mealsList.forEachIndexed { index, it ->
                if (it.isSelected) {
                    it.isSelected = false
                    notifyItemChanged(index)
                }
            }
            meal.isSelected = !meal.isSelected
            // The clicked row is updated directly, because its own notifyItemChanged only happens
            // when it was selected before.
            contentView.findViewById<TextView>(R.id.tvTitle).isSelected = meal.isSelected
            contentView.findViewById<LinearLayout>(R.id.linearLayout).isSelected = meal.isSelected
        }
    }
}
