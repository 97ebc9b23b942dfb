package com.lorrero.app.ui.cook.meals.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.Food
import cn.calterix.base.utils.loadAvatar
import com.lorrero.app.R
import com.lorrero.app.ui.cookbook.CookbookDetailActivity
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.item_like_food.view.*

/**
* 点赞列表
* */
class LikeFoodAdapter(val foodList: MutableList<Food> = arrayListOf()) :
        RecyclerView.Adapter<LikeFoodAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return foodList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // No parent is passed, so the root layout params of item_like_food are not applied.
        return ViewHolder(View.inflate(parent.context, R.layout.item_like_food, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(foodList[position])
    }

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        fun bind(itemData: Food) {
            contentView.ivImage.isCircle = false
            contentView.tvName.text = itemData.foodName
            contentView.ivImage.loadAvatar(itemData.foodImageUrl)
            contentView.tvUsername.text = itemData.userName
            contentView.ivUser.loadAvatar(itemData.avatar)
            contentView.ivSelected.isSelected = itemData.isSelected
            contentView.ivSelected.onClick {
                // Selection lives on the Food object, so it survives view recycling and is what
                // getSelectedItem reads.
                itemData.isSelected = !itemData.isSelected
                contentView.ivSelected.isSelected = itemData.isSelected
                // The listener is told after the flag flips; layoutPosition is the row as
                // currently laid out.
                onItemSelected?.onItemSelected(itemData,layoutPosition)
            }
            contentView.onClick {
                CookbookDetailActivity.start(contentView.context,itemData.foodId)
            }
        }
    }

    // Optional; when null, taps still toggle selection but nobody is notified.
    var onItemSelected: OnItemSelected? = null

    interface OnItemSelected {
        fun onItemSelected(itemData: Food, position: Int)
    }

    /**
    * 获取已选的Item
    * */
    val selectedItem: List<Food> get() {
        // Returns a new list in adapter order; empty when nothing is selected.
        val selectedList = arrayListOf<Food>()
        foodList.forEach {
            if (it.isSelected) {
                selectedList.add(it)
            }
        }
        return selectedList
    }
}
