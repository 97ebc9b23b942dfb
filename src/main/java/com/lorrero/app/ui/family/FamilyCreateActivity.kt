/*
 * Collects a family name, an area and a detailed address, sends them through FamilyCreateVM and
 * closes the screen once creation succeeds. The area is chosen asynchronously: tapping the area
 * field opens AreaSelectFg with the current selection, and the "event_app_area_select" bus event
 * hands the chosen AreaInfo to updateArea, which stores it and fills the area text. Save checks
 * the name, then the province, then the address, stopping at the first missing one with a tip. It
 * then observes the LiveData returned by create and, on success, posts "event_app_family_refresh"
 * before finishing.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer

import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R

import kotlinx.android.synthetic.main.act_family_create.*

class FamilyCreateActivity : BaseActivity() {
    private lateinit var mModel: FamilyCreateVM
    // Starts as a fresh AreaInfo, so the province check in the save handler fails until an area
    // event has replaced it.
    private var mAreaInfo = AreaInfo()

    override fun getLayoutId(): Int {
        return R.layout.act_family_create
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(FamilyCreateVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        super.setBarColor(false)
    }

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_family_create)
        btnAdd.setText(R.string.str_save)
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick {
            onBackPressed()
        }
        tvArea.setClick {
            // Passes the current selection to the picker; the result comes back through updateArea
            // rather than a return value.
            AreaSelectFg.newInstance(mAreaInfo).show(supportFragmentManager, "AreaSelectFg")
        }
        btnAdd.setClick {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入家庭名称")
                return@setClick
            }
            // Only provinceId is checked, so the city and district values are sent exactly as the
            // picker supplied them.
            if (mAreaInfo.provinceId.isNullOrEmpty()) {
                SnackbarExtUtils.showTipView("请选择地区")
                return@setClick
            }

            val detail = etAddress.text.toString().trim()
            if (detail.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入详细地址")
                return@setClick
            }
            actionCreate(name, detail)
        }
    }

    private fun actionCreate(name: String, detail: String) {
        mModel.create(name, detail, mAreaInfo).observe(this, Observer {
            when (it.status) {
                // A message that is not a String falls back to empty text.
                Status.ERROR -> btnAdd.showResult(pbTitle, it.message as? String ?: "")
                Status.LOADING -> btnAdd.showResult(pbTitle)
                Status.SUCCESS -> {
                    btnAdd.showResult(pbTitle, "创建成功")
                    // Posted before finish so subscribers to this tag learn of the new family
                    // while this screen closes.
                    BusUtils.post("event_app_family_refresh")
                    finish()
                }
            }
        })
    }

    // Runs on the main thread because it writes to tvArea; each event replaces the whole stored
    // AreaInfo.
    @BusUtils.Bus(tag = "event_app_area_select", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateArea(info: AreaInfo) {
        mAreaInfo = info
        tvArea.text = mAreaInfo.provinceName + " " + mAreaInfo.cityName + " " + mAreaInfo.districtName
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FamilyCreateActivity::class.java))
        }
    }
}
