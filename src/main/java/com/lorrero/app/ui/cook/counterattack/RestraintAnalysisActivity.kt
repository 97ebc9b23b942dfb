/*
 * Shows an analysis of the ingredients passed in through the launching Intent: their names become
 * removable tags, and the view model is asked for a mutual-restraint analysis and for a paged list
 * of recommended dishes. ingredientsItemList is the shared working list. initView fills it once,
 * every tag removal shrinks it and reloads both requests, and reaching the scroll end fetches the
 * next recommendation page from it. Each request returns LiveData observed with this activity as
 * owner. LOADING shows the loading indicator, and SUCCESS or ERROR dismisses it.
 */
package com.lorrero.app.ui.cook.counterattack

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.calterix.base.data.model.recipes.IngredientsItem
import cn.calterix.base.data.model.recipes.MutualResult
import cn.calterix.base.data.model.recipes.Recommend
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.MonitorNestedScrollView

import com.lorrero.app.R
import com.lorrero.app.ui.cook.counterattack.adapter.MutualFoodAdapter
import com.lorrero.app.ui.cook.counterattack.adapter.RecommendAdapter
import com.lorrero.app.ui.cook.counterattack.adapter.SimpleItemDecoration
import com.lorrero.app.ui.cook.counterattack.adapter.UnMutualFoodAdapter
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.widget.IngredientsTagView

import kotlinx.android.synthetic.main.activity_restraint_analysis.*

import java.io.Serializable

/**
 * Intent extra key written by open and read back in initView.
 */
private const val KEY_ITEM_LIST = "key_item_list"

class RestraintAnalysisActivity : BaseAct(), IngredientsTagView.OnRemoveClick, RecommendAdapter.OnItemSelected {

    /**
     * Holds the most recent analysis delivered by a successful loadFoodAnalysis call.
     */
    private var mutualResult: MutualResult? = null
    private val recommendAdapter = RecommendAdapter()

    /**
     * Kotlin runs initializers in declaration order, so this block runs after recommendAdapter
     * exists and before viewModel is built with that adapter.
     */
    init {
        recommendAdapter.onItemSelected = this
    }

    /**
     * Must stay below recommendAdapter, or the view model would receive a null adapter during
     * construction.
     */
    private val viewModel = RestraintAnalysisViewModel(this, recommendAdapter)
    private val mutualFoodAdapter: MutualFoodAdapter = MutualFoodAdapter()
    private val unMutualFoodAdapter = UnMutualFoodAdapter()
    /**
     * Tag labels, built once in initView from the ingredient names and not updated when tags are
     * removed.
     */
    private val textList: MutableList<String> = mutableListOf()
    /**
     * Mutable copy of the launch list that removals edit and every reload reads.
     */
    private val ingredientsItemList: MutableList<IngredientsItem> = mutableListOf()

