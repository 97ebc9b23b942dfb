package com.lorrero.app.ui.cook.counterattack.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.Recommend
import com.lorrero.app.R
import com.lorrero.app.ui.cookbook.CookbookDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.kotlin.onClick

/**
 * Assigning itemList does not notify the RecyclerView, so callers must do that themselves.
 */
class RecommendAdapter(var itemList: MutableList<Recommend> = ArrayList()) :
    RecyclerView.Adapter<RecommendAdapter.RecommendAdapterViewHolder>() {
    var onItemSelected: OnItemSelected? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendAdapterViewHolder {
        return RecommendAdapterViewHolder(View.inflate(parent.context, R.layout.item_recommend_food,null))
    }

    override fun onBindViewHolder(holder: RecommendAdapterViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    inner class RecommendAdapterViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: Recommend) {
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name
            checkSelected(itemData)
            val currentApp=contentView.findViewById<ImageView>(R.id.ivSelected)
            // Listeners are set again on every bind so a recycled holder acts on its current item,
            // not a previous one.
            currentApp.onClick {
                // The flag lives on the model, so a rebind after scrolling shows the same state.
                // The view is updated before the listener is told.
                itemData.isSelected = !itemData.isSelected
                checkSelected(itemData)
                if (itemData.isSelected) {
                    onItemSelected?.onItemSelected(itemData, layoutPosition)
                } else {
                    onItemSelected?.onItemUnSelected(itemData, layoutPosition)
                }
            }
            contentView.onClick {
                CookbookDetailActivity.start(contentView.context,itemData.id)
            }
            loadImage(itemData)
        }

        internal fun checkSelected(itemData: Recommend) {
            contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected
            // The text is reset first so a recycled view never keeps the selected label.
            contentView.findViewById<TextView>(R.id.tvDesc).setText(R.string.meal_preparation)
            if (itemData.isSelected)
                contentView.findViewById<TextView>(R.id.tvDesc).setText(R.string.selected)
        }

        private fun loadImage(itemData: Recommend) {
            Glide.with(contentView.context)
                .load(itemData.imageUrl)
                .error(R.drawable.ic_icon_meal_preparation_blank_page)
                .placeholder(R.drawable.ic_icon_meal_preparation_blank_page)
                .listener(object :  RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves Glide to show the error drawable.
                        return false
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Scale the image to the item width, keeping its aspect ratio
                        val layoutParams=contentView.findViewById<AppCompatImageView>(R.id.ivImage).layoutParams
                        val intrinsicWidth=resource.intrinsicWidth
                        val intrinsicHeight=resource.intrinsicHeight
                        // Both sides are scaled by the item width over the image width, so the
                        // image fills the item width and keeps its aspect ratio. For example, a
                        // 300px item and a 600x400 image give a ratio of 0.5 and a 300x200 view.
                        val ratio=contentView.width.toFloat()/intrinsicWidth.toFloat()
                        layoutParams.width=(intrinsicWidth.toFloat()*ratio).toInt()
                        layoutParams.height=(intrinsicHeight.toFloat()*ratio).toInt()
                        contentView.findViewById<AppCompatImageView>(R.id.ivImage).layoutParams=layoutParams
                        contentView.findViewById<AppCompatImageView>(R.id.ivImage).postInvalidate()
                        // Returning false lets Glide still put the drawable into the target after
                        // the size change.
                        return false
                    }
                }).into(contentView.findViewById<AppCompatImageView>(R.id.ivImage))
        }
    }

    /**
     * 指定某个item，变成选中
     */
    fun notifyItemSelected(position: Int) {
        // This changes the model and rebinds the row without calling onItemSelected. The position
        // must be within itemList.
        itemList[position].isSelected = true
        this.notifyItemChanged(position)
    }
    /**
     * 指定某个item，变成不选中
     */
    fun notifyItemReSelected(position: Int) {
        itemList[position].isSelected = false
        this.notifyItemChanged(position)
    }

    interface OnItemSelected {
        fun onItemSelected(itemData: Recommend, position: Int)
        fun onItemUnSelected(itemData: Recommend, layoutPosition: Int)
    }
}
