/*
 * Shows a recipe screen with three parts: a collapsing header holding a search bar, a header view
 * with shortcut tiles, a favourites strip and a category menu, and a two-column staggered recipe
 * list. onCreate wires the views and listeners once. onResume calls requestData each time, which
 * loads the categories, searches the first child of the first category and loads the favourites.
 * The list's scroll listener and the app-bar offset listener share activated and anim to switch
 * the floating button between its activated and unactivated animations, and they cancel any
 * running animation first. Each row's prep control saves or deletes an entry through the view
 * model and updates the bound views once the answer arrives.
 */
package com.lorrero.app.ui.cook

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.calterix.base.data.model.CookData
import cn.calterix.base.data.model.CookViewModel
import cn.calterix.base.data.model.MenuStar
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.MenuItemView
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_cook_book_new.*
import kotlin.jvm.JvmStatic

class CookBookActivityNew : BasicActivity<CookViewModel>() {
    /**
     * Null until the first change, then true or false for the state last applied to the floating
     * button; both listeners check it so the same animation is not started again on every
     * callback.
     */
    var activated: Boolean? = null
    /**
     * The animation last returned by CookTaskTipsHelper, kept so the next state change and
     * onDestroy can cancel it before anything else runs.
     */
    var anim: Animator? = null
    val starAdapter by lazy { StarAdapter() }
    val cookListAdater by lazy { CookListAdater() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        setContentView(R.layout.activity_cook_book_new)
        // 创建或绑定浮窗
        CookTaskTipsHelper.instance.run {
            // After binding, this screen reaches the floating button as child 0 of
            // flFloatButtonContainer, in the listeners and in onDestroy.
            bindView(findViewById(R.id.flFloatButtonContainer))
            // Without account info the home id passed is an empty string.
            updateData(UserManager.accountInfo.value?.homeId ?: "")
        }

        // 列表开始滑动时，更新菜谱悬浮按钮状态
        rc_cookbook.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only dragging and settling count here; a return to idle does not re-activate the
                // button from this listener, which is left to the app-bar listener.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // A flag that is already false stops the animation restarting on each state
                    // change; a null flag passes, so the first scroll always triggers.
                    if (activated == false) return
                    activated = false
                    anim?.cancel()
                    anim = CookTaskTipsHelper.instance
                        .setUnactivated(flFloatButtonContainer.getChildAt(0))
                }
            }
        })

        // 监听 AppBarLayout 头部偏移量
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // The offset seen in the previous callback; the same offset arriving twice is taken to
            // mean the header has stopped moving.
            var oldVerticalOffset = 0
            // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed), so th drops
            // from the full range to 0 and the search bar fades with it; a range of 300 and an
            // offset of -150 give th 150 and alpha 0.5.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // AppBarLayout头部总长度
                val totalScrollRange = appBarLayout.totalScrollRange
                // 头部剩余可见高度
                val th = totalScrollRange + verticalOffset
                // 搜索栏随头部折叠渐隐
                cl_search.alpha = (th.toFloat() / totalScrollRange.toFloat())
                // The header moved and the button is not already unactivated (null counts as not
                // false), so it switches to unactivated.
                if ((oldVerticalOffset != verticalOffset && activated != false)) {
                    activated = false
                    anim?.cancel()
                    anim = CookTaskTipsHelper.instance
                        .setUnactivated(flFloatButtonContainer.getChildAt(0))
                } else if (oldVerticalOffset == verticalOffset) {
                    // The header is still, but the button re-activates only if the recipe list is
                    // idle too, so a fling that continues after the header stops keeps it
                    // unactivated.
                    if (activated != true && rc_cookbook.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        activated = true
                        anim?.cancel()
                        anim = CookTaskTipsHelper.instance
                            .setActivated(flFloatButtonContainer.getChildAt(0))
                    }
                }
                // Stored after the comparison so the next callback compares against this one.
                oldVerticalOffset = verticalOffset
            }
        })
        // Inflated with no parent because it becomes the recipe adapter's header view below and
        // scrolls with the list.
        val view = View.inflate(
            this,
            R.layout.header_function, null
        )
        val cookTaskView: ConstraintLayout = view.findViewById(R.id.click1)
        cookTaskView.singleClick {
            startActivity(Intent(it.context, CookToolTaskListAct::class.java))
        }


        // This tile and the next two each make one call on the Luban singleton; nothing here uses
        // a result from those calls.
        val showVideo: android.view.View = view.findViewById(R.id.click2)
        showVideo.singleClick {
            Luban.getInstance().initCamera("", null)
        }

        val onVideo: android.view.View = view.findViewById(R.id.click3)
        onVideo.singleClick {
            Luban.getInstance().OpenPageVideoProjection()
        }
        val closeVideo: android.view.View = view.findViewById(R.id.click4)
        closeVideo.singleClick {
            Luban.getInstance().close()
        }
        view.findViewById<RecyclerView>(R.id.rvStar).run {
            layoutManager = LinearLayoutManager(this@CookBookActivityNew, RecyclerView.HORIZONTAL, false)
            adapter = starAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every item except the first gets 24 px on its left; position 0 gets none,
                    // and so does an unbound view, whose position is -1.
                    if (parent.getChildAdapterPosition(view) > 0) outRect.left = 24
                }
            })
        }

        view.findViewById<MenuItemView>(R.id.menu_item).run {
            // A menu pick replaces the whole recipe list with the search result for the picked id,
            // using an empty string and the fixed arguments 1 and 100, the same as requestData.
            setMenuItemOnClickListener { id ->
                viewModel?.cookSearch(
                    this@CookBookActivityNew, "", id, 1, 100
                ) {
                    cookListAdater.setList(it.rows)
                }
            }
        }

        rc_cookbook.run {
            // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
            // between spans to close gaps.
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            // The header view sits ahead of the recipe rows in the adapter.
            cookListAdater.addHeaderView(view)
            // After the adapter is set, change animations are switched off so a row refresh does
            // not cross-fade its image; the cast expects the list's item animator to be a
            // SimpleItemAnimator.
            adapter = cookListAdater
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        this.cl_search.singleClick {
            CookSearchActivity.start(this)
        }
    }

    /**
     * Does nothing without account info. Otherwise it starts three view-model calls, and nothing
     * here orders their callbacks. The home recipe info and the plain menu list both set the same
     * menu view and run the same first search, so whichever answers last decides what is shown.
     * Favourites fill the star strip.
     */
    fun requestData() {
        val userInfo = UserManager.accountInfo.value
        if (userInfo != null) {
            viewModel?.getRecipesUserInfo(this, userInfo.homeId) { home ->
                if (null != home) {
                    val menuTypeList = home.menuTypeList
                    if (null != menuTypeList) {
                        findViewById<MenuItemView>(R.id.menu_item).setLevelTypeList(menuTypeList)
                        // The first search uses the first child of the first category; an empty
                        // category list, or a first category with no children, leaves the current
                        // recipe list as it is.
                        if (menuTypeList.size > 0 && menuTypeList[0].children.size > 0) {
                            val levelType = menuTypeList[0].children[0]
                            if (null != levelType) {
                                viewModel?.cookSearch(this, "", levelType.id, 1, 100) {
                                    cookListAdater.setList(it.rows)
                                }
                            }
                        }
                    }
                }
            }
            viewModel?.getMenuList(this) { menuListType ->
                if (null != menuListType) {
                    val menuTypeList = menuListType.menuTypeList
                    if (null != menuTypeList) {
                        findViewById<MenuItemView>(R.id.menu_item).setLevelTypeList(menuTypeList)
                        // Same rule as in the home-info callback above: first child of the first
                        // category, or no search at all.
                        if (menuTypeList.size > 0 && menuTypeList[0].children.size > 0) {
                            val levelType = menuTypeList[0].children[0]
                            if (null != levelType) {
                                viewModel?.cookSearch(this, "", levelType.id, 1, 100) {
                                    cookListAdater.setList(it.rows)
                                }
                            }
                        }
                    }
                }
            }
            viewModel?.getCollectionMenuInfo(UserManager.accountInfo.value?.homeId ?: "", this) {
                if (it != null) {
                    // A null answer changes nothing. An empty list hides the favourites title and
                    // any other list shows it; in both cases the strip is then refilled.
                    if (it.size <= 0) {
                        findViewById<LinearLayoutCompat>(R.id.title_like).gone
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.title_like).visible
                    }
                    starAdapter.setList(it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the running button animation so it does not continue after the screen is gone,
        // then passes the button to unbindView on the shared helper instance.
        anim?.cancel()
        CookTaskTipsHelper.instance.unbindView(flFloatButtonContainer.getChildAt(0))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including the first start right after onCreate,
        // so the menu, list and favourites are fetched again each time.
        requestData()
    }

    inner class StarAdapter : BaseQuickAdapter<MenuStar, BaseViewHolder>(R.layout.item_cook_star) {
        init {
            setHasStableIds(true)
        }
        override fun convert(holder: BaseViewHolder, item: MenuStar) {
            holder.getView<AppCompatImageView>(R.id.aiv_cook).run {
                // Cover image with 12 px rounded corners; the avatar below is cropped to a circle.
                Glide.with(this).asBitmap().load(item.imageUrl).transform(RoundedCorners(12)).into(this)
            }

            holder.getView<TextView>(R.id.cooktilte).text = item.name
            holder.getView<AppCompatImageView>(R.id.aiv_user).run {
                Glide.with(this).asBitmap().load(item.userIcon).transform(CircleCrop()).into(this)
            }
            holder.getView<TextView>(R.id.tv_user).text = item.userName
            holder.itemView.singleClick {
                // Favourites open with the recipe's id and the "collect" source.
                CookStepAct.start(
                    this@CookBookActivityNew,
                    item.id,
                    "collect",
                    item.name,
                    "",
                    item.imageUrl,
                )
            }
        }
    }


    inner class CookListAdater : BaseQuickAdapter<CookData, BaseViewHolder>(R.layout.item_cook_list) {
        override fun convert(holder: BaseViewHolder, item: CookData) {
            // A load still attached to this recycled view is cleared first, so a late bitmap for
            // the previous row cannot land on it; the new target is kept in the view's tag so the
            // next bind can clear it the same way.
            holder.getView<AppCompatImageView>(R.id.bg_aiv_cook).run {
                (tag as? CustomTarget<*>)?.let { Glide.with(this).clear(it) }
                tag = Glide.with(this).asBitmap().load(item.imageUrl).into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // The cleared bitmap goes back to Glide for reuse, so the view lets go of it.
                        setImageDrawable(placeholder)
                    }

                })
            }
            holder.getView<TextView>(R.id.cooktilte).text = item.name
            val ll_layout: View = holder.getView<LinearLayout>(R.id.ll_layout)
            // The add icon's selected state mirrors item.isSelected, and the label shows "已选" when
            // it is selected and "备餐" otherwise.
            val aiv_add: View = holder.getView<View>(R.id.aiv_add).also { view ->
                (view as AppCompatImageView).isSelected = item.isSelected
            }
            holder.getView<TextView>(R.id.tv_cook).text = if (item.isSelected) "已选" else "备餐"
            ll_layout.singleClick {
                // Selecting needs confirmation in a dialog, then is saved; deselecting deletes the
                // saved entry at once. The item and its views change only once the server has
                // answered, and both paths update the bound views directly instead of rebinding.
                val select = !item.isSelected
                if (select) {
                    CookSelectedDialog.showDialog(this@CookBookActivityNew, R.layout.dialog_add, item.name.orEmpty()) {
                        viewModel?.saveAlterMenu(this@CookBookActivityNew, item) {
                            // Only a non-null answer with non-empty data counts as saved; that
                            // data becomes the item's alterId, and any other answer leaves the
                            // item and its views unchanged.
                            if (it != null && it.data.isNotEmpty()) {
                                item.alterId = it.data
                                item.isSelected = select
                                aiv_add.run {
                                    (this as AppCompatImageView).isSelected = select
                                }
                                holder.getView<TextView>(R.id.tv_cook).run {
                                    text = if (select) "已选" else "备餐"
                                }
                                SnackbarExtUtils.showTipView(it.msg)
                            }
                        }
                    }
                } else {
                    // The delete callback marks the item unselected and clears alterId whatever
                    // the answer is; the tip shows only when both the answer and its msg are
                    // non-null.
                    viewModel?.delAlterMenu(this@CookBookActivityNew, item) {
                        item.isSelected = select
                        item.alterId = ""
                        aiv_add.run {
                            (this as AppCompatImageView).isSelected = select
                        }
                        holder.getView<TextView>(R.id.tv_cook).run {
                            text = if (select) "已选" else "备餐"
                        }
                        it?.msg?.let { msg -> SnackbarExtUtils.showTipView(msg) }
                    }
                }
            }
            holder.itemView.singleClick {
                // A whole-row click opens the steps with the "recipe" source. A null menuId passes
                // as an empty string, and tags are joined with "·", so ["a", "b"] becomes "a·b"
                // and null tags become an empty string.
                CookStepAct.start(
                    this@CookBookActivityNew,
                    item.menuId.orEmpty(),
                    "recipe",
                    item.name,
                    item.tags?.joinToString("·").orEmpty(),
                    item.imageUrl
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras; all of its content is loaded in onResume.
            context.startActivity(Intent(context, CookBookActivityNew::class.java))
        }
    }

}
