/*
 * Shows a list of ingredients, each with its name, heat text and image, and lets the user toggle
 * an ingredient's selection by tapping its selection icon. Selection is stored in the isSelected
 * field of the IngredientsItem itself, so it survives view recycling and is visible to whoever
 * holds itemList. Before selecting an item, the adapter asks the VerifyMaxCount callback whether
 * the limit has already been reached. After any toggle, it reports the item and its position
 * through the optional OnItemSelected listener, and loaded images are resized to the item's width.
 */
package com.lorrero.app.ui.cook.counterattack.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.IngredientsItem
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.kotlin.onClick

/**
 * <菜单拾取>
 */
class IngredientsAdapter(var itemList: MutableList<IngredientsItem> = mutableListOf(), var verifyMaxCount: VerifyMaxCount) : RecyclerView.Adapter<IngredientsAdapter.IngredientsAdapterViewHolder>() {

    /**
     * Optional; when it is null, a toggle still changes the item and its views, but nothing
     * outside the adapter is told.
     */
    var onItemSelected:OnItemSelected? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientsAdapterViewHolder {
        // The view is inflated without a parent, so layout params from the item layout's root
        // element are not applied at inflation.
        return IngredientsAdapterViewHolder(View.inflate(parent.context, R.layout.item_ingredients,null))
    }

    override fun onBindViewHolder(holder: IngredientsAdapterViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    interface OnItemSelected{
        fun onItemSelected(itemData:IngredientsItem, position:Int)
    }

    inner class IngredientsAdapterViewHolder(val contentView: View):RecyclerView.ViewHolder(contentView){
        val context get() = contentView.context

        /**
         * Runs on every bind, so the click listener is replaced each time and always acts on the
         * item currently bound to this holder.
         */
        fun bind(itemData: IngredientsItem) {
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name
            contentView.findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.ingredients_unit,itemData.heatQuantity)
            checkSelected(itemData)
            contentView.findViewById<ImageView>(R.id.ivSelected).onClick {
                // Only selecting is gated: a true result from onVerifyMaxCount means the limit is
                // reached, so the tap just shows a tip and changes nothing. Deselecting is always
                // allowed.
                if (!itemData.isSelected && verifyMaxCount.onVerifyMaxCount()){
                    SnackbarExtUtils.showTipView(context.getString(R.string.max_selected_ingredients_tip))
                    return@onClick
                }
                itemData.isSelected =! itemData.isSelected
                checkSelected(itemData)
                // Called after the flip, so itemData.isSelected already holds the new state;
                // layoutPosition is the holder's current position in the layout.
                onItemSelected?.onItemSelected(itemData,layoutPosition)
            }

            loadImage(itemData)
        }

        /**
         * Resets the label and colour to the unselected look before applying the selected one,
         * because a recycled holder may still show a previous item's state.
         */
        fun checkSelected(itemData: IngredientsItem){
            contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected
            contentView.findViewById<TextView>(R.id.tvAdd).setText(R.string.add_Mutual)
            contentView.findViewById<TextView>(R.id.tvAdd).setTextColor(context.resources.getColor(R.color.font_sub))
            if (itemData.isSelected){
                contentView.findViewById<TextView>(R.id.tvAdd).setText(R.string.added)
                contentView.findViewById<TextView>(R.id.tvAdd).setTextColor(context.resources.getColor(R.color.ingredients_selected_color))
            }
        }

        private fun loadImage(itemData: IngredientsItem) {
            Glide.with(contentView.context)
                .load(itemData.imageUrl)
                .error(R.drawable.ic_icon_meal_preparation_blank_page)
                .placeholder(R.drawable.ic_icon_meal_preparation_blank_page)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Scale the image to the item width, keeping its aspect ratio
                        val layoutParams =  contentView.findViewById<AppCompatImageView>(R.id.ivImage).layoutParams
                        val imageHeight = resource.intrinsicHeight
                        val imageWidth = resource.intrinsicWidth
                        // The scale factor fits the image to the item view's width. For a 540 px
                        // wide item and a 1080×720 image it is 0.5, which gives a 540×360
                        // ImageView.
                        val scaleWidth: Float = contentView.width/imageWidth.toFloat()
                        layoutParams.width = (imageWidth * scaleWidth).toInt()
                        layoutParams.height = (imageHeight * scaleWidth).toInt()
                        contentView.findViewById<AppCompatImageView>(R.id.ivImage).layoutParams = layoutParams
                        contentView.findViewById<AppCompatImageView>(R.id.ivImage).postInvalidate()
                        // Returning false lets Glide go on to put the drawable into the target
                        // view.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure as usual and show the
                        // error drawable.
                        return false
                    }
                })
                .into(contentView.findViewById<AppCompatImageView>(R.id.ivImage))
        }

    }

    /**
     * Asked before an unselected item is selected; true means no more items may be selected.
     */
    interface VerifyMaxCount{
        fun onVerifyMaxCount():Boolean
    }
}
