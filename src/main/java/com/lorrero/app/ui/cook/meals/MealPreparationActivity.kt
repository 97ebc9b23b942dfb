/*
 * Drives a meal-preparation screen. The view model supplies meal types, diners and prepared foods,
 * which fill three selectable lists, and favourite foods are then loaded for the listed diners.
 * Two wheels let the user pick a month and a day; a past month or day is refused once the weekday
 * label has text. Every selection change in the diner, prepared-food or favourite lists recomputes
 * the count line. openResult checks the selections, merges the chosen favourites into the prepared
 * foods, saves them and opens the result screen on success.
 */
package com.lorrero.app.ui.cook.meals

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.calterix.base.data.model.recipes.Food
import cn.calterix.base.data.model.recipes.LikeFood
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.MealPreparationInfo
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.R
import com.lorrero.app.ui.cook.counterattack.adapter.SimpleItemDecoration
import com.lorrero.app.ui.cook.meals.adapter.LikeFoodAdapter
import com.lorrero.app.ui.cook.meals.adapter.MealsPeopleAdapter
import com.lorrero.app.ui.cook.meals.adapter.MealsTypeAdapter
import com.lorrero.app.ui.cook.meals.adapter.PreparatedFoodAdapter
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.tree.sp2px
import com.lorrero.app.ui.widget.CircleImageView
import com.qmuiteam.qmui.kotlin.onClick
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.WheelView.OnItemSelectedListener
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 备餐
 */
class MealPreparationActivity : BaseAct() {
    companion object {
        /***
         * * 启动Activity
         * @param activity 上下文
         */
        fun open(
            activity: Activity
        ) {
            // The intent carries no extras, so this screen gets all of its data from the view
            // model.
            val intent = Intent(activity, MealPreparationActivity::class.java)
            activity.startActivity(intent)
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * The adapters are created once and reused for every response. Each handler clears an
     * adapter's list before refilling it, so a repeated load replaces the items instead of
     * appending to them.
     */
    private val viewMode: MealPreparationViewMode = MealPreparationViewMode()
    private val mealsAdapter: MealsTypeAdapter = MealsTypeAdapter()
    private val mealsPeopleAdapter: MealsPeopleAdapter = MealsPeopleAdapter()
    private val mealPreparateAdapter: PreparatedFoodAdapter = PreparatedFoodAdapter()

    private val likeFoodAdapter: LikeFoodAdapter = LikeFoodAdapter()
    private var mealPreparationInfo: MealPreparationInfo? = null
    private var likeFood: LikeFood? = null

    override fun initView() {
        super.initView()
        loadFoodAnalysis()
        configWheelView()
    }

    override fun initViewListener() {
        super.initViewListener()
        // The three selection callbacks recompute the count line, so the count always follows the
        // current selections.
        mealsPeopleAdapter.onItemSelected = object : MealsPeopleAdapter.OnItemSelected{
            override fun onItemSelected(itemData: Personnel, position: Int) {
                updateCountInfo()
            }
        }
        mealPreparateAdapter.onItemSelected = object : PreparatedFoodAdapter.OnItemSelected{
            override fun onItemSelected(itemData: MealPreparation, position: Int) {
                updateCountInfo()
            }
        }
        likeFoodAdapter.onItemSelected = object : LikeFoodAdapter.OnItemSelected{
            override fun onItemSelected(itemData: Food, position: Int) {
                updateCountInfo()
            }
        }
        // Both empty-state images only close the screen.
        findViewById<CircleImageView>(R.id.ivEmptyFood).onClick {
            goHomeFragment()
        }
        findViewById<CircleImageView>(R.id.ivEmptyLike).onClick {
            goHomeFragment()
        }

    }

    private fun goHomeFragment(){
        finish()
    }

    private fun showLike(){
        findViewById<RecyclerView>(R.id.recyclerViewLikeFood).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.ivEmptyLike).visibility = View.GONE
        findViewById<TextView>(R.id.tvEmptyLike).visibility = View.GONE
    }

    private fun showEmptyLike(){
        findViewById<RecyclerView>(R.id.recyclerViewLikeFood).visibility = View.GONE
        findViewById<CircleImageView>(R.id.ivEmptyLike).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEmptyLike).visibility = View.VISIBLE
    }

