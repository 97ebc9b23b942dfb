/*
 * Drives the restraint-analysis screen by requesting analysis for food ids, paging recommended
 * foods for a list of ingredients into the adapter, and saving or removing a recommendation as a
 * meal preparation. Each request runs through simpleEmit. loadRecommendFood observes that request
 * with the activity as lifecycle owner, toggles the loading view, and on success appends the page,
 * stores hashMore and advances pageIndex, so pageIndex is the state carried between calls.
 */
package com.lorrero.app.ui.cook.counterattack

import androidx.lifecycle.Observer
import cn.calterix.base.data.model.recipes.IngredientsItem
import cn.calterix.base.data.model.recipes.Recommend
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.ui.cook.counterattack.adapter.RecommendAdapter

class RestraintAnalysisViewModel(
    val activity: RestraintAnalysisActivity, val recommendAdapter: RecommendAdapter
) : SimpleVM() {
    fun loadFoodAnalysis(foodID: List<String>) = simpleEmit {
        // Each id is followed by a comma, including the last, so ["a","b"] is sent as "a,b,".
        val stringBuilder = StringBuilder()
        foodID.forEachIndexed { index, s ->
            stringBuilder.append(s)
            stringBuilder.append(',')
        }
        AliRepository.cookbookServiceV2.foodAnalysis(stringBuilder.toString())
    }

    /**
     * pageIndex is the next page to request and is advanced only when a successful result carries
     * data.
     */
    var pageIndex = 1
    var pageSize: Int = 10
    var hashMore = true

    fun loadRecommendFood(ingredientsItemList: List<IngredientsItem>, isRefreshing: Boolean) {
        val ingredientsIdList: MutableList<String> = mutableListOf()
        ingredientsItemList.forEachIndexed { index, ingredientsItem ->
            ingredientsIdList.add(ingredientsItem.ingredientId)
        }
        // A refresh restarts at page 1, while any other call requests whatever pageIndex currently
        // holds.
        if (isRefreshing) {
            pageIndex = 1
        }
        loadRecommendFoodImp(ingredientsIdList, pageIndex, pageSize).observe(activity,
            Observer {
                when (it?.status) {
                    Status.LOADING -> {
                        activity.showLoading()
                    }
                    Status.SUCCESS -> {
                        activity.dismissLoading()
                        it.data?.let { recommendResult ->
                            handleRecommendFood(recommendResult.recommend, isRefreshing)
                            hashMore = recommendResult.hasMore
                            // After page 1 succeeds pageIndex becomes 2, so the next call without
                            // refresh fetches the following page.
                            pageIndex++
                        }
                    }
                    Status.ERROR -> {
                        activity.dismissLoading()
                        // On error pageIndex is left as it was, so a retry asks for the same page
                        // again.
                        SnackbarExtUtils.showTipView(it.message.toString())
                    }
                    else -> {
                    }
                }
            })
    }

    private fun handleRecommendFood(data: List<Recommend>, isRefreshing: Boolean) {
        if (isRefreshing) {
            recommendAdapter.itemList.clear()
        }
        // For example, with 10 items already shown and 10 new ones, the insert is reported at
        // position 10 with count 10.
        val positionStart: Int = recommendAdapter.itemList.size
        val itemCount = data.size
        recommendAdapter.itemList.addAll(data)
        // An empty list, whether first load or just cleared by a refresh, is redrawn in full
        // rather than reported as an insert.
        if (positionStart == 0) {
            recommendAdapter.notifyDataSetChanged()
        } else {
            recommendAdapter.notifyItemRangeInserted(positionStart, itemCount)
        }
        // The empty state is shown only when a refresh comes back with no items; items bring the
        // list back.
        if (CollectionUtils.isEmpty(recommendAdapter.itemList) && isRefreshing) {
            activity.showRecommendEmpty()
        } else if (!CollectionUtils.isEmpty(recommendAdapter.itemList)) {
            activity.showRecommendList()
        }
    }

    private fun loadRecommendFoodImp(foodID: List<String>, pageIndex: Int, pageSize: Int) = simpleEmit {
        // The ids are joined the same way as in loadFoodAnalysis, with a trailing comma.
        val stringBuilder = StringBuilder()
        foodID.forEachIndexed { index, s ->
            stringBuilder.append(s)
            stringBuilder.append(',')
        }
        AliRepository.cookbookServiceV2.getRecommendFood(stringBuilder.toString(), pageIndex, pageSize)
    }

    fun saveMealPreparation(itemData: Recommend) = simpleEmit {
        AliRepository.cookbookServiceV2.saveAlterMenu(itemData.id, itemData.name, itemData.imageUrl)
    }

    /**
     * The entry is removed by id alone, whereas saving also sends its name and image URL.
     */
    fun cancelMealPreparation(itemData: Recommend) = simpleEmit {
        AliRepository.cookbookServiceV2.delAlterMenu(itemData.id)
    }
}
