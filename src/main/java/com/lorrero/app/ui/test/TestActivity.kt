/*
 * Hosts a test screen that shows a token fetch result in tvText and a string list in rvTest.
 * Clicks either refresh the token through TestVModel or add and remove list items. List edits
 * change mData in place and post it to the model's list LiveData. The list observer then redraws
 * the adapter, which holds the same mData instance. A third button toggles the skin.
 */
package com.lorrero.app.ui.test

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.AccessToken
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.manager.QDSkinManager
import kotlinx.android.synthetic.main.act_test.*

class TestActivity : BaseActivity() {
    // The same list instance is handed to TestAdapter, so edits here are what the adapter shows
    // after notifyDataSetChanged.
    private val mData = mutableListOf<String>()
    private val mAdapter by lazy {
        TestAdapter(this@TestActivity, mData)
    }

    override fun getLayoutId() = R.layout.act_test

    override fun initView() {
        super.initView()
        rvTest.layoutManager = LinearLayoutManager(this)
        rvTest.adapter = mAdapter
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
    }

    override fun initViewListener() {
        super.initViewListener()
        tvText.setOnClickListener {
            mModel.refreshToken()
        }
        mAdapter.listener = object : RvSimpleListener {
            override fun on(type: Int, position: Int, params: Nothing?) {
                mData.removeAt(position)
                mModel.list.postValue(mData)
            }
        }
        tvText2.setOnClickListener {
            // Labels follow the size after adding: with two items, the new one is Test3.
            mData.add("Test${mData.size + 1}")
            mModel.list.postValue(mData)
        }
        tvText3.setOnClickListener {
            // Skin 2 switches to 1; any other current skin, such as 1, switches to 2.
            if (QDSkinManager.getCurrentSkin() == 2) {
                QDSkinManager.changeSkin(1)
            } else {
                QDSkinManager.changeSkin(2)
            }
        }
    }

    private lateinit var mModel: TestVModel
    override fun setupViewModel() {
        super.setupViewModel()

        // Must run before setupObserver, which reads mModel directly rather than inside a click
        // lambda.
        mModel = getVM(TestVModel::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()


        // The accessToken getter builds a new liveData on each read, so this single read starts
        // one fetch once the activity is active.
        mModel.accessToken.observe(this) {
            showAccessToken(it)
        }
        mModel.token.observe(this) {
            showAccessToken(it)
        }
        // Also fires with the model's initial empty list, not only after each post.
        mModel.list.observe(this) {
            if (it != null) {
                SnackbarExtUtils.showTipView(it.toString())
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showAccessToken(it: Resource<AccessToken>?) {
        if (it == null) return
        when (it.status) {
            Status.SUCCESS -> {
                // A missing data object or token shows as empty text.
                tvText.text = (it.data?.accessToken ?: "")
            }
            Status.ERROR -> {
                tvText.text = it.message.toString()
            }
            Status.LOADING -> {
                tvText.text = it.message.toString()
            }
        }
    }
}
