package com.lorrero.app.ui.cook.meals.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.IngredientsItem
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.item_meals_ingredients.view.*

class MealsIngredientsAdapter(val itemList: MutableList<IngredientsItem> = arrayListOf()) :
        RecyclerView.Adapter<MealsIngredientsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // No parent is passed, so the root layout params of item_meals_ingredients are not
        // applied.
        return ViewHolder(View.inflate(parent.context, R.layout.item_meals_ingredients, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        fun bind(itemData: IngredientsItem) {
            contentView.tvTitle.text = itemData.name
            // Icon state is read from the item on each bind, so recycled rows show their own
            // selection.
            contentView.ivSelected.isSelected = itemData.isSelected
            contentView.ivSelected.onClick {
                contentView.ivSelected.isSelected = itemData.isSelected
                itemData.isSelected = !itemData.isSelected
                // The line above sets the old value, but this rebind redraws the row from the
                // flipped flag.
                notifyItemChanged(layoutPosition)
            }
        }

    }

    /**
    * 获取选中的个数
    * */
    val selectCount: Int get() {
        // Zero for an empty list or when nothing is selected.
        var count = 0
        itemList.forEach {
            if (it.isSelected) {
                count++
            }
        }
        return count
    }
}
