/*
 * Box settings screen. It shows the name passed in the intent and, on each resume, loads box
 * properties through EditNameVM. A successful load stores the returned id and shows the name.
 * Tapping the user edit row opens SetNickName with that id.
 */
package com.lorrero.app.ui.room.box

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.data.src.Status

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class BoxMoreAct : BaseAct() {
    val name by lazy { intent.getStringExtra("name") }
    val deviceName by lazy { intent.getStringExtra("deviceName") }
    val productKey by lazy { intent.getStringExtra("productKey") }
    val deviceAttrKey by lazy { intent.getStringExtra("deviceAttrKey") }
    /**
     * Stays empty until a load succeeds, so a tap before then passes an empty id.
     */
    private var id = ""

    /**
     * Assigned only in setupViewModel, so onResume depends on that having run first.
     */
    private lateinit var mModel :EditNameVM
    override fun initView() {
        super.initView()

        ivMore?.visibility =View.INVISIBLE
        findViewById<TextView>(com.dranovex.ez.R.id.tvCenter)?.text = name

        findViewById<ConstraintLayout>(R.id.cl_user_edit).setOnClickListener {
            val intent = Intent(this@BoxMoreAct, SetNickName :: class.java).apply{
                putExtra("id",id)
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the shown name when the screen comes back, for
        // example from SetNickName. The !! throws if any of the three extras is missing.
        mModel.getBoxProperties(deviceName!!, productKey!!, deviceAttrKey!!)
            .observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        id = it.data?.id ?: ""
                        findViewById<TextView>(R.id.tvOneR)?.text = it.data?.name
                    }
                    // Loading and error results change nothing, so the previous id and name stay
                    // on screen.
                    Status.LOADING -> {
                    }
                    Status.ERROR -> {

                    }
                }
            }
    }

    override fun setupViewModel() {
        mModel = getVM(EditNameVM::class.java)
    }

    override fun isBlackToolbar(): Boolean = true

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun getLayoutId() = R.layout.activity_box_more
}
