/*
 * Lets the user rename a family on a shared edit layout and saves the name through
 * FamilyEditNameVM. initData takes the Family passed in by start, gives its id to the view model
 * and puts its current name in the field. If the extra is not a Family, the screen closes at once.
 * Saving rejects a blank name, observes the edit result, and on success posts the home id and new
 * name on the bus before closing.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

class FamilyEditNameActivity : BaseActivity() {

    /**
     * This is lateinit and is assigned in setupViewModel, so using it before then throws.
     */
    private lateinit var mModel: FamilyEditNameVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(FamilyEditNameVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_family_name)
        // The layout is a shared one, so the title, hint and button text are set here.
        findViewById<EditText>(R.id.et).setHint(R.string.hint_family_name)
        findViewById<QMUIButton>(R.id.btnAdd).setText(R.string.str_save)
    }

    override fun initData() {
        super.initData()
        // A null family given to start, or any other type, falls into the else branch and
        // finishes.
        when (val it = intent.getSerializableExtra(KEY_INFO)) {
            is Family -> {
                mModel.homeId = it.id
                // A null name leaves the field empty rather than showing "null".
                findViewById<EditText>(R.id.et).setText(it.name ?: "")
            }
            else -> {
                finish()
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            onBackPressed()
        }
        findViewById<QMUIButton>(R.id.btnAdd).setClick {
            // Trimming makes whitespace-only input count as empty, and the trimmed name is what
            // gets sent and posted.
            val name = findViewById<EditText>(R.id.et).text.toString().trim()
            if (name.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入家庭名称")
                return@setClick
            }
            // Every accepted tap starts a new edit call and observes its result with this activity
            // as owner.
            mModel.edit(name).observe(this) {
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
                        // The Triple carries the home id, a fixed true flag and the new name for
                        // subscribers to this tag.
                        BusUtils.post("event_app_family_title_refresh", Triple(mModel.homeId, true, name))
                        finish()
                    }
                    // Only a String message is shown here; any other message type gives empty
                    // text.
                    Status.ERROR ->
                        findViewById<QMUIButton>(R.id.btnAdd).showResult(
                            findViewById(R.id.pbTitle),
                            it.message as? String ?: ""
                        )
                }
            }
        }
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
            context.startActivity(
                Intent(context, FamilyEditNameActivity::class.java)
                    .putExtra(KEY_INFO, family)
            )
        }
    }

    override fun isImmersedStateBarNeeded() = true

    /**
     * A general edit layout that holds one EditText with the id et.
     */
    override fun getLayoutId() = R.layout.act_edit_something

}
