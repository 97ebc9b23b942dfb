/*
 * Shows one family's name and address, lets its owner edit or delete it, and keeps the screen in
 * step with edits made elsewhere. The Family arrives as a Serializable intent extra and is stored
 * in the view model, which later calls read. Name and address taps open edit screens, and their
 * results come back through BusUtils events matched by family id. Deletion runs through a confirm
 * dialog, then the view model's LiveData.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class FamilyDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_INFO = "info"
        private const val KEY_IS_OWNER = "isOwner"

        @JvmStatic
        fun start(context: Context, family: Family?, isOwner: Boolean) {
            val intent = Intent(context, FamilyDetailActivity::class.java)
                .putExtra(KEY_INFO, family)
                .putExtra(KEY_IS_OWNER, isOwner)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the family that every handler reads, so initData must set it before the screen uses
     * it.
     */
    private lateinit var mModel: FamilyDetailVM
    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(FamilyDetailVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_family_detail
    }

    override fun isImmersedStateBarNeeded(): Boolean = true
    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initData() {
        super.initData()
        // Any extra that is not a Family, including a missing or null one, ends the activity
        // instead of showing an empty screen.
        val info = intent.getSerializableExtra(KEY_INFO)
        if (info is Family) {
            mModel.family = info
            findViewById<TextView>(R.id.tvName).text = mModel.family.name ?: ""
            mModel.family.areaInfo?.run {
                setAddress(this)
            }
        } else {
            finish()
        }
    }

    /**
     * Joins province, city, district and street with single spaces, turning nulls into empty
     * strings, so province "P" with a null city gives "P  D S " with its gaps and trailing space.
     */
    private fun setAddress(areaInfo: AreaInfo) {
        findViewById<TextView>(R.id.tvAddress).text = "${areaInfo.provinceName
            ?: ""} ${areaInfo.cityName
            ?: ""} ${areaInfo.districtName ?: ""} ${areaInfo.address
            ?: ""} "
    }


    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_family_detail)
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()
        // Read once when listeners are set up, so every tap checks the same owner flag, and
        // non-owners only get the permission tip.
        val isOwner = intent.getBooleanExtra(KEY_IS_OWNER, false)
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            onBackPressed()
        }
        findViewById<QMUIRoundButton>(R.id.btnFamilyDel).setClick {
            if (isOwner) {
                showFamilyDel()
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.tip_family_owner_permission))
            }
        }
        findViewById<TextView>(R.id.tvName).setClick {
            if (isOwner) {
                goEditName()
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.tip_family_owner_permission))
            }
        }
        findViewById<TextView>(R.id.tvAddress).setClick {
            if (isOwner) {
                goEditAddress()
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.tip_family_owner_permission))
            }

        }
    }

    private fun goEditAddress() {
        FamilyEditAddressActivity.start(this, mModel.family)
    }

    private fun goEditName() {
        FamilyEditNameActivity.start(this, mModel.family)
    }

    /**
     * Deletion starts only on confirmation, and each LiveData emission drives the button's state:
     * LOADING shows the progress bar, and ERROR shows the message when it is a String, else an
     * empty one.
     */
    private fun showFamilyDel() {
        val f = TipDialogFg(getString(R.string.tip_family_del)) {
            if (it) {
                mModel.del().observe(this) { result ->
                    when (result.status) {
                        Status.SUCCESS -> {
                            findViewById<QMUIRoundButton>(R.id.btnFamilyDel).showResult(findViewById(R.id.pbDel), "删除成功")
                            // Other screens get the deleted id, or an empty string when it is
                            // null, before this one closes.
                            BusUtils.post("event_app_family_del", mModel.family.id ?: "")
                            finish()
                        }
                        Status.ERROR -> {
                            findViewById<QMUIRoundButton>(R.id.btnFamilyDel).showResult(findViewById(R.id.pbDel), result.message as? String ?: "")
                        }
                        Status.LOADING -> {
                            findViewById<QMUIRoundButton>(R.id.btnFamilyDel).showResult(findViewById(R.id.pbDel))
                        }
                    }
                }
            }
            true
        }
        f.show(supportFragmentManager, "TipDialogFg")
    }

    @BusUtils.Bus(tag = "event_app_family_title_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateFamily(param: Triple<String, Boolean, String>) {
        if (mModel.family.id == param.first) {
            if (param.second) {
                mModel.family.name = param.third
                findViewById<TextView>(R.id.tvName).text = param.third
            } else {
                mModel.family.address = param.third
                findViewById<TextView>(R.id.tvAddress).text = param.third
            }
        }
    }

    @BusUtils.Bus(tag = "event_app_family_refresh_address", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateAddress(param: Pair<String, AreaInfo>) {
        if (mModel.family.id == param.first) {
            mModel.family.areaInfo = param.second
            setAddress(param.second)
        }
    }
}
