package com.lorrero.app.ui.cook.meals.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.MealPreparation
import com.lorrero.app.R
import com.lorrero.app.ui.cookbook.CookbookDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.kotlin.onClick

class PreparatedFoodAdapter(
    var itemList: MutableList<MealPreparation> = mutableListOf(),
) : RecyclerView.Adapter<PreparatedFoodAdapter.MealPreparateAdapterViewHolder>() {

    var onItemSelected: OnItemSelected? = null

    interface OnItemSelected {
        fun onItemSelected(itemData: MealPreparation, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealPreparateAdapterViewHolder = MealPreparateAdapterViewHolder(View.inflate(parent.context, R.layout.item_meal_preparated_food, null))

    override fun onBindViewHolder(holder: MealPreparateAdapterViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Keeps list order and is empty when nothing is selected.
     */
    val selectedItem: List<MealPreparation> get() = itemList.filter { it.isSelected }

    inner class MealPreparateAdapterViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: MealPreparation) {
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name

            // Holders are reused, so the selected state must be set from the item on every bind.
            contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected

            contentView.findViewById<ImageView>(R.id.ivSelected).onClick {
                val isSelected = !itemData.isSelected
                contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = isSelected
                // The flag is stored on the item so it survives rebinding and is seen by
                // getSelectedItem.
                itemData.isSelected = isSelected
                onItemSelected?.onItemSelected(itemData, layoutPosition)
            }

            // 跳转到详情
            contentView.onClick { CookbookDetailActivity.start(contentView.context, itemData.foodId) }

            loadImage(itemData)
        }

        private fun loadImage(itemData: MealPreparation) {
            Glide.with(contentView.context)
                .load(itemData.imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        val lp = contentView.findViewById<AppCompatImageView>(R.id.ivImage).layoutParams
                        contentView.findViewById<AppCompatImageView>(R.id.ivImage).apply {
                            val w = resource.intrinsicWidth
                            val h = resource.intrinsicHeight
                            // Scales the image to the item's width and keeps its aspect ratio. For
                            // example, a 600x400 image in a 300px-wide item gives sf 0.5 and a
                            // 300x200 view. If the item has no width yet, the result is 0x0.
                            val sf = contentView.width / w.toFloat()
                            val targetW = (w * sf).toInt()
                            val targetH = (h * sf).toInt()
                            lp.width = targetW
                            lp.height = targetH
                            // The params are changed in place, so they are assigned again to make
                            // the view lay itself out with the new size.
                            layoutParams = lp
                            postInvalidate()
                        }
                        // Returning false lets Glide still put the drawable into the target.
                        return false
                    }
                })
                .into(contentView.findViewById<AppCompatImageView>(R.id.ivImage))
        }
    }
}
