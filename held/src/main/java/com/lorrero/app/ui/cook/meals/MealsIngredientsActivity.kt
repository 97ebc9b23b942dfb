package com.lorrero.app.ui.cook.meals

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.cook.meals.adapter.MealsIngredientsAdapter
import com.lorrero.app.ui.home.BaseAct

// KEY
private const val KEY_PARAMS_PEOPLELIST = "key_params_peopleList"
/**
 * These keys are shared by open(), which writes the extras, and initView(), which reads them.
 */
private const val KEY_PARAMS_FOODLIST = "key_params_foodList"

class MealsIngredientsActivity : BaseAct() {

    private val viewMode = MealsIngredientsViewMode()
    private val adapter = MealsIngredientsAdapter()

    var peopleList: List<Personnel> = ArrayList()
    var foodList: List<MealPreparation> = ArrayList()

    fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        super.initView()

        // open() always puts both lists. If an extra is missing, assigning null to these non-null
        // lists throws.
        peopleList = intent.getParcelableArrayListExtra(KEY_PARAMS_PEOPLELIST)
        foodList = intent.getParcelableArrayListExtra(KEY_PARAMS_FOODLIST)

        findViewById<RecyclerView>(R.id.recyclerViewIngredients).adapter = adapter

        // The observer lives as long as this activity. LOADING shows the spinner, and SUCCESS and
        // ERROR dismiss it. A null response matches no branch and is ignored.
        viewMode.findIngredientList(foodList).observe(this) { response ->
            when (response?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    response.data?.ingredientList?.let {
                        // The list is cleared before adding, so a repeated SUCCESS replaces the
                        // rows instead of duplicating them.
                        adapter.itemList.clear()
                        adapter.itemList.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(response.message.toString())
                }
                else -> {}
            }
        }
    }

    fun onShare(view: View) {

        // Sharing needs at least one selected ingredient. Otherwise a tip is shown and no request
        // is made.
        if (adapter.selectCount <= 0) {
            SnackbarExtUtils.showTipView(R.string.place_select_ingredients)
            return
        }

        BaseAttrHandler.customizeSuccessObserver(this, viewMode.share()) {
            SnackbarExtUtils.showTipView(getString(R.string.share_meal_ingredients_success))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_meals_ingredients
    override fun isImmersedStateBarNeeded(): Boolean = true
    override fun isWhiteStaBar(): Boolean = false

    companion object {

        fun open(
            activity: Activity,
            peopleList: List<Personnel>,
            foodList: List<MealPreparation>
        ) {
            // putParcelableArrayListExtra takes an ArrayList, so both lists are copied into new
            // ones. Every element must be Parcelable.
            val userItemList = arrayListOf<Personnel>().apply {
                addAll(peopleList)
            }
            val foodItemList = arrayListOf<MealPreparation>().apply {
                addAll(foodList)
            }
            activity.startActivity(
                Intent(
                    activity,
                    MealsIngredientsActivity::class.java
                ).apply {
                    putParcelableArrayListExtra(KEY_PARAMS_PEOPLELIST, userItemList)
                    putParcelableArrayListExtra(KEY_PARAMS_FOODLIST, foodItemList)
                })
        }
    }
}
