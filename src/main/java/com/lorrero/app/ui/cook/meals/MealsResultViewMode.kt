/*
 * Builds the parameters for the share-meal call from the result screen's data and runs it inside
 * simpleEmit, so the caller observes loading, success or error through the returned LiveData. The
 * day and month become a timestamp string in the current year. The people and dishes become
 * comma-joined id lists, and the home id comes from the signed-in account.
 */
package com.lorrero.app.ui.cook.meals

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.recipes.Meal
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import com.lorrero.app.manager.UserManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class MealsResultViewMode : SimpleVM() {

    fun shareMeals(
        day: Int,
        month: Int,
        meal: Meal,
        peopleList: List<Personnel>,
        foodList: List<MealPreparation>
    ): LiveData<out Resource<Any?>> {
        return simpleEmit {
            val calendar = Calendar.getInstance()
            // The year is always the current one. month is the 1-based month the result screen
            // shows, so 1 comes off for Calendar's zero-based months, and the time is midnight.
            val gc = GregorianCalendar(calendar.get(Calendar.YEAR), month - 1, day)

            // 给定一个格式
            val sdf = SimpleDateFormat()
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss")
            // With month 3 and day 5, this gives the current year followed by -03-05 00:00:00.
            val cookTime = sdf.format(gc.time)

            var peopleStr = ""
            // Each uid gets a trailing comma, so uids a and b build a,b, before trimming.
            peopleList.forEach {
                peopleStr += it.uid + ","
            }

            var foodStr = ""
            foodList.forEach {
                foodStr += it.foodId + ","
            }

            // Drops the last comma. An empty list would call substring(0, -1), which throws, so
            // both lists need at least one entry.
            peopleStr = peopleStr.substring(0, peopleStr.length - 1)
            foodStr = foodStr.substring(0, foodStr.length - 1)

            val service = AliRepository.cookbookServiceV2
            val mealCode = meal.mealCode
            val mealName = meal.name
            val uids = peopleStr
            val foodIds = foodStr
            // Requires account info to be loaded, or !! fails inside the emit block.
            val homeId = UserManager.accountInfo.value!!.homeId
            service.shareMeal(cookTime, mealCode, mealName, uids, foodIds, homeId)
        }
    }
}
