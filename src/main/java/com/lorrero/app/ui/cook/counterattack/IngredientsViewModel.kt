/*
 * Loads ingredient categories into a TabLayout, then shows paged ingredient lists for the chosen
 * category in a RecyclerView. loadTabList fetches the categories, and on success handlerTabData
 * builds one tab per category and loads page 1 of the first one. loadContentList requests a page
 * through loadContentListImp. handlerContentList then replaces or appends adapter items and
 * advances pageIndex. pageIndex, hashMore and currTabItem hold the paging position shared between
 * calls, and pages with items are cached in memory so they are not fetched again.
 */
package com.lorrero.app.ui.cook.counterattack

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.recipes.Ingredients
import cn.calterix.base.data.model.recipes.IngredientsCategory
import cn.calterix.base.data.model.recipes.IngredientsCategoryItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.R
import com.lorrero.app.ui.cook.counterattack.adapter.IngredientsAdapter
import com.google.android.material.tabs.TabLayout

class IngredientsViewModel(
    val activity: IngredientsActivity,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val ingredientsAdapter: IngredientsAdapter
) : SimpleVM() {
    var ingredientsCategory: IngredientsCategory? = null
    private var ingredients: Ingredients? = null

    /**
     * One-based number of the next page to request; reset to 1 on refresh and incremented after
     * each successful page.
     */
    var pageIndex = 1
    var pageSize = 10

    @Volatile
    var currTabItem: IngredientsCategoryItem? = null
    /**
     * Copied from the hasMore flag of the most recently loaded page.
     */
    var hashMore = true

    fun loadTabList(): Unit {
        loadTabListImp().observe(activity) {
            when (it?.status) {
                Status.SUCCESS -> {
                    activity.dismissLoading()
                    // The !! throws if a SUCCESS resource carries null data; the tabs are built
                    // before the category is stored.
                    handlerTabData(it.data!!)
                    this.ingredientsCategory = it.data
                }
                Status.LOADING -> {
                    activity.showLoading()
                }
                Status.ERROR -> {
                    activity.dismissLoading()
                }
                else -> {}
            }
        }
    }

    private fun handlerTabData(data: IngredientsCategory): Unit {
        // With no categories, a tip is shown and the existing tabs and list stay as they are, so
        // index 0 below is only read from a non-empty list.
        if (data.foodIngredientTypeList.isEmpty()) {
            SnackbarExtUtils.showTipView("未添加食材分类，请添加!")
            return;
        }
        // Clearing first keeps repeated loads from duplicating tabs.
        activity.findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        data.foodIngredientTypeList.forEach {
            val tab = activity.findViewById<TabLayout>(R.id.tabLayout).newTab()
            tab.text = it.name
            activity.findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
        }
        val it = data.foodIngredientTypeList[0]
        // Passing true resets pageIndex, so the first category starts at page 1.
        loadContentList(it, true)
        currTabItem = it
    }

    fun loadContentList(ingredientItem: IngredientsCategoryItem, isRefreshing: Boolean) {
        if (isRefreshing) {
            pageIndex = 1
        }
        currTabItem = ingredientItem
        // pageIndex is read when the call is made, and each call observes a new LiveData.
        loadContentListImp(ingredientItem.ingredientTypeId, pageIndex, pageSize).observe(activity) {
            when (it?.status) {
                Status.SUCCESS -> {
                    activity.dismissLoading()
                    val data = it.data
                    if (data != null) {
                        handlerContentList(data)
                    }
                    this.ingredients = data
                    // The refresh spinner is turned off only after handlerContentList, which reads
                    // isRefreshing to decide whether to clear the list.
                    swipeRefreshLayout.isRefreshing = false
                }
                Status.LOADING -> {
                    activity.showLoading()
                }
                Status.ERROR -> {
                    activity.dismissLoading()
                    swipeRefreshLayout.isRefreshing = false
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }
        }
    }

    private fun handlerContentList(data: Ingredients): Unit {
        val ingredientsList = data.ingredientsList
        // A pull-to-refresh replaces the list instead of appending a page
        if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            ingredientsAdapter.itemList.clear()
        }

        val insertBeginPos = ingredientsAdapter.itemList.size
        val insertEndPos = insertBeginPos + ingredientsList.size
        ingredientsAdapter.itemList.addAll(ingredientsList)

        // Starting from an empty list, the whole adapter is redrawn. With 10 items already shown
        // and 10 more added, begin is 10 and end is 20, so notifyItemRangeInserted(10, 10) is
        // called.
        if (insertBeginPos == 0) {
            ingredientsAdapter.notifyDataSetChanged()
        } else {
            ingredientsAdapter.notifyItemRangeInserted(insertBeginPos, insertEndPos - insertBeginPos)
        }

        if (CollectionUtils.isEmpty(ingredientsAdapter.itemList)) {
            activity.showEmpty()
        } else {
            activity.showContent()
        }
        hashMore = data.hasMore
        // A successful page 2 leaves pageIndex at 3 for the next load.
        pageIndex++
    }

    // Pages already loaded, keyed by "categoryID-pageIndex-pageSize"
    private val cacheMap = mutableMapOf<String, Ingredients>()
    private fun loadContentListImp(
        categoryID: String,
        pageIndex: Int,
        pageSize: Int
    ): LiveData<out Resource<Ingredients>> {
        return simpleEmit {
            // For example, category "abc", page 2 and size 10 give the key "abc-2-10".
            val key = categoryID + "-${pageIndex}-${pageSize}"
            if (cacheMap[key] != null && CollectionUtils.isNotEmpty(cacheMap[key]!!.ingredientsList))
                // A cached page is wrapped in a synthetic "200"/"ok" response without a network
                // call.
                Response("200", "ok", cacheMap[key]!!)
            else {
                val resp =
                    AliRepository.cookbookServiceV2.getIngredientsByCategoryID(
                        categoryID,
                        pageIndex,
                        pageSize
                    )
                // Pages with no items are never cached, so they are requested again each time.
                if (resp.data.ingredientsList.isNotEmpty())
                    cacheMap[key] = resp.data
                resp
            }
        }
    }

    private fun loadTabListImp(): LiveData<out Resource<IngredientsCategory>> {
        return simpleEmit {
            AliRepository.cookbookServiceV2.getIngredientsCategory()
        }
    }
}
