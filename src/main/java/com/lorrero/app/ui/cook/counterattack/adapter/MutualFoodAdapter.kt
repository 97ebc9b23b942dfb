/*
 * Shows pairs of foods that restrain each other. Each MutualRestraint row gets its description
 * plus the names and round images of the first two entries of its ingredientList. Every row's list
 * must hold at least two ingredients, or bind fails with an index error. Both images use the same
 * blank-page drawable as placeholder while loading and as fallback on error.
 */
package com.lorrero.app.ui.cook.counterattack.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.MutualRestraint
import com.lorrero.app.R
import com.lorrero.app.ui.widget.CircleImageView
import com.bumptech.glide.Glide

/**
 * <互克饮食>
 */
class MutualFoodAdapter(val itemList:MutableList<MutualRestraint> = mutableListOf()): RecyclerView.Adapter<MutualFoodAdapter.MutualFoodAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): MutualFoodAdapterHolder {
        return MutualFoodAdapterHolder(View.inflate(parent.context, R.layout.item_mutual_food, null))
    }

    override fun onBindViewHolder(holder: MutualFoodAdapterHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class MutualFoodAdapterHolder(val contentView: View):RecyclerView.ViewHolder(contentView){
        fun bind(itemData: MutualRestraint) {

            // Only the first two ingredients are shown; any further entries in the list are
            // ignored.
            val item = itemData.ingredientList[0]
            val item2 = itemData.ingredientList[1]

            contentView.findViewById<TextView>(R.id.tvDesc).text = itemData.describe

            contentView.findViewById<TextView>(R.id.tvName).text = item.name
            contentView.findViewById<TextView>(R.id.tvName2).text = item2.name

            // The two images load independently, so one can fail and show the fallback while the
            // other still appears.
            Glide.with(contentView.context)
                .load(item.imageUrl)
                .error(R.drawable.ic_icon_meal_preparation_blank_page)
                .placeholder(R.drawable.ic_icon_meal_preparation_blank_page)
                .into(contentView.findViewById<CircleImageView>(R.id.ivImage))

            Glide.with(contentView.context)
                .load(item2.imageUrl)
                .error(R.drawable.ic_icon_meal_preparation_blank_page)
                .placeholder(R.drawable.ic_icon_meal_preparation_blank_page)
                .into(contentView.findViewById<CircleImageView>(R.id.ivImage2))

        }

    }
}
