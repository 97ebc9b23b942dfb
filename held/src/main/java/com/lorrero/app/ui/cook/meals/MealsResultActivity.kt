package com.lorrero.app.ui.cook.meals

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.recipes.Meal
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.R
import com.lorrero.app.ui.cook.meals.adapter.MealsResultFoodAdapter
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.widget.MealsPeopleTagView

/**
 * 餐食结果
 */
class MealsResultActivity : BaseAct() {

    private val adapter = MealsResultFoodAdapter()
    private val viewMode = MealsResultViewMode()

    var day = 0
    var month = 0
    var meal: Meal? = null
    var peopleList: List<Personnel> = ArrayList()
    var foodList: List<MealPreparation> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_meals_result
    }

    override fun isImmersedStateBarNeeded() = true

    override fun isWhiteStaBar() = false

    fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        super.initView()

        day = intent.getIntExtra(KEY_PARAMS_DAY, 0)
        month = intent.getIntExtra(KEY_PARAMS_MONTH, 0)
        meal = intent.getParcelableExtra(KEY_PARAMS_MEAL)
        // Both lists are required extras. open always puts them, so starting this screen any other
        // way throws here.
        peopleList = intent.getParcelableArrayListExtra(KEY_PARAMS_PEOPLELIST)!!
        foodList = intent.getParcelableArrayListExtra(KEY_PARAMS_FOODLIST)!!

        // meal is non-null here only when the KEY_PARAMS_MEAL extra was set, as open does.
        findViewById<TextView>(R.id.tvMeal).text = meal!!.name
        findViewById<TextView>(R.id.tvTime).text = "${month}月${day}日"
        val recyclerViewMealsFood = findViewById<RecyclerView>(R.id.recyclerViewMealsFood)
        // Sharing and the ingredients screen later read the adapter's own list, not foodList, so
        // removals made in the list count there.
        adapter.itemList.addAll(foodList)
        recyclerViewMealsFood.adapter = adapter

        val peopleNameList = ArrayList<String>()
        peopleList.forEach {
            peopleNameList.add(it.name)
        }

        val tagLayout = findViewById<MealsPeopleTagView>(R.id.tagLayout)
        tagLayout.setText(peopleNameList)
    }

    override fun initViewListener() {
        super.initViewListener()

        adapter.onItemRemove = object : MealsResultFoodAdapter.OnItemRemove {
            override fun onItemRemove(itemData: MealPreparation) {

                val recyclerViewMealsFood = findViewById<RecyclerView>(R.id.recyclerViewMealsFood)
                // Closes the screen once a removal leaves the adapter empty.
                val itemCount = recyclerViewMealsFood.adapter!!.itemCount
                if (itemCount <= 0) {
                    finish()
                }


            }
        }
    }

    fun openMealsIngredients(view: View) {
        // With no food there is nothing to list ingredients for, so the tap is ignored.
        if (CollectionUtils.isEmpty(adapter.itemList)) {
            return

        }

        MealsIngredientsActivity.open(this, peopleList, adapter.itemList)
    }

    fun onShareClick(view: View) {
        val itemList = adapter.itemList
        // Sharing needs at least one food, because the view model joins the ids and expects a
        // non-empty list.
        if (CollectionUtils.isEmpty(itemList)) {
            return
        }
        viewMode.shareMeals(day, month, meal!!, peopleList, itemList)
            .observe(this) {
                // A null resource matches no branch and is ignored. LOADING shows the spinner that
                // SUCCESS and ERROR dismiss.
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(getString(R.string.share_meal_success))
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("${it.message}")
                    }
                    else -> {}
                }
            }
    }

    companion object {
        fun open(
            activity: Activity,
            day: Int,
            month: Int,
            meal: Meal,
            peopleList: List<Personnel>,
            foodList: List<MealPreparation>,
        ) {

            // putParcelableArrayListExtra takes an ArrayList, so any List is copied into one
            // first.
            val peopleTemp = ArrayList<Personnel>()
            peopleTemp.addAll(peopleList)

            val foodTemp = ArrayList<MealPreparation>()
            foodTemp.addAll(foodList)

            val intent = Intent(activity, MealsResultActivity::class.java)
            intent.putExtra(KEY_PARAMS_DAY, day)
            intent.putExtra(KEY_PARAMS_MONTH, month)
            intent.putExtra(KEY_PARAMS_MEAL, meal)
            intent.putParcelableArrayListExtra(KEY_PARAMS_PEOPLELIST, peopleTemp)
            intent.putParcelableArrayListExtra(KEY_PARAMS_FOODLIST, foodTemp)
            activity.startActivity(intent)
        }
    }
}

private const val KEY_PARAMS_DAY = "key_params_day"

private const val KEY_PARAMS_MONTH = "key_params_month"

private const val KEY_PARAMS_MEAL = "key_params_meal"

private const val KEY_PARAMS_PEOPLELIST = "key_params_peopleList"

private const val KEY_PARAMS_FOODLIST = "key_params_foodList"
