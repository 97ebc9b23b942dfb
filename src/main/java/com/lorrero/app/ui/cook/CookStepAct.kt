/*
 * Shows one recipe in cooking mode. start packs the id and display texts into the intent, initView
 * fills the header from those extras and attaches the step list, and setupObserver loads the steps
 * for the id through CookbookVM. The loading indicator follows the status of that request, and the
 * back button just calls onBackPressed.
 */
package com.lorrero.app.ui.cook

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.cookbook.CookbookVM
import cn.calterix.base.utils.loadUrl
import com.lorrero.app.R
import com.lorrero.app.ui.cookbook.PracticeStepsAdapter
import com.lorrero.app.ui.home.BaseAct

/**
 * Cooking mode of one recipe: its picture, name and tags from the caller, and the steps of the
 * recipe when an id is given (a "recipe" row or a "collect" favourite).
 */
class CookStepAct : BaseAct() {
    /**
     * Built on first use in initView, so the same adapter later receives the list set in
     * setupObserver.
     */
    private val practiceStepsAdapter by lazy { PracticeStepsAdapter() }
    private lateinit var mModel: CookbookVM

    override fun getLayoutId(): Int = R.layout.act_cook_step

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvCookName).text = intent.getStringExtra(KEY_NAME)
        findViewById<TextView>(R.id.tvTags).text = intent.getStringExtra(KEY_TAGS)
        // If the name or tags extra is missing, getStringExtra returns null and that TextView
        // shows empty text.
        findViewById<ImageView>(R.id.iv_head_img).loadUrl(intent.getStringExtra(KEY_IMAGE_URL))
        findViewById<RecyclerView>(R.id.rvPracticeStepsList).run {
            layoutManager = LinearLayoutManager(this@CookStepAct)
            adapter = practiceStepsAdapter
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }

    override fun setupViewModel() {
        super.setupViewModel()
        // mModel is lateinit, so setupViewModel has to run before setupObserver reads it.
        mModel = getVM(CookbookVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        val id = intent.getStringExtra(KEY_ID).orEmpty()
        // With no id, no request is made and the step list stays empty. A missing extra and an
        // empty string are treated alike through orEmpty.
        if (id.isEmpty()) return
        mModel.getCookbookDetailInfo(id).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    practiceStepsAdapter.setList(it.data?.menuProductionStepList)
                    // Loading is hidden on both success and error, and only LOADING shows it, so
                    // it does not stay up once the request ends.
                    dismissLoading()
                }
                Status.ERROR -> dismissLoading()
                Status.LOADING -> showLoading()
            }
        }
    }

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_SOURCE = "source"
        private const val KEY_NAME = "name"
        private const val KEY_TAGS = "tags"
        private const val KEY_IMAGE_URL = "imageUrl"

        @JvmStatic
        fun start(context: Context, id: String, source: String, name: String?, tags: String, imageUrl: String?) {
            context.startActivity(Intent(context, CookStepAct::class.java).apply {
                putExtra(KEY_ID, id)
                putExtra(KEY_SOURCE, source)
                putExtra(KEY_NAME, name)
                putExtra(KEY_TAGS, tags)
                putExtra(KEY_IMAGE_URL, imageUrl)
            })
        }
    }
}
