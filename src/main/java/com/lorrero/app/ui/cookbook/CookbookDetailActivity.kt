/*
 * Shows one cookbook entry fetched by id. start puts the id into the intent, and setupObserver
 * reads it back and observes the view model's detail LiveData. On success it stores the entity in
 * mInfo and fills the header, both ingredient lists and the steps through setData, while the
 * favourite button toggles through collectionMenu and redraws with changeCollectionState. mModel
 * must be set in setupViewModel before setupObserver or a click uses it.
 */
package com.lorrero.app.ui.cookbook

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.cookbook.CookbookVM
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetailInfo
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.loadUrl
import cn.calterix.base.utils.setGone
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct

class CookbookDetailActivity : BaseAct() {

    /**
     * Main and minor ingredients use two separate instances of the same adapter, each bound to its
     * own RecyclerView in initView and filled in setData.
     */
    private val mainIngredientAdapter by lazy { IngredientAdapter() }
    private val minorIngredientAdapter by lazy { IngredientAdapter() }
    private val practiceStepsAdapter by lazy { PracticeStepsAdapter() }
    private lateinit var mInfo: CookbookDetailInfo
    override fun getLayoutId(): Int {
        return R.layout.activity_cookbook_detail
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        val mRvMainIngredientList = findViewById<RecyclerView>(R.id.rvMainIngredientList)
        mRvMainIngredientList.layoutManager = LinearLayoutManager(this)
        mRvMainIngredientList.adapter = mainIngredientAdapter

        val mRvMinorIngredientList = findViewById<RecyclerView>(R.id.rvMinorIngredientList)
        mRvMinorIngredientList.layoutManager = LinearLayoutManager(this)
        mRvMinorIngredientList.adapter = minorIngredientAdapter

        val mRvPracticeStepsList = findViewById<RecyclerView>(R.id.rvPracticeStepsList)
        mRvPracticeStepsList.layoutManager = LinearLayoutManager(this)
        mRvPracticeStepsList.adapter = practiceStepsAdapter
    }


    /**
     * Copies mInfo into the views, so it may only run after mInfo is assigned; reading an unset
     * lateinit property throws.
     */
    private fun setData() {
        val mIvHeadImg = findViewById<ImageView>(R.id.iv_head_img)
        mIvHeadImg.loadUrl(mInfo.imageUrl)
        findViewById<TextView>(R.id.tvCookName).text = mInfo.name
        findViewById<TextView>(R.id.tvDifficulty).text = mInfo.difficulty

        findViewById<TextView>(R.id.tvCompleteTime).text =
            String.format("时间：%s", mInfo.completionTime)
        mainIngredientAdapter.setList(mInfo.mainMenuAndFoodIngredientList)
        minorIngredientAdapter.setList(mInfo.minorMenuAndFoodIngredientList)
        practiceStepsAdapter.setList(mInfo.menuProductionStepList)
        // A null step list counts as zero here, e.g. five steps put 5 in the heading and null puts
        // 0.
        findViewById<TextView>(R.id.tvPracticeSteps).text =
            String.format("（共%d步）", mInfo.menuProductionStepList?.size ?: 0)

        // The minor list and its title both get true passed to setGone when the minor list is null
        // or empty, and false otherwise.
        findViewById<RecyclerView>(R.id.rvMinorIngredientList).setGone((mInfo.minorMenuAndFoodIngredientList?.size?:0)==0)
        findViewById<TextView>(R.id.tvMinorIngredient).setGone((mInfo.minorMenuAndFoodIngredientList?.size?:0)==0)
        findViewById<TextView>(R.id.tvDesc).text = mInfo.desc
        // Only the favourited look is applied here; when isSign is false the button keeps whatever
        // state it already has.
        if (mInfo.isSign) changeCollectionState(true)
    }


    private lateinit var mModel: CookbookVM
    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(CookbookVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        // A missing extra becomes an empty id, which is still sent to the view model.
        val id = intent.getStringExtra(ID) ?: ""
        mModel.getCookbookDetailInfo(id).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // If a success carries no data, nothing is drawn and mInfo stays unset, but
                    // loading is still dismissed.
                    it.data?.apply {
                        mInfo = this
                        setData()
                    }
                    dismissLoading()
                }
                Status.ERROR -> dismissLoading()
                Status.LOADING -> showLoading()
            }
        }
    }

    /**
     * Sets background, left icon, text colour and label for both values, so each toggle can call
     * it with the new state.
     */
    private fun changeCollectionState(yes: Boolean){
        val tvCollect = findViewById<TextView>(R.id.tvAddMyCookbook)
        //修改按钮
        tvCollect.setBackgroundResource(
            if (yes) R.drawable.shape_blue_6 else R.drawable.shape_white_6
        )
        tvCollect.setCompoundDrawablesWithIntrinsicBounds(
            if (yes) R.drawable.ic_icon_fav_normal_gray_small_white else R.drawable.ic_icon_fav_normal_gray_small,
            0, 0, 0
        )
        tvCollect.setTextColor(
            ContextCompat.getColor(
                this,
                if (yes) R.color.white else R.color.gray8
            )
        )
        //修改文字
        tvCollect.text = if (yes) "已添加到我们喜欢的" else "添加到我们喜欢的"
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        val mTvAddMyCookbook = findViewById<TextView>(R.id.tvAddMyCookbook)
        mTvAddMyCookbook.setOnClickListener {
            //收藏
            if (!::mInfo.isInitialized) return@setOnClickListener
            val menuId = mInfo.id ?: ""
            // Without user info the user id is empty and is still sent.
            val userId = UserManager.userInfo.value?.data?.id ?: ""
            mModel.collectionMenu(menuId, userId).observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // The message is chosen from isSign before the flip, so adding and
                        // removing show different texts; the flipped value then drives the
                        // restyle.
                        SnackbarExtUtils.showTipView(
                            if (mInfo.isSign) "删除成功" else "添加成功"
                        )
                        mInfo.isSign = !mInfo.isSign
                        changeCollectionState(mInfo.isSign)
                        dismissLoading()
                    }
                    Status.ERROR -> dismissLoading()
                    Status.LOADING -> showLoading()
                }
            }
        }
    }

    companion object {
        private const val ID = "Detail"

        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, CookbookDetailActivity::class.java)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }
}