    private fun showFood(){
        findViewById<RecyclerView>(R.id.recyclerViewMealPrepation).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.ivEmptyFood).visibility = View.GONE
        findViewById<TextView>(R.id.tvEmptyFood).visibility = View.GONE
    }

    private fun showEmptyFood(){
        findViewById<RecyclerView>(R.id.recyclerViewMealPrepation).visibility = View.GONE
        findViewById<CircleImageView>(R.id.ivEmptyFood).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEmptyFood).visibility = View.VISIBLE
    }

    /**
     * The first number is the count of selected diners, and the second is the selected prepared
     * foods plus the selected favourites. For example, 3 diners, 2 prepared foods and 1 favourite
     * format as (3, 3).
     */
    private fun updateCountInfo(){
        val selectedItem : List<Personnel> = mealsPeopleAdapter.selectedItem
        val selectedItem1 : List<MealPreparation> = mealPreparateAdapter.selectedItem
        val selectedItem2 : List<Food> = likeFoodAdapter.selectedItem
        val preparationSize : Int = selectedItem1.size + selectedItem2.size //备餐数量
        findViewById<TextView>(R.id.tvCount).text = getString(R.string.preparation_count, selectedItem.size, preparationSize)
    }

    /**
     * 配置日期
     */
    private fun configWheelView() {
        // Both wheels get the same 12sp line spacing and the same 18sp text size. They also use
        // the same colour for selected and unselected items, so selection is not shown by colour.
        val lineSpace: Float = sp2px(this, 12f).toFloat()
        findViewById<WheelView<Int>>(R.id.wvMonth).setLineSpacing(lineSpace)
        findViewById<WheelView<Int>>(R.id.wvDay).setLineSpacing(lineSpace)
        val textSize: Float = sp2px(this, 18f).toFloat()
        findViewById<WheelView<Int>>(R.id.wvMonth).setTextSize(textSize, false)
        findViewById<WheelView<Int>>(R.id.wvDay).setTextSize(textSize, false)
        findViewById<WheelView<Int>>(R.id.wvMonth).setSelectedItemTextColor(
            resources.getColor(R.color.tab_selected_food)
        )
        findViewById<WheelView<Int>>(R.id.wvMonth).setNormalItemTextColor(
            resources.getColor(R.color.tab_selected_food)
        )
        findViewById<WheelView<Int>>(R.id.wvDay).setSelectedItemTextColor(
            resources.getColor(R.color.tab_selected_food)
        )
        findViewById<WheelView<Int>>(R.id.wvDay).setNormalItemTextColor(
            resources.getColor(R.color.tab_selected_food)
        )

        // The month wheel holds the values 1..12, so position p holds month p+1. The listeners and
        // checkDay depend on this offset.
        val mdata: MutableList<Int> = ArrayList()
        for (i in 1..12) {
            mdata.add(i)
        }
        findViewById<WheelView<Int>>(R.id.wvMonth).setData(mdata)

        // The past-month check runs only once tvWeek has text, which happens after updateWeekInfo
        // first runs. A rejected month snaps back to position Calendar.MONTH, the current month
        // (0-based month 4 is position 4, value 5).
        findViewById<WheelView<Int>>(R.id.wvMonth).setOnItemSelectedListener(
            OnItemSelectedListener<Int> { wheelView, data, position ->
                val weekString = findViewById<TextView>(R.id.tvWeek).text.toString()
                if (!TextUtils.isEmpty(weekString)) {
                    if (!checkoutMonth(data)) {
                        SnackbarExtUtils.showTipView(getString(R.string.cant_choose_the_past_time))
                        findViewById<WheelView<Int>>(R.id.wvMonth).setSelectedItemPosition(Calendar.getInstance().get(Calendar.MONTH))
                        return@OnItemSelectedListener
                    }
                }
                // An accepted month rebuilds the day wheel and the weekday label.
                onMonthSelectedChaged(data)
            })

        // A rejected day snaps back to today's position (day 15 is position 14). An accepted day
        // refreshes the weekday, with the month value reduced by 1 because Calendar months are
        // 0-based.
        findViewById<WheelView<Int>>(R.id.wvDay).setOnItemSelectedListener(
            OnItemSelectedListener<Int> { wheelView, data, position ->
                val weekString = findViewById<TextView>(R.id.tvWeek).text.toString()
                if (!TextUtils.isEmpty(weekString)) {
                    if (!checkDay(data)) {
                        SnackbarExtUtils.showTipView(getString(R.string.cant_choose_the_past_time))
                        findViewById<WheelView<Int>>(R.id.wvDay).setSelectedItemPosition(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1)
                        return@OnItemSelectedListener
                    }
                }
                updateWeekInfo(findViewById<WheelView<Int>>(R.id.wvMonth).selectedItemData as Int - 1, data)
            })

        // Runs after the first layout of the month wheel. It moves the selection to position 1 and
        // then to the current month, and removes itself so it runs only once.
        findViewById<WheelView<Int>>(R.id.wvMonth).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<WheelView<Int>>(R.id.wvMonth).setSelectedItemPosition(1)
                findViewById<WheelView<Int>>(R.id.wvMonth).setSelectedItemPosition(Calendar.getInstance().get(Calendar.MONTH))
                findViewById<WheelView<Int>>(R.id.wvMonth).viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Compares the wheel's 1-based month with the current month, and the year is not considered.
     * If the current month is 5, then 4 is rejected and 5 is accepted.
     */
    private fun checkoutMonth(nextMonth: Int): Boolean {
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 // 当前月份
        return currentMonth <= nextMonth
    }

    /**
     * A later month than the current one accepts any day. Otherwise the day must be today or
     * later: if today is the 15th, 14 is rejected and 15 is accepted.
     */
    private fun checkDay(nextDay: Int): Boolean {
        // The wheel position plus 1 equals the selected month value, because the data is 1..12.
        val currentMonth = findViewById<WheelView<Int>>(R.id.wvMonth).selectedItemPosition + 1
        val currentCalendarMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        if (currentMonth > currentCalendarMonth) return true
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) // 当前天
        return !(currentDay > nextDay)
    }


    /**
     * Rebuilds the day wheel for the chosen month of the current year, then selects today's
     * day-of-month position and refreshes the weekday from both wheels.
     */
    private fun onMonthSelectedChaged(data: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // 先设为1号，避免月份切换时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Calendar months are 0-based, so month value 4 becomes 3. getActualMaximum then gives 30,
        // and the day wheel holds 1..30. For month 2 the result is 28 or 29, depending on the
        // current year.
        calendar.set(Calendar.MONTH, data - 1)
        val byHand = calendar.getActualMaximum(Calendar.DATE)
        val mdata: MutableList<Int> = ArrayList()
        for (i in 1..byHand) {
            mdata.add(i)
        }
        findViewById<WheelView<Int>>(R.id.wvDay).setData(mdata)
        findViewById<WheelView<Int>>(R.id.wvDay).setSelectedItemPosition(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1)
        updateWeekInfo(findViewById<WheelView<Int>>(R.id.wvMonth).selectedItemData as Int - 1, findViewById<WheelView<Int>>(R.id.wvDay).selectedItemData as Int)
    }


    /***
     * * 更新星期
     * @param month: Int
     * @param day: Int
     */
    private fun updateWeekInfo(month: Int, day: Int) {
        // Builds the date from the current year, the 0-based month and the day, and the Calendar
        // field DAY_OF_WEEK then gives the weekday.
        val calendar = GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month, day)
        findViewById<TextView>(R.id.tvWeek).text = getWeekText(calendar.get(Calendar.DAY_OF_WEEK))
    }

    /***
     * * 获取星期
     * @param day: Int
     * @return CharSequence
     */
    private fun getWeekText(day: Int): CharSequence {
        // Calendar numbers the weekdays from 1 (Sunday) to 7 (Saturday). The else branch therefore
        // covers Sunday, value 1.
        return when (day) {
            2 -> getString(R.string.monday)
            3 -> getString(R.string.tuesday)
            4 -> getString(R.string.wednesday)
            5 -> getString(R.string.thursday)
            6 -> getString(R.string.friday)
            7 -> getString(R.string.saturday)
            else -> getString(R.string.sunday)
        }
    }

    private fun loadFoodAnalysis(){
        // The observer is tied to this activity's lifecycle. LOADING shows the spinner, and
        // SUCCESS and ERROR hide it. A null payload on success skips the list setup but is still
        // stored.
        viewMode.loadFoodAnalysis().observe(this, {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    val data = it.data
                    data?.let {
                        handlerMealPreparationInfo(it)
                    }
                    mealPreparationInfo = data
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it?.message.toString())
                }
                else -> {}
            }
        })
    }

    /**
     * Expects mealList to have at least one entry. The first meal type is marked selected before
     * the adapter gets the list, so a meal type is preselected.
     */
    private fun handlerMealPreparationInfo(mealPreparationInfo: MealPreparationInfo){
        // 餐别
        val recyclerViewMeals = findViewById<RecyclerView>(R.id.recyclerMeals)
        mealsAdapter.mealsList.clear()
        mealPreparationInfo.mealList[0].isSelected = true
        mealsAdapter.mealsList.addAll(mealPreparationInfo.mealList)
        recyclerViewMeals.adapter = mealsAdapter

        // 用餐人员
        val recyclerViewPeople = findViewById<RecyclerView>(R.id.recyclerViewPeople)
        mealsPeopleAdapter.itemList.clear()
        mealsPeopleAdapter.itemList.addAll(mealPreparationInfo.personnelList)
        // The diners are put into the adapter and selectedAll is called before the adapter is
        // attached.
        mealsPeopleAdapter.selectedAll()
        recyclerViewPeople.adapter = mealsPeopleAdapter
        (findViewById<RecyclerView>(R.id.recyclerViewPeople).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recyclerViewPeople).addItemDecoration(SimpleItemDecoration())
        // The favourites list is attached here while empty; handlerLikeFood fills it after the
        // second request returns.
        findViewById<RecyclerView>(R.id.recyclerViewLikeFood).adapter = likeFoodAdapter
        (findViewById<RecyclerView>(R.id.recyclerViewLikeFood).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recyclerViewLikeFood).addItemDecoration(SimpleItemDecoration())

        // 备餐
        val recyclerViewMealPrepation = findViewById<RecyclerView>(R.id.recyclerViewMealPrepation)
        recyclerViewMealPrepation.setHasFixedSize(true)
        mealPreparateAdapter.itemList.clear()
        mealPreparateAdapter.itemList.addAll(mealPreparationInfo.mealPreparationList)
        // Shows either the prepared-food grid or its empty image and text, according to whether
        // the response had any prepared foods.
        if(mealPreparateAdapter.itemList.isEmpty()){
            showEmptyFood()
        }else{
            showFood()
        }
        recyclerViewMealPrepation.adapter = mealPreparateAdapter
        (recyclerViewMealPrepation.layoutManager as StaggeredGridLayoutManager?)!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        (findViewById<RecyclerView>(R.id.recyclerViewMealPrepation).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerViewMealPrepation.addItemDecoration(SimpleItemDecoration())

        // 更新已选数量
        updateCountInfo()

        // 喜爱
        loadLikeFood(mealPreparationInfo.personnelList)
    }

    /**
     * 加载喜爱食品
     */
    private fun loadLikeFood(personnelList: List<Personnel>) {
        // The uids come from every listed diner, not only the selected ones. With no diners, no
        // request is sent and the favourites area keeps its current state.
        val uids: List<String> = personnelList.map { it.uid }
        if (uids.isEmpty()) return
        // On success the favourites are filled before the spinner is hidden. Errors show the
        // response message.
        viewMode.loadLikeFood(uids).observe(this, {
            when (it?.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    data?.let {
                        handlerLikeFood(it)
                    }
                    likeFood = data
                    dismissLoading()
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it?.message.toString())
                }
                else -> {}
            }
        })
    }

    /**
     * The old favourites are cleared first, so an empty response leaves the adapter empty. The
     * list is then hidden and the empty state is shown.
     */
    private fun handlerLikeFood(likeFood: LikeFood){
        val foodList = likeFood.foodList
        likeFoodAdapter.foodList.clear()
        if (foodList.isEmpty()){
            likeFoodAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recyclerViewLikeFood).visibility = View.GONE
            showEmptyLike()
            return
        }
        showLike()
        findViewById<RecyclerView>(R.id.recyclerViewLikeFood).visibility = View.VISIBLE
        // Items are added and then the adapter is notified in one full refresh. This runs after
        // showLike has made the list visible.
        likeFoodAdapter.foodList.addAll(foodList)
        likeFoodAdapter.notifyDataSetChanged()
    }

    /**
     * 保存备餐并打开结果页面
     */
    fun openResult(view: View){
        // Both values are the wheels' own 1-based numbers. The month is not shifted here, unlike
        // in updateWeekInfo.
        val month = findViewById<WheelView<Int>>(R.id.wvMonth).selectedItemData as Int
        val date = findViewById<WheelView<Int>>(R.id.wvDay).selectedItemData as Int
        // The checks run in order: meal type, then at least one diner, then at least one food. The
        // first that fails shows its tip and stops.
        val mealType = mealsAdapter.selectedItem
        if(mealType == null){
            SnackbarExtUtils.showTipView(R.string.select_meal_type)
            return
        }
        val personnelList = mealsPeopleAdapter.selectedItem
        if(CollectionUtils.isEmpty(personnelList)){
            SnackbarExtUtils.showTipView(R.string.select_meal_people)
            return
        }
        // A mutable copy, so adding the favourites does not touch the adapter's selection. For
        // example, 2 selected prepared foods and 1 selected favourite give a list of 3.
        val list: MutableList<MealPreparation> = mealPreparateAdapter.selectedItem.toMutableList()
        val likeSeletedList : List<Food> = likeFoodAdapter.selectedItem
        likeSeletedList.forEach {
            // Each favourite becomes a MealPreparation built from its id, image URL and name, so
            // that it matches the prepared-food entries.
            list.add(MealPreparation(it.foodId, it.foodImageUrl,it.foodName))
        }
        if(CollectionUtils.isEmpty(list)){
            SnackbarExtUtils.showTipView(R.string.select_meal_food)
            return
        }
        // The same date, month, meal type, diners and foods are saved and then passed to the
        // result screen, which opens only after the save succeeds.
        viewMode.savePrepareMenuList(date, month,mealType, personnelList, list).observe(this){response ->
            when(response?.status){
                Status.SUCCESS ->{
                    dismissLoading()
                    MealsResultActivity.open(this,date, month,mealType, personnelList, list)
                }
                Status.ERROR ->{
                    dismissLoading()
                    SnackbarExtUtils.showTipView(response?.message.toString())
                }
                Status.LOADING ->{
                    showLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * The layout must hold every view id this class looks up, or findViewById returns null.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_meal_preparation
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }
}
