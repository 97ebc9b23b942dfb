/*
 * A screen for entering a delay for a scene action. start passes a serializable
 * SceneActionResultInfo and an index, which defaults to -1. On confirm, the entered number is
 * written to the info's delayTime and stored with SceneManager.setRule at that index. It then
 * posts "event_app_scene_condition_select" and finishes. Input above 600 is clamped as it is
 * typed.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.act_scene_action_delay.*

class SceneActionDelayAct : BaseAct() {

    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_INDEX = "INDEX"

        @JvmStatic
        fun start(context: Context, info: SceneActionResultInfo, index: Int = -1) {
            context.startActivity(Intent(context, SceneActionDelayAct::class.java)
                    .putExtra(KEY_INFO, info)
                    .putExtra(KEY_INDEX, index))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_scene_action_delay
    }

    // The as? cast gives null when the extra is missing or has another type, and then the confirm
    // button does nothing.
    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? SceneActionResultInfo }
    // -1 means no index was given, the same as start's default; it is passed to setRule unchanged.
    private val mIndex by lazy { intent.getIntExtra(KEY_INDEX, -1) }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text counts as 0. A value over 600 is rewritten to "600",
                // which runs this callback again, but 600 is not above 600, so it stops. For
                // example, typing 6001 leaves 600.
                val value = s.toString().toIntOrNull() ?: 0
                if (value > 600) {
                    et.setText("600")
                }
            }
        })
        tvTitle.text = "延迟执行时间"
        btnAdd.text = "确定"
        btnAdd.setClick {
            mInfo?.let {
                // Empty or non-numeric input is stored as a delay of 0.
                it.delayTime = et.text.toString().toIntOrNull() ?: 0
                SceneManager.setRule(mIndex, it)
                BusUtils.post("event_app_scene_condition_select")
                finish()
            }
        }
    }
}
