/*
 * Shows the manual gateway bind form on top of the activity-scoped `GatewayBindVM`. Device name
 * and key are written into the model, so values set on other pages reappear in the fields in
 * `onResume`. The get-code button asks `VerifyCodeManager` for a code and follows its countdown.
 * The bind button checks the fields in a fixed order, then observes the `LiveData` returned by
 * `bind`. On success it posts a refresh event with the home id and closes the activity.
 */
package com.lorrero.app.ui.gateway

import android.view.View
import androidx.core.view.isVisible
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.manager.VerifyCodeManager
import kotlinx.android.synthetic.main.fg_gateway_bind.*

class GatewayBindFg : BaseFg() {

    private lateinit var mModel: GatewayBindVM

    override fun setupViewModel() {
        super.setupViewModel()
        // Scoped to the activity, so this is the same instance the activity and the other pages
        // fill in.
        mModel = getVMActivity(GatewayBindVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        VerifyCodeManager.countDown.observe(this, {
            // A countdown of 0 enables the button with its default label. Any other value disables
            // it and shows the seconds left; for example, 42 shows a label ending in "42s".
            val disable = it == 0
            btnGetCode.isEnabled = disable
            btnGetCode.text =
                if (disable) getString(R.string.str_get_code) else "获取验证码 ${it}s"
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        btnAdd.setText(R.string.str_bind)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        btnBack.setClick {
            requireActivity().onBackPressed()
        }
        btnGetCode.setClick {
            val deviceName = etDeviceName.text.toString()
            // `postValue` updates the model later and triggers the activity's page-switch
            // observer, so the checks below use the local variables instead.
            mModel.deviceName.postValue(deviceName)
            val productKey = etKey.text.toString()
            mModel.productKey = productKey
            // The device name is checked before the key; a code is requested only when both are
            // non-empty.
            when {
                deviceName.isEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_gateway_serial))
                }
                productKey.isEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_gateway_code))
                }
                else -> {
                    VerifyCodeManager.sendGatewayCode(productKey, deviceName)
                }
            }
        }
        btnAdd.setClick {
            // set at once: the checks below read it back in this same tap
            mModel.deviceName.value = etDeviceName.text.toString()
            mModel.productKey = etKey.text.toString()
            // A visible progress bar means a bind is already running, so repeated taps are
            // dropped. The model fields above are still overwritten first.
            if (pbTitle.isVisible) {
                return@setClick
            }
            when {
                // The first empty field, in this order, decides which tip is shown, and no request
                // is made.
                mModel.deviceName.value.isNullOrEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_gateway_serial))
                }
                mModel.productKey.isEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_gateway_code))
                }
                etNickname.text.toString().isEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_gateway_nickname))
                }
                etMobileCode.text.toString().isEmpty() -> {
                    SnackbarExtUtils.showTipView(getString(R.string.hint_mobile_code))
                }
                else -> {
                    // Each accepted tap starts a new `bind` call and observes its result for as
                    // long as this fragment's lifecycle lasts.
                    mModel.bind(etNickname.text.toString(), etMobileCode.text.toString())
                        .observe(this@GatewayBindFg) {
                            when (it.status) {
                                Status.ERROR -> {
                                    // A message that is not a `String` is shown as an empty
                                    // string.
                                    btnAdd.showResult(pbTitle, it.message as? String ?: "")
                                }
                                Status.LOADING -> {
                                    btnAdd.showResult(pbTitle)
                                }
                                Status.SUCCESS -> {
                                    btnAdd.showResult(pbTitle, "绑定成功")
                                    // The event is posted before `finish`, carrying the home id
                                    // this flow was started with.
                                    BusUtils.post("event_app_gateway_refresh", mModel.homeId)
                                    requireActivity().finish()
                                }
                            }
                        }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The fields are refilled from the model on every resume, so a device name set on another
        // page shows up here; a null name becomes empty text.
        etDeviceName.setText(mModel.deviceName.value ?: "")
        etKey.setText(mModel.productKey)
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_gateway_bind
    }
}