    companion object {
        fun open(activity: Activity, itemList: ArrayList<IngredientsItem>) {
            Intent(activity, RestraintAnalysisActivity::class.java).apply {
                putExtra(KEY_ITEM_LIST, itemList as Serializable)
                activity.startActivity(this)
            }
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        super.initView()
        // A missing or empty extra finishes the activity, and the return skips all loading and
        // view setup.
        val itemList = intent?.getParcelableArrayListExtra<IngredientsItem>(KEY_ITEM_LIST)
        if (itemList.isNullOrEmpty()) {
            finish()
            return
        }
        ingredientsItemList.addAll(itemList)
        ingredientsItemList.forEach {
            textList.add(it.name)
        }

        tagLayout.setText(textList)
        tagLayout.onRemoveClick = this

        // Passing true starts recommendations from the first page, while scroll-triggered loads
        // pass false to append.
        loadFoodAnalysis(ingredientsItemList)
        loadRecommendFood(ingredientsItemList, true)
        initLoadMoreListener()
        initRecommendRecycleView()
    }

    private fun initRecommendRecycleView() {
        recyclerViewRecommendFood.apply {
            setHasFixedSize(true)
            adapter = recommendAdapter
            (layoutManager as StaggeredGridLayoutManager).gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            (recyclerViewRecommendFood.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(SimpleItemDecoration())
        }
    }

    /**
     * Replaces the whole scrolling content, analysis and recommendations alike, with the empty
     * layout.
     */
    private fun showEmpty() {
        scrollView.visibility = View.GONE
        relativeLayoutEmpty.visibility = View.VISIBLE
    }

    fun showRecommendEmpty() {
        recyclerViewRecommendFood.visibility = View.GONE
        relativeLayoutEmptyRecommend.visibility = View.VISIBLE
    }

    fun showRecommendList() {
        recyclerViewRecommendFood.visibility = View.VISIBLE
        relativeLayoutEmptyRecommend.visibility = View.GONE
    }

    private fun initLoadMoreListener() {
        scrollView.setOnScrollChangeListener(object : MonitorNestedScrollView.OnScrollChangeListener {
            override fun onScrollToEnd() {
                // The view model's hashMore flag decides between requesting the next page and
                // showing a tip.
                if (viewModel.hashMore) {
                    loadRecommendFood(ingredientsItemList, false)
                } else {
                    SnackbarExtUtils.showTipView("已经加装全部")
                }
            }

            override fun onScrollToStart() {
            }
        })
    }

    private fun loadRecommendFood(ingredientsItemList: MutableList<IngredientsItem>, isRefreshing: Boolean) {
        viewModel.loadRecommendFood(ingredientsItemList, isRefreshing)
    }


    private fun loadFoodAnalysis(ingredientsItemList: MutableList<IngredientsItem>) {
        val list = mutableListOf<String>()
        ingredientsItemList.forEach {
            list.add(it.ingredientId)
        }
        // Each call registers a new observer on the LiveData returned for this request, and a null
        // resource or status falls into the empty else branch.
        viewModel.loadFoodAnalysis(list).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    // A SUCCESS with null data still dismisses the loader but leaves the lists
                    // unchanged.
                    it.data?.run {
                        mutualResult = this
                        handlerMutualResult(this)
                    }
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }

        }
    }

    /**
     * Replaces both adapters' lists wholesale, so results from an earlier analysis never mix with
     * the new ones.
     */
    private fun handlerMutualResult(mutualResult: MutualResult) {
        val mutualRestraintList = mutualFoodAdapter.itemList
        mutualRestraintList.clear()
        mutualRestraintList.addAll(mutualResult.mutualRestraintList)
        val unMutualList = unMutualFoodAdapter.itemList
        unMutualList.clear()
        unMutualList.addAll(mutualResult.unMutualRestraintList)
        // The non-restraint section starts hidden and is shown only when that list has entries.
        linearLayoutUnMutual.visibility = View.GONE
        if (unMutualList.isNotEmpty()) {
            linearLayoutUnMutual.visibility = View.VISIBLE
        }
        // Assigning the adapters after their lists are filled makes each RecyclerView bind the new
        // contents.
        recyclerViewMutual.adapter = mutualFoodAdapter
        recyclerViewUnMutual.adapter = unMutualFoodAdapter
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_restraint_analysis
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    /**
     * The loop keeps overwriting removeIndex, so the last item with a matching name is removed.
     * For names egg, tomato, egg, removing egg drops index 2. The position argument is not used.
     */
    override fun onRemoveClick(text: String, position: Int) {
        var removeIndex = -1
        ingredientsItemList.forEachIndexed { index, ingredientsItem -> if (ingredientsItem.name == text) removeIndex = index }
        ingredientsItemList.removeAt(removeIndex)
        // Once the last ingredient is gone, the empty layout is shown and no request is sent.
        if (ingredientsItemList.isEmpty()) {
            showEmpty()
        } else {
            loadFoodAnalysis(ingredientsItemList)
            loadRecommendFood(ingredientsItemList, true)
        }
    }

    override fun onItemSelected(itemData: Recommend, position: Int) {
        // Saves the selected recommendation and shows the loader while the request runs.
        viewModel.saveMealPreparation(itemData).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    // On failure, notifyItemReSelected is called for the same position before the
                    // error message is shown.
                    recommendAdapter.notifyItemReSelected(position)
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }

        }
    }

    override fun onItemUnSelected(itemData: Recommend, position: Int) {
        // Cancels the recommendation's meal preparation and mirrors onItemSelected.
        viewModel.cancelMealPreparation(itemData).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    // On failure, notifyItemSelected is called for the same position before the
                    // error message is shown.
                    recommendAdapter.notifyItemSelected(position)
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }


        }
    }

}
