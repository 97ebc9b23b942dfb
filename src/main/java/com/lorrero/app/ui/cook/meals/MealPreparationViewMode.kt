/*
 * Wraps three cookbook service calls in simpleEmit, so each result reaches the caller as LiveData
 * of Resource. loadFoodAnalysis and savePrepareMenuList read homeId from UserManager.accountInfo
 * with !!, so they throw if no account info is loaded. savePrepareMenuList first turns the chosen
 * day and month into a timestamp string. It then joins the user and food ids into comma-separated
 * strings before calling the service.
 */
package com.lorrero.app.ui.cook.meals

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.recipes.LikeFood
import cn.calterix.base.data.model.recipes.Meal
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.MealPreparationInfo
import cn.calterix.base.data.model.recipes.Personnel
import cn.calterix.base.data.model.recipes.UserLikeMenuRequest
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import com.lorrero.app.manager.UserManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class MealPreparationViewMode : SimpleVM() {

    fun loadFoodAnalysis(): LiveData<out Resource<MealPreparationInfo>> {
        return simpleEmit {
            AliRepository.cookbookServiceV2.findPrepareMenuList(
                UserManager.accountInfo.value!!.homeId
            )
        }
    }

    fun loadLikeFood(userIdList: List<String>): LiveData<out Resource<LikeFood>> {
        return simpleEmit {
            AliRepository.cookbookServiceV2.getLikeFood(
                UserLikeMenuRequest(
                    userIdList
                )
            )
        }
    }

    fun savePrepareMenuList(day:Int, month:Int,meal: Meal, peopleList: List<Personnel>, foodList:List<MealPreparation>): LiveData<out Resource<Any?>> {
        return simpleEmit {

            // 将当前日、月转载成日历 (month is the wheel's 1-based month; Calendar counts from 0)
            val calendar = GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month - 1, day)
            // With day 5 and month 3 this gives the current year's "yyyy-03-05 00:00:00", since
            // the three-argument GregorianCalendar sets the time to midnight.
            val simpleDate = SimpleDateFormat()
            simpleDate.applyPattern("yyyy-MM-dd HH:mm:ss")
            val time = simpleDate.format(calendar.time)

            // 处理用户ID
            var uids = ""
            // Each id is followed by a comma, e.g. uids "a" and "b" give "a,b,", trimmed below.
            peopleList.forEach {
                uids += "${it.uid},"
            }

            // 处理菜ID
            var foodIds = ""
            foodList.forEach {
                foodIds += "${it.foodId},"
            }

            // Removes the last trailing comma. Both lists must be non-empty, because an empty
            // string has length 0 and substring(0, -1) throws.
            uids = uids.substring(0, uids.length - 1)
            foodIds = foodIds.substring(0, foodIds.length - 1)

            AliRepository.cookbookServiceV2.savePrepareMenuList(
                UserManager.accountInfo.value!!.homeId,
                time,
                meal.mealCode,
                meal.name,
                uids,
                foodIds
            )
        }
    }
}
