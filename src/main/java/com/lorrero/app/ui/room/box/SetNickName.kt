/*
 * Renames the item identified by the "id" intent extra. The toolbar text button triggers
 * saveNickName, which sends the trimmed text to EditNameVM and observes the result. The screen
 * closes only when the result is a success.
 */
package com.lorrero.app.ui.room.box

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class SetNickName  : BaseAct() {
    private lateinit var mModel : EditNameVM
    /**
     * This is null when the starting intent carries no "id" extra; saveNickName then does nothing.
     */
    val id by lazy {
        intent.getStringExtra("id")
    }

    override fun setupViewModel() {
        mModel = getVM(EditNameVM::class.java)
    }

    override fun getLayoutId(): Int = R.layout.act_set_nick_name

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        tvCenter?.text = "修改名字"
        // Shows the text button and hides the icon button, so the toolbar action becomes the save
        // trigger.
        tvMore?.visibility = View.VISIBLE
        ivMore?.visibility = View.GONE
        tvMore?.setOnClickListener {
            saveNickName()
        }
    }

    override fun isBlackToolbar() = true
    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    fun saveNickName() {
        if(!TextUtils.isEmpty(id)){
            val name = findViewById<TextView>(R.id.et_nickname).text.toString().trim()
            if(!TextUtils.isEmpty(name)){
                // mModel must already be set by setupViewModel. Only SUCCESS is handled: the
                // screen finishes and shows a tip, and any other status is ignored.
                mModel.editNickName(id,name).observe(this,{
                    when(it.status){
                        Status.SUCCESS -> {
                            finish()
                            SnackbarExtUtils.showTipView("保存成功")
                        }
                        else -> {}
                    }
                })
            }
        }
    }
}
