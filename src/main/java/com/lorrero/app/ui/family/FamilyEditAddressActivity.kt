/*
 * Lets the user change a family's area (province, city, district) and its detail address, and
 * saves the change through FamilyEditAddressVM. initData reads the Family passed in by start, puts
 * its id into the view model and its areaInfo into mAreaInfo, then fills the views. If the extra
 * is not a Family, the screen closes at once. Tapping the area opens AreaSelectFg, and the picked
 * area comes back through the bus-tagged updateArea. Saving checks the input, sends mAreaInfo, and
 * on success posts the home id and area on the bus before closing.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import android.widget.EditText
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
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

class FamilyEditAddressActivity : BaseActivity() {

    private lateinit var mModel: FamilyEditAddressVM

    /**
     * Starts empty, so saving is blocked by the province check until the Family supplies an area
     * or updateArea replaces this object.
     */
    private var mAreaInfo = AreaInfo()

    override fun setupViewModel() {
        super.setupViewModel()
        // mModel is lateinit, so any use of it before this assignment throws.
        mModel = getVM(FamilyEditAddressVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_family_address)
        findViewById<QMUIButton>(R.id.btnAdd).setText(R.string.str_save)
    }

    override fun initData() {
        super.initData()
        // A null family given to start, or any other type, falls into the else branch.
        when (val it = intent.getSerializableExtra(KEY_INFO)) {
            is Family -> {
                mModel.homeId = it.id
                // A null areaInfo keeps the empty AreaInfo, so both views show blank values.
                it.areaInfo?.let { info -> mAreaInfo = info }
                setAddress()
            }
            else -> {
                finish()
            }
        }
    }

    private fun setAddress() {
        // Null parts become empty strings. For example, province "A", a null city and district "C"
        // display as "A  C".
        findViewById<TextView>(R.id.tvArea).text =
            "${mAreaInfo.provinceName ?: ""} ${mAreaInfo.cityName ?: ""} ${mAreaInfo.districtName ?: ""}"
        findViewById<EditText>(R.id.etAddress).setText(mAreaInfo.address ?: "")
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvArea).setClick {
            val fg = AreaSelectFg.newInstance(mAreaInfo)
            fg.show(supportFragmentManager, "AreaSelectFg")
        }
        findViewById<QMUIButton>(R.id.btnAdd).setClick {
            // Only provinceId is checked, so a save can go through with an empty city or district.
            if (mAreaInfo.provinceId.isNullOrEmpty()) {
                SnackbarExtUtils.showTipView("请选择地区")
                return@setClick
            }
            // Trimming rejects whitespace-only input, and the trimmed text is what gets stored and
            // sent.
            val address = findViewById<EditText>(R.id.etAddress).text.toString().trim()
            if (address.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入详细地址")
                return@setClick
            }
            // This changes the same object that the views show and that is later posted on the
            // bus.
            mAreaInfo.address = address
            // Every tap that passes validation starts a new edit call and observes its result with
            // this activity as owner.
            mModel.edit(mAreaInfo).observe(this) {
                when (it.status) {
                    Status.LOADING ->
                        findViewById<QMUIButton>(R.id.btnAdd).showResult(
                            findViewById(R.id.pbTitle)
                        )
                    Status.SUCCESS -> {
                        findViewById<QMUIButton>(R.id.btnAdd).showResult(
                            findViewById(R.id.pbTitle),
                            "编辑成功"
                        )
                        // Subscribers to this tag receive the home id and the saved AreaInfo as a
                        // Pair.
                        BusUtils.post("event_app_family_refresh_address", Pair(mModel.homeId, mAreaInfo))
                        finish()
                    }
                    Status.ERROR ->
                        findViewById<QMUIButton>(R.id.btnAdd).showResult(
                            findViewById(R.id.pbTitle),
                            it.message?.toString() ?: ""
                        )
                }
            }
        }
    }

    /**
     * The picked area takes over the detail address currently typed in the field, then setAddress
     * refills both views from it.
     */
    @BusUtils.Bus(tag = "event_app_area_select", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateArea(info: AreaInfo) {
        info.address = findViewById<EditText>(R.id.etAddress).text.toString()
        mAreaInfo = info
        setAddress()
    }

    companion object {
        /**
         * The same key is written by start and read by initData.
         */
        private const val KEY_INFO = "INFO"

        @JvmStatic
        fun start(
            context: Context, family: Family?
        ) {
            // The family may be null here, and initData then finishes the new screen immediately.
            context.startActivity(
                Intent(context, FamilyEditAddressActivity::class.java)
                    .putExtra(KEY_INFO, family)
            )
        }
    }

    override fun isImmersedStateBarNeeded() = true

    override fun getLayoutId() = R.layout.act_family_edit_address

}
