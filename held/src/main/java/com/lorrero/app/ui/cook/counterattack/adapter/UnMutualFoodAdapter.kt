package com.lorrero.app.ui.cook.counterattack.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.UnMutualRestraint
import com.lorrero.app.R
import com.lorrero.app.ui.widget.CircleImageView
import com.bumptech.glide.Glide

/**
 * The adapter only reads itemList and has no selection state or click handling.
 */
class UnMutualFoodAdapter(val itemList: MutableList<UnMutualRestraint> = ArrayList()) :
    RecyclerView.Adapter<UnMutualFoodAdapter.UnMutualFoodAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnMutualFoodAdapterHolder {
        return UnMutualFoodAdapterHolder(View.inflate(parent.context, R.layout.item_unmutual_food,null))
    }

    override fun onBindViewHolder(holder: UnMutualFoodAdapterHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
    inner class UnMutualFoodAdapterHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: UnMutualRestraint) {
            contentView.findViewById<TextView>(R.id.tvName).text=itemData.name
            // The same blank-page drawable shows while loading and when the load fails.
            Glide.with(contentView.context)
                .load(itemData.imageUrl)
                .error(R.drawable.ic_icon_meal_preparation_blank_page)
                .placeholder(R.drawable.ic_icon_meal_preparation_blank_page)
                .into(contentView.findViewById<CircleImageView>(R.id.ivImage))
        }
    }

}
