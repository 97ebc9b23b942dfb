/*
 * Screen for renaming a gateway. start passes the Gateway as a serializable extra. initData copies
 * its id and homeId into GatewayEditVM and fills the field with the current name. Saving validates
 * the trimmed text, observes edit, and on success broadcasts the new name on the bus before
 * closing.
 */
package com.lorrero.app.ui.gateway

import android.content.Context
import android.content.Intent
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.act_edit_something.*

/**
@Description :编辑网关昵称
 */

class GatewayEditActivity : BaseActivity(){

    private lateinit var mModel: GatewayEditVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(GatewayEditVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // A missing extra gives null, so gatewayId and homeId fall back to empty strings.
        val gateway = intent.getSerializableExtra(KEY_GATEWAY) as Gateway?
        mModel.gatewayId = gateway?.id ?: ""
        mModel.homeId = gateway?.homeId ?: ""
        tvTitle.setText(R.string.str_gateway_edit_nickname)
        btnAdd.setText(R.string.str_save)
        et.setText(gateway?.getNameStr())
    }

    override fun initViewListener() {
        super.initViewListener()

        btnBack.setClick { onBackPressed() }

        // Blank or whitespace-only input shows a hint and sends no request.
        btnAdd.setClick {
            val name = et.text.toString().trim()
            if (name.isEmpty()){
                SnackbarExtUtils.showTipView(R.string.hint_gateway_nickname)
                return@setClick
            }
            // Each tap creates and observes a new LiveData from edit.
            mModel.edit(name).observe(this){
                when(it.status){
                    Status.LOADING -> btnAdd.showResult(pbTitle)
                    Status.SUCCESS -> {
                        btnAdd.showResult(pbTitle, "编辑成功")
                        // Posted before finish so that screens subscribed to this tag can show the
                        // new name.
                        BusUtils.post("event_app_gateway_name", name)
                        finish()
                    }
                    // The message is shown only when it is a String; otherwise an empty text is
                    // shown.
                    Status.ERROR -> btnAdd.showResult(pbTitle, it.message as? String ?: "")
                    else ->{}
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_edit_something
    }

    companion object{

        private const val KEY_GATEWAY = "GATEWAY"

        @JvmStatic
        fun start(context: Context, gateway: Gateway?) {
            val intent = Intent(context, GatewayEditActivity::class.java).apply {
                putExtra(KEY_GATEWAY, gateway)
            }
            context.startActivity(intent)
        }

    }
}
