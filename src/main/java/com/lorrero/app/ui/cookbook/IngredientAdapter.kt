/*
 * Binds each Ingredient to an item_cookbook_ingredient row as a name and quantity pair, material
 * to the name view and weight to the quantity view; CookbookDetailActivity uses two instances.
 */
package com.lorrero.app.ui.cookbook

import android.widget.TextView
import cn.calterix.base.data.vm.cookbook.entity.Ingredient
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IngredientAdapter : BaseQuickAdapter<Ingredient, BaseViewHolder>(
    R.layout.item_cookbook_ingredient, ArrayList()
) {
    override fun convert(holder: BaseViewHolder, item: Ingredient) {
        holder.getView<TextView>(R.id.tv_ingredient_name).text = item.material
        holder.getView<TextView>(R.id.tv_ingredient_quantity).text = item.weight
    }
}
