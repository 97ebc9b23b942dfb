/*
 * Runs a three-level recipe browser: a horizontal row of categories, a vertical list of
 * subcategories and a grid of recipes. Category data arrives through the observer set up in
 * setupObserver, which fills the category row and loads the subcategories of the first category.
 * getSubType then either shows subcategories and loads the first one's recipes, or hides them and
 * loads recipes for the category itself, based on classificationType. cookbookVM must be assigned
 * in setupViewModel before setupObserver or any click handler reads it.
 */
package com.lorrero.app.ui.cookbook

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.cookbook.CookbookVM
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetail
import cn.calterix.base.data.vm.cookbook.entity.CookbookSubType
import cn.calterix.base.data.vm.cookbook.entity.CookbookType
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.activity_cookbook.*

class CookbookActivity : BaseAct() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras, so it always opens on the first category.
            context.startActivity(Intent(context, CookbookActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun getLayoutId(): Int = R.layout.activity_cookbook

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    private val mTypeAdapter by lazy { CookbookTypeAdapter() }
    private val mSubtypeAdapter by lazy { CookbookSubtypeAdapter() }
    private val mListAdapter by lazy { CookbookListAdapter() }

    // Reading this before setupViewModel assigns it throws UninitializedPropertyAccessException.
    private lateinit var cookbookVM: CookbookVM
    override fun setupViewModel() {
        super.setupViewModel()
        cookbookVM = getVM(CookbookVM::class.java)
    }


    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        tvTitle.text = "健康菜谱"
        btnAdd.visibility = View.GONE

        rv_cookbook_type_list.apply {
            layoutManager = LinearLayoutManager(this@CookbookActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mTypeAdapter
            // Highlights index 0 before any data arrives, matching the automatic subcategory load
            // for the first category in setupObserver.
            mTypeAdapter.setSelectPointer(0)
        }
        mTypeAdapter.addChildClickViewIds(R.id.tv_cookbook_type)
        // The id!! cast throws if a clicked category has a null id.
        mTypeAdapter.setOnItemChildClickListener { adapter, view, position ->
            mTypeAdapter.setSelectPointer(position)
            getSubType(
                (adapter.getItem(position) as CookbookType).id!!
            )
            // The highlight resets at once, before the new subcategory list arrives, so it always
            // points at the first row of whatever list comes back.
            mSubtypeAdapter.setSelectPointer(0)
        }
        rv_cookbook_subtype_list.apply {
            layoutManager = LinearLayoutManager(this@CookbookActivity)
            adapter = mSubtypeAdapter
            mSubtypeAdapter.setSelectPointer(0)
        }
        mSubtypeAdapter.addChildClickViewIds(R.id.tv_cookbook_sub_type)
        mSubtypeAdapter.setOnItemChildClickListener { adapter, view, position ->
            mSubtypeAdapter.setSelectPointer(position)
            (adapter.getItem(position) as CookbookSubType).id?.let {
                // Always loads page "1" with an empty name; a subcategory with a null id is
                // ignored.
                getCookbookList(it, "", "1")
            }
        }
        rv_cookbook_content_list.apply {
            // Starts with two columns; getSubType swaps in a new manager for each classification.
            layoutManager = GridLayoutManager(this@CookbookActivity, 2)
            adapter = mListAdapter
        }
        mListAdapter.setOnItemClickListener { adapter, view, position ->
            LogUtils.e("setOnItemClickListener", GsonUtils.toJson(adapter.getItem(position)))
            // A recipe without an id still opens the detail screen, with an empty string as the
            // id.
            CookbookDetailActivity.start(this, (adapter.getItem(position) as CookbookDetail).id ?: "")
        }
    }

    override fun initViewListener() {
        super.initViewListener()
    }

    override fun setupObserver() {
        super.setupObserver()
        // Only SUCCESS changes the screen; ERROR and LOADING leave the current lists as they are.
        cookbookVM.getCookbookType().observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    val data = it.data as MutableList<CookbookType>?
                    if(data != null) {
                        mTypeAdapter.setList(data)
                        // With categories [A, B], subcategories for A are requested, matching the
                        // highlight set in initView.
                        data.firstOrNull()?.let { getSubType(it.id!!) }
                    }
                }
                Status.ERROR -> {

                }
                Status.LOADING -> {

                }
            }

        }
    }

    private fun getSubType(type: String) {
        showLoading()
        // dismissLoading runs after every emitted status, not only after SUCCESS.
        cookbookVM.getCookbookSubType(type).observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if(data != null) {
                        mSubtypeAdapter.setList(data.list)
                        rv_cookbook_subtype_list.scrollToPosition(0)
                        // "4" shows subcategories in a 2-column recipe grid; "1" hides them and
                        // uses 3 columns; any other value fills the subcategory list but leaves
                        // the visibility and recipes unchanged.
                        if(data.classificationType == "4") {
                            rv_cookbook_subtype_list.visibility = View.VISIBLE
                            rv_cookbook_content_list.layoutManager = GridLayoutManager(this@CookbookActivity, 2)
                           data.list.firstOrNull()?.id?.let {
                               getCookbookList(it, "", "1")
                           }
                        } else if (data.classificationType == "1") {
                            rv_cookbook_subtype_list.visibility = View.GONE
                            rv_cookbook_content_list.layoutManager = GridLayoutManager(this@CookbookActivity, 3)
                            // Here recipes are requested with the top-level category id rather
                            // than a subcategory id.
                            getCookbookList(type, "", "1")
                        }
                    }
                }
                else -> {}
            }
            dismissLoading()
        }
    }

    private fun getCookbookList(type: String, name: String, page: String) {
        showLoading()
        cookbookVM.getCookbookList(type, name, page).observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if(data != null) {
                        // The rows replace the whole grid, since only page "1" is ever requested.
                        mListAdapter.setList(data.rows)
                        rv_cookbook_content_list.scrollToPosition(0)
                    }
                }
                else -> {}
            }
            dismissLoading()
        }
    }
}
