/*
 * Lets the user edit one piece of text and returns it to the caller. generalIntent packs the
 * title, current text, hint, tips and length limit into extras, and initView fills the screen from
 * them. The save button sends the edited text back under KEY_TEXT with RESULT_OK.
 */
package com.lorrero.app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.act_edit_something.*

open class CommonEditTextAct : BaseAct() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_TEXT = "text"
        const val KEY_TEXT_HINT = "textHint"
        const val KEY_TIPS = "tips"
        const val KEY_MAX_TEXT_LENGTH = "maxTextLength"

        /**
         * The intent always targets this class, so subclasses need their own intent. The length
         * limit defaults to 10 characters.
         */
        fun generalIntent(
            context: Context,
            title: String,
            oldText: String,
            textHint: String,
            tips: String,
            maxTextLength: Int = 10,
        ): Intent {
            return Intent(context, CommonEditTextAct::class.java).apply {
                putExtra(KEY_TITLE, title)
                putExtra(KEY_TEXT, oldText)
                putExtra(KEY_TEXT_HINT, textHint)
                putExtra(KEY_TIPS, tips)
                putExtra(KEY_MAX_TEXT_LENGTH, maxTextLength)
            }
        }
    }

    // These are read lazily from the launching intent. A missing extra gives null, which the text
    // views show as empty.
    private val title by lazy { intent.getStringExtra(KEY_TITLE) }
    private val oldText by lazy { intent.getStringExtra(KEY_TEXT) }
    private val textHint by lazy { intent.getStringExtra(KEY_TEXT_HINT) }
    private val tips by lazy { intent.getStringExtra(KEY_TIPS) }

    override fun getLayoutId(): Int {
        return R.layout.act_edit_something
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is marked canceled up front, so leaving by any path other than save reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED)
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        tvTitle.text = title
        btnAdd.setText(R.string.str_save)

        et.setText(oldText)
        // The length filter is added to the filters already on the field. With no limit extra the
        // cap is Int.MAX_VALUE, which in effect means no limit.
        et.filters = et.filters + InputFilter.LengthFilter(intent.getIntExtra(KEY_MAX_TEXT_LENGTH, Int.MAX_VALUE))
        if (textHint.isNullOrEmpty()) {
            // A fixed hint is used when no hint, or an empty one, was passed.
            et.hint = "请输入"
        } else {
            et.hint = textHint
        }
        tvTips.text = tips
    }

    override fun initViewListener() {
        super.initViewListener()
        btnAdd.setClick {
            Intent().apply {
                putExtra(KEY_TEXT, et.text.toString())
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_OK, this)
            }
            finish()
        }
    }

}
