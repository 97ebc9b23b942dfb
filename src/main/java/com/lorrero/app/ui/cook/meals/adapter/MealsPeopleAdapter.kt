/*
 * Shows each Personnel as a selectable card with name, kcal figure, avatar, a nutrition chart and
 * up to three recommended ingredients. Selection lives only in each Personnel's isSelected flag
 * inside itemList, which every holder reads and writes. A card click flips that flag, but never
 * when it would leave no one selected, and then reports through onItemSelected. selectedAll and
 * selectedItem work on the same flags, so the caller decides when to refresh rows after bulk
 * changes.
 */
package com.lorrero.app.ui.cook.meals.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.Ingredient
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.model.recipes.RecommendIngredient
import cn.calterix.base.utils.loadAvatar
import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.R
import com.lorrero.app.ui.widget.CircleImageView
import com.lorrero.app.ui.widget.NutritionChartView
import com.qmuiteam.qmui.kotlin.onClick
import java.math.BigDecimal

class MealsPeopleAdapter(
    val itemList: MutableList<Personnel> = mutableListOf()
) : RecyclerView.Adapter<MealsPeopleAdapter.ViewHolder>() {

    var onItemSelected: OnItemSelected? = null
    /**
     * Chart slice colours, looked up in transform by the ingredient's index in the source list. An
     * ingredient skipped for having no proportion still uses up its colour.
     */
    private val colors = ArrayList<Int>()
    init {
        colors.add(Color.parseColor("#ACADFC"))
        colors.add(Color.parseColor("#F59493"))
        colors.add(Color.parseColor("#FBCDA1"))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with a null parent, so the layout_width and layout_height of the item's root
        // are not applied by the inflater.
        val contentView = View.inflate(parent.context, R.layout.item_meal_people, null)
        return ViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    /**
     * 选中所有的人员
     */
    fun selectedAll() {
        // Only the flags change; nothing is notified, so visible rows keep their old check mark
        // until the caller refreshes the adapter.
        itemList.forEach { it.isSelected = true }
    }

    /**
     * 获取所有选中的人员
     */
    val selectedItem: List<Personnel> get() {
        // A new list is built on each read, in itemList order; it is empty when nothing is
        // selected.
        val list = mutableListOf<Personnel>()
        itemList.forEach {
            if (it.isSelected) {
                list.add(it)
            }
        }
        return list
    }

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        val context: Context
            get() = itemView.context

        fun bind(itemData: Personnel) {
            // Holders are reused, so these image settings are written again on every bind.
            contentView.findViewById<CircleImageView>(R.id.ivGoods1).isCircle = false
            contentView.findViewById<CircleImageView>(R.id.ivGoods2).isCircle = false
            contentView.findViewById<CircleImageView>(R.id.ivGoods3).isCircle = false

            // The check mark is written from the model on every bind so that a recycled row does
            // not keep the previous person's state.
            contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected
            // The listener is replaced on each bind, so it always captures the Personnel currently
            // shown.
            contentView.findViewById<ConstraintLayout>(R.id.constraintLayout).onClick {
                // isLastSelectedItem counts the whole list, so with two people selected the first
                // tap deselects one and a tap on the other is then ignored. Tapping an unselected
                // card is always allowed.
                if (!(isLastSelectedItem() && itemData.isSelected)) { // 确保最后选中的一个不给它取消选择
                    itemData.isSelected = !itemData.isSelected
                    contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected
                    // layoutPosition is read at click time, not at bind time.
                    onItemSelected?.onItemSelected(itemData, layoutPosition)
                }
            }
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name
            // The unit string is appended with no space, e.g. a metabolism of 1800 gives "1800"
            // directly followed by the Kcal text.
            contentView.findViewById<TextView>(R.id.tvkilo).text = "${itemData.metabolism}${context.getString(R.string.Kcal)}"

            contentView.findViewById<CircleImageView>(R.id.ivAvatar).loadAvatar(itemData.avatar)
            // 绑定推荐人员统计数据
            if (CollectionUtils.isNotEmpty(itemData.ingredientList) && CollectionUtils.isNotEmpty(transform(itemData.ingredientList))) {
                contentView.findViewById<NutritionChartView>(R.id.nutritionChartView).bindData(
                    transform(itemData.ingredientList)
                )
            } else {
                contentView.findViewById<NutritionChartView>(R.id.nutritionChartView).clearData()
            }

            // 绑定推荐食材列表
            if (CollectionUtils.isEmpty(itemData.recommendIngredientList)) {
                showIngredientListEmpty()
            } else {
                // All three slots are made visible first; bindIngredientList then hides slots two
                // and three when there is nothing for them, so this order matters.
                showIngredientList()
                bindIngredientList(itemData.recommendIngredientList!!)
            }
        }

        /**
         * Fills at most three slots, and entries past the third are ignored. With two entries,
         * slots one and two are filled and slot three is hidden. Slot one is never hidden here
         * because the only caller passes a non-empty list.
         */
        private fun bindIngredientList(ingredientList: List<RecommendIngredient>) {
            if (ingredientList.isNotEmpty()) {
                val ingredient = ingredientList[0]
                contentView.findViewById<CircleImageView>(R.id.ivGoods1).loadAvatar(ingredient.imageUrl)
                contentView.findViewById<TextView>(R.id.tvGoods1).text = ingredient.name
            }
            if (ingredientList.size > 1) {
                val ingredient = ingredientList[1]
                contentView.findViewById<CircleImageView>(R.id.ivGoods2).loadAvatar(ingredient.imageUrl)
                contentView.findViewById<TextView>(R.id.tvGoods2).text = ingredient.name
            } else {
                // INVISIBLE keeps the slot's space, so filled slots stay in place.
                contentView.findViewById<CircleImageView>(R.id.ivGoods2).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.tvGoods2).visibility = View.INVISIBLE
            }
            if (ingredientList.size > 2) {
                val ingredient = ingredientList[2]
                contentView.findViewById<CircleImageView>(R.id.ivGoods3).loadAvatar(ingredient.imageUrl)
                contentView.findViewById<TextView>(R.id.tvGoods3).text = ingredient.name
            } else {
                contentView.findViewById<CircleImageView>(R.id.ivGoods3).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.tvGoods3).visibility = View.INVISIBLE
            }
        }

        private fun showIngredientList() {
            contentView.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE

            contentView.findViewById<CircleImageView>(R.id.ivGoods1).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods1).visibility = View.VISIBLE

            contentView.findViewById<CircleImageView>(R.id.ivGoods2).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods2).visibility = View.VISIBLE

            contentView.findViewById<CircleImageView>(R.id.ivGoods3).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods3).visibility = View.VISIBLE
        }

        /**
         * tvEmpty replaces the three slots, which stay INVISIBLE rather than GONE and so keep
         * their space.
         */
        private fun showIngredientListEmpty() {
            contentView.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE

            contentView.findViewById<CircleImageView>(R.id.ivGoods1).visibility = View.INVISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods1).visibility = View.INVISIBLE

            contentView.findViewById<CircleImageView>(R.id.ivGoods2).visibility = View.INVISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods2).visibility = View.INVISIBLE

            contentView.findViewById<CircleImageView>(R.id.ivGoods3).visibility = View.INVISIBLE
            contentView.findViewById<TextView>(R.id.tvGoods3).visibility = View.INVISIBLE
        }

        /**
         * Turns percentage strings into fractions rounded to two places with HALF_DOWN. For
         * example, "37.5" becomes 0.375 and then 0.37. Entries with an empty proportion are
         * skipped, and non-numeric text makes toFloat throw NumberFormatException.
         */
        private fun transform(ingredient: List<Ingredient>): List<NutritionChartView.IngredientData> {
            val res = ArrayList<NutritionChartView.IngredientData>()
            ingredient.forEachIndexed { index, it ->
                if (!TextUtils.isEmpty(it.proportion)) {
                    val proportion = it.proportion.toFloat() / 100
                    val d = BigDecimal.valueOf(proportion.toDouble()).setScale(2, BigDecimal.ROUND_HALF_DOWN)
                        .toFloat()
                    res.add(NutritionChartView.IngredientData(it.title, d, colors[index]))
                }
            }
            return res
        }
    }

    /**
     * Returns true when zero or one person is selected. The click guard uses it together with the
     * tapped item's own flag.
     */
    internal fun isLastSelectedItem(): Boolean {
        var selectedItem = 0
        itemList.forEach {
            if (it.isSelected) {
                selectedItem++
            }
        }
        return selectedItem <= 1
    }

    /**
     * Fired only after a toggle actually happens, with the item and the layoutPosition of its row;
     * ignored clicks do not fire it.
     */
    interface OnItemSelected {
        fun onItemSelected(itemData: Personnel, position: Int)
    }
}
