/*
 * Lets the user rename one device attribute and returns the new name to the screen that opened it.
 * initData reads four extras, which generalIntent puts in, and pre-fills the edit field with the
 * old nickname. setupObserver then fetches the attribute's info, whose id must have arrived before
 * a save can run. Tapping the toolbar text sends the typed name. On success the new name is set as
 * the result under KEY_NICKNAME, and the screen closes about one second later.
 */
package com.lorrero.app.ui.room.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.treasure.base.ClearEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SetAttrNicknameAct : BaseAct() {
    private val vm: DevVm by lazy { getVM(DevVm::class.java) }

    /**
     * Set in initData. getAttrInfo reads these, so initData must run before setupObserver, or the
     * lateinit access throws.
     */
    private lateinit var productKey: String
    private lateinit var deviceName: String
    private lateinit var attrKey: String
    /**
     * Stays null until the info request succeeds; editNickname needs its id.
     */
    private var info: BoxProperties? = null

    override fun initData() {
        super.initData()

        // The !! throws if an extra is missing; every launch must go through generalIntent, which
        // puts all four.
        productKey = intent.getStringExtra(KEY_PRODUCT_KEY)!!
        deviceName = intent.getStringExtra(KEY_DEVICE_NAME)!!
        attrKey = intent.getStringExtra(KEY_ATTR_KEY)!!
        val oldNickname = intent.getStringExtra(KEY_OLD_NICKNAME)!!

        findViewById<ClearEditText>(R.id.etSetName).setText(oldNickname)
    }

    override fun setupObserver() {
        super.setupObserver()

        // Each call observes a fresh request bound to this activity's lifecycle.
        getAttrInfo()
    }

    override fun initView() {
        super.initView()

        tvCenter?.text = "修改名字"
        tvMore?.visibility = View.VISIBLE
        ivMore?.visibility = View.GONE
        tvMore?.setOnClickListener {
            // The text is sent exactly as typed, untrimmed, and an empty string is sent too.
            editNickname(findViewById<ClearEditText>(R.id.etSetName).text.toString())
        }
    }

    private fun getAttrInfo() {
        vm.getAttrInfo(productKey, deviceName, attrKey).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("网络错误")
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    info = it.data
                }
            }
        }
    }

    private fun editNickname(name: String) {
        // If info has not loaded or its id is null, the tap does nothing: no request and no
        // message.
        val id = this.info?.id ?: return
        vm.setAttrNickname(id, name).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("网络错误")
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("保存成功")
                    // The result is set before finish, so the caller receives the new name and
                    // RESULT_OK.
                    setSuccessResult(name)
                    // The 1000 ms delay leaves the tip visible before closing; lifecycleScope
                    // cancels it if the activity is destroyed first.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        finish()
                    }
                }
            }
        }
    }

    private fun setSuccessResult(name: String) {
        val data = Intent().apply {
            putExtra(KEY_NICKNAME, name)
        }
        setResult(Activity.RESULT_OK, data)
    }

    override fun getLayoutId(): Int = R.layout.act_set_nick_name

    override fun isBlackToolbar(): Boolean = true

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun isWhiteStaBar(): Boolean = false

    companion object {
        fun generalIntent(context: Context, productKey: String, deviceName: String, attrKey: String, nickname: String): Intent {
            return Intent(context, SetAttrNicknameAct::class.java).apply {
                putExtra(KEY_PRODUCT_KEY, productKey)
                putExtra(KEY_DEVICE_NAME, deviceName)
                putExtra(KEY_ATTR_KEY, attrKey)
                putExtra(KEY_OLD_NICKNAME, nickname)
            }
        }

        private const val KEY_PRODUCT_KEY = "productKey"
        private const val KEY_DEVICE_NAME = "deviceName"
        private const val KEY_ATTR_KEY = "attrKey"
        private const val KEY_OLD_NICKNAME = "oldNickname"

        /**
         * Public so the caller can read the new name from the returned Intent.
         */
        const val KEY_NICKNAME = "nickname"
    }
}
