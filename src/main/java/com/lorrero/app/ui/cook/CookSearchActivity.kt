/*
 * Runs a recipe search screen with two lists that swap visibility: saved search keywords in a
 * flexbox list, and search results in a two-column staggered grid. Typing or tapping a history
 * chip calls search(), which puts the keyword first in the history stored in SPUtils, asks the
 * view model for matches, and in its callback hides the history and shows the results. Clearing
 * the text field brings the history back. Scrolling either list fades a floating tip button
 * through CookTaskTipsHelper, and each result row can add or remove its recipe from the meal-prep
 * menu.
 */
package com.lorrero.app.ui.cook

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.calterix.base.data.model.CookData
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.ext.toJson
import cn.calterix.base.ext.toListBean
import cn.calterix.base.data.model.CookViewModel
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.ui.cookbook.CookbookDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class CookSearchActivity : BasicActivity<CookViewModel>() {
    /**
     * Lazy, so the adapter is created on first use in onCreate and then shared by the result
     * RecyclerView and the row click handlers.
     */
    val cookListAdater by lazy { CookListAdater() }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CookSearchActivity::class.java))
        }
    }
    /**
     * Shows the stored keywords; its click callback fills the search field and runs a search.
     */
    val historyAdapter by lazy {
        TypeStringAdater()
    }
    /**
     * Three states: null before any scroll, then false while a list moves and true once it is
     * idle; null lets the first scroll of either kind start an animation.
     */
    var activated : Boolean? = null
    /**
     * Holds the running tip-button animation so the next state change or onDestroy can cancel it
     * before another starts.
     */
    var anim: Animator? = null
    /**
     * SPUtils key under which the keyword history is kept as a JSON array of strings.
     */
    var KEY_WORDS = "keywords"
    override fun onCreate(savedInstanceState: Bundle?) {
        // Makes the status bar translucent before super.onCreate, so the content draws beneath it
        // and vTop's height is set to make room.
        QMUIStatusBarHelper.translucent(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cook_search)
        // Binds the floating button container; onDestroy later unbinds its first child, so that
        // child must still exist then.
        CookTaskTipsHelper.instance.bindView(findViewById<FrameLayout>(R.id.flFloatButtonContainer))
        // Only a positive status bar height is applied; otherwise vTop keeps its layout height.
        QMUIStatusBarHelper.getStatusbarHeight(this)?.takeIf { it > 0 }?.also {
            findViewById<View>(com.dranovex.ez.R.id.vTop)?.apply { getLayoutParams().height = it }
        }
        historyAdapter.apply {
            click = {
                findViewById<EditText>(R.id.tv_tip).setText(it)
                search()
            }
            // Loads the saved history as soon as the screen opens.
            setList(getKeywords())
        }
        findViewById<RecyclerView>(R.id.rv_histroy).apply {
            FlexboxLayoutManager(this@CookSearchActivity).run {
                layoutManager = this
            }
            adapter = historyAdapter
            addItemDecoration(object :RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    // Puts 4 on every side of each chip, so neighbouring chips end up 8 apart.
                    outRect.top = 4.dp
                    outRect.left = 4.dp
                    outRect.right = 4.dp
                    outRect.bottom = 4.dp

                }
            })
        }

        cookListAdater.apply { loadMoreModule
        }
        // Two vertical columns with no gap handling; change animations are turned off so
        // notifyItemChanged after a menu toggle redraws the row without a crossfade.
        findViewById<RecyclerView>(R.id.rv_result).apply {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).run {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                layoutManager = this
            }
            adapter = cookListAdater
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Both lists share the activated and anim fields, so scrolling one cancels an animation
        // started by the other.
        findViewById<RecyclerView>(R.id.rv_histroy).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Only the first DRAGGING or SETTLING state after an idle one starts the
                    // fade-out; later moving states are ignored until the list settles.
                    if (activated != false) {
                        activated = false
                        anim?.cancel()
                        anim = CookTaskTipsHelper.instance.setUnactivated(findViewById<FrameLayout>(R.id.flFloatButtonContainer).getChildAt(0))

                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && activated != true) {
                    activated = true
                    anim?.cancel()
                    anim = CookTaskTipsHelper.instance.setActivated(findViewById<FrameLayout>(R.id.flFloatButtonContainer).getChildAt(0))
                }
            }
        })
        // Same logic as the history list, applied to the result grid.
        findViewById<RecyclerView>(R.id.rv_result).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (activated != false) {
                        activated = false
                        anim?.cancel()
                        anim = CookTaskTipsHelper.instance.setUnactivated(findViewById<FrameLayout>(R.id.flFloatButtonContainer).getChildAt(0))

                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && activated != true) {
                    activated = true
                    anim?.cancel()
                    anim = CookTaskTipsHelper.instance.setActivated(findViewById<FrameLayout>(R.id.flFloatButtonContainer).getChildAt(0))

                }
            }
        })

        findViewById<AppCompatImageView>(R.id.aiv_back).apply {
            setOnClickListener {
                // Ignore repeated clicks within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // lastClickTime is kept on this view, so taps within 800 ms of the last accepted
                // one are dropped; a Checkable view would skip the check.
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    finish()
                }
            }
        }
        findViewById<TextView>(R.id.tv_search).apply {
            setOnClickListener {
                search()
            }
        }
        // Search is run only for the IME search action; returning false leaves the event
        // unconsumed so the default handling still runs.
        findViewById<EditText>(R.id.tv_tip).setOnEditorActionListener { v, actionId, event ->
           if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this)
                search()
            }
        return@setOnEditorActionListener false
        }
        // Empties the shown list in memory and writes an empty list to storage, so the history
        // stays empty after the activity is restarted.
        findViewById<AppCompatImageView>(R.id.aiv_del).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    historyAdapter.data.clear()
                    historyAdapter.notifyDataSetChanged()
                    clear()
                }
            }
        }
        findViewById<EditText>(R.id.tv_tip).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only an empty field changes the view, switching back to the reloaded history;
            // non-empty text leaves the results as they are until search() runs.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rv_result).gone
                    findViewById<RecyclerView>(R.id.rv_histroy).visible
                    findViewById<TextView>(R.id.tv_histroy).visible
                    findViewById<AppCompatImageView>(R.id.aiv_del).visible
                    historyAdapter.apply {
                        setList(getKeywords())
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun search() {
        // The text is trimmed before it is checked and stored, so "  soup " is saved and searched
        // as "soup".
        val search = findViewById<EditText>(R.id.tv_tip).text.toString().trim()
        if (search.trim().isEmpty()) {
            // A blank query shows a tip and returns before the history or the network is touched.
            SnackbarExtUtils.showTipView("关键字不能为空")
            return
        }
        // The history is updated before the request, so it changes even if the search fails.
        val addKeyword = addKeyword(search)
        historyAdapter.apply {
            setList(addKeyword)
        }
        // The view model owns the request; in the callback the screen switches to results, and the
        // result list is replaced only if the response and its rows are non-null, so otherwise
        // earlier results stay visible.
        viewModel?.cookSearch(this,search,"",1,100){
            findViewById<RecyclerView>(R.id.rv_result).visible
            findViewById<RecyclerView>(R.id.rv_histroy).gone
            findViewById<TextView>(R.id.tv_histroy).gone
            findViewById<AppCompatImageView>(R.id.aiv_del).gone
            it?.rows?.let { rows -> cookListAdater.setList(rows) }
        }
    }

     override fun onDestroy() {
        super.onDestroy()
        // Cancels any running tip animation before unbinding its view.
        anim?.cancel()
        CookTaskTipsHelper.instance.unbindView(findViewById<FrameLayout>(R.id.flFloatButtonContainer).getChildAt(0))

    }


    inner class TypeStringAdater : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_type_string) {
        var click: ((String) -> Unit)? = null

        init {
            setHasStableIds(true)
        }

        /**
         * Every chip gets the same selected state and grey text; the trimmed label is captured so
         * a click passes it without surrounding spaces.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val tv_cookType = holder.getView<TextView>(R.id.tv_cook_type)
            tv_cookType.text = item
            tv_cookType.isSelected = true
            tv_cookType.setTextColor(Color.parseColor("#888888"))

            val key = tv_cookType.text.toString().trim()
            tv_cookType.setOnClickListener {
                click?.invoke(key)

            }
        }

        /**
         * Caps the visible chips at 15 while the stored history can be longer: 20 entries show 15,
         * 3 show 3, and exactly 15 falls through takeIf to the fallback of 15.
         */
        override fun getItemCount(): Int = super.getItemCount()?.takeIf { it < 15 } ?: 15
    }

    inner class CookListAdater : BaseQuickAdapter<CookData, BaseViewHolder>(R.layout.item_cook_list), LoadMoreModule {
        /**
         * Binds one recipe card: an image scaled to the card width, the name, a toggle for the
         * meal-prep menu, and a tap that opens the recipe detail.
         */
        override fun convert(holder: BaseViewHolder, item: CookData) {

            val ltv_back_cook = holder.getView<AppCompatImageView>(R.id.bg_aiv_cook)
            (ltv_back_cook.tag as? SimpleTarget<*>)?.let { Glide.with(ltv_back_cook).clear(it) }
            ltv_back_cook.tag = Glide.with(ltv_back_cook)

                .asBitmap()

                .load(item.imageUrl)

                .centerCrop()

                .into(object : SimpleTarget<Bitmap>(){

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        try {

                            val matrix = Matrix()

                            // Scales by the width that dp(182f) gives divided by the bitmap width,
                            // e.g. 364 over a 728-wide image gives 0.5, halving both sides so the
                            // aspect ratio is kept.
                            val scale  = ltv_back_cook.dp(182f) / resource.width

                            matrix.setScale(scale, scale)

                            val bitmap =

                                Bitmap.createBitmap(resource, 0, 0, resource.width, resource.height, matrix, true)

                            ltv_back_cook.setImageBitmap(bitmap)

                        }catch (e: Exception){

                            // A failed scale is only logged, and the card keeps whatever image it
                            // had.
                            e.printStackTrace()

                        }

                    }

                })
            holder.getView<TextView>(R.id.cooktilte).text = item.name
            val addView = holder.getView<AppCompatImageView>(R.id.aiv_add)
            // The row's selected state mirrors item.isSelected, and the click handler below reads
            // it to choose between delete and save.
            addView.isSelected = item.isSelected
            holder.getView<TextView>(R.id.tv_cook).text = if (item.isSelected) "已选" else "备餐"
            //加入备餐, 删除备餐
            holder.getView<LinearLayout>(R.id.ll_layout).apply {
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                        lastClickTime = currentTimeMillis
                        // Already selected means remove: on callback the item is cleared, its row
                        // redrawn and any server message shown.
                        if (addView.isSelected) {
                            viewModel?.delAlterMenu(
                                this@CookSearchActivity,
                                item
                            ) {
                                item.isSelected = false
                                item.alterId = ""
                                cookListAdater.notifyItemChanged(holder.position)
                               it?.msg?.let { msg -> SnackbarExtUtils.showTipView(msg) }

                            }
                        } else {

                            // Marks the item as added only when the response carries a non-empty
                            // id, which is saved as alterId for a later delete; otherwise the row
                            // stays unselected and no message is shown.
                            viewModel?.saveAlterMenu(this@CookSearchActivity, item) {
                                if (it != null && it.data.isNotEmpty()) {
                                    item.alterId = it.data
                                    item.isSelected = true
                                    cookListAdater.notifyItemChanged(holder.position)
                                    SnackbarExtUtils.showTipView(it.msg)
                                }

                            }
                        }
                    }
                }
            }

            // Uses the item view's own lastClickTime, so card taps and menu-button taps are
            // throttled separately.
            holder.itemView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - holder.itemView.lastClickTime > 800 || holder.itemView is Checkable) {
                    holder.itemView.lastClickTime = currentTimeMillis
                    CookbookDetailActivity.start(this@CookSearchActivity, item.id)
                }
            }

        }
    }

    fun getKeywords(): List<String> {
        // The "[]" default makes a missing entry read as an empty list.
        val string = SPUtils.getInstance().getString(KEY_WORDS, "[]")
        return string.toListBean(String::class.java)
    }

    /**
     * Puts a new keyword before the stored ones; a repeat keeps its old position. E.g. stored [a,
     * b]: adding c saves [c, a, b], adding b saves [a, b].
     */
    fun addKeyword(key: String): List<String> {
        val results = getKeywords()
        val mutableList = mutableListOf<String>()
        if (!results.contains(key)) {
            mutableList.add(key)
        }
        mutableList.addAll(results)
        SPUtils.getInstance().put(KEY_WORDS, mutableList.toJson())
        return mutableList
    }

    /**
     * Removes the first matching keyword, saves the rest, and returns it.
     */
    fun deleteKeyword(key: String): List<String> {
        val results = getKeywords().toMutableList()
        results.remove(key)
        SPUtils.getInstance().put(KEY_WORDS, results.toJson())
        return results
    }

    fun clear() {
        // Writes an empty JSON array rather than removing the key, so getKeywords then returns an
        // empty list.
        SPUtils.getInstance().put(KEY_WORDS, listOf<String>().toJson())
    }

}
