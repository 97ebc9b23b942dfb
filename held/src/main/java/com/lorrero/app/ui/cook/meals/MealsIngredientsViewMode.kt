package com.lorrero.app.ui.cook.meals

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.recipes.FindIngredientRequest
import cn.calterix.base.data.model.recipes.FindIngredients
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import com.lorrero.app.manager.UserManager

class MealsIngredientsViewMode : SimpleVM() {
    fun findIngredientList(
        foodList: List<MealPreparation>
    ): LiveData<out Resource<FindIngredients>> {
        return simpleEmit{
            // Only each preparation's foodId is sent, in foodList order. An empty list sends an
            // empty request.
            val foodIds = ArrayList<String>()
            foodList.forEach {
                foodIds.add(it.foodId)
            }


            val service = AliRepository.cookbookServiceV2
            val param = FindIngredientRequest(foodIds)
            service.findIngredientList(param)
        }
    }

    fun share(): LiveData<out Resource<Any?>> {
        return simpleEmit {
            // Account info must be loaded first. A null value throws inside the emitted block.
            val homeId = UserManager.accountInfo.value!!.homeId
            val service = AliRepository.cookbookServiceV2
            service.shareIngredientList(homeId)
        }
    }
}
