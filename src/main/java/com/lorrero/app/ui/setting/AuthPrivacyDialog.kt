/*
 * Shows a consent dialog for the user agreement and privacy policy, and stores the user's choice
 * as a boolean in SPUtils under SP_KEY_AUTH_PRIVACY. Callers use open, which sets both callbacks
 * before showing the dialog, and isAuthPrivacy reads the stored flag back. Agreeing stores true,
 * runs onAgree and dismisses. Denying stores false and runs onDenied but leaves the dialog open,
 * so the caller decides what happens next.
 */
package com.lorrero.app.ui.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.calterix.base.utils.SpanUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 用户协议及隐私政策授权弹窗
 */
class AuthPrivacyDialog : DialogFragment() {

    /**
     * Both callbacks are lateinit, so they must be assigned before either button is tapped; open
     * does this before calling show.
     */
    lateinit var onAgree: () -> Unit
    lateinit var onDenied: () -> Unit

    //背景不变暗
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.requireActivity().window
        val params = requireActivity().window.attributes
        params.dimAmount = 0f
        window.attributes = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.dialog_auth_privacy, null, false)

        // setLink later replaces this with LinkMovementMethod, which also scrolls and handles
        // clickable spans.
        contentView.findViewById<TextView>(R.id.tvPrivacy2).movementMethod =
            ScrollingMovementMethod.getInstance()

        contentView.findViewById<TextView>(R.id.tvDenied).onClick {
            // The flag is written before the callback runs, so onDenied already sees false from
            // isAuthPrivacy.
            SPUtils.getInstance().put(SP_KEY_AUTH_PRIVACY, false)
            onDenied.invoke()
        }
        contentView.findViewById<TextView>(R.id.tvAgree).onClick {
            SPUtils.getInstance().put(SP_KEY_AUTH_PRIVACY, true)
            onAgree.invoke()
            dismiss()
        }
        setLink(contentView)
        return contentView
    }

    private fun setLink(contentView: View) {
        val privacyLink = contentView.findViewById<TextView>(R.id.tvPrivacy2)

        //设置协议链接及响应
        val privacyStr =
            "请您仔细阅读《用户协议》和《隐私政策》，并确定完全了解我们对您个人信息的处理规则；如无异议，请点击“同意”开始使用app相关服务。"
        // BufferType.SPANNABLE stores the text as a Spannable, so the spans built from privacyStr
        // are kept.
        privacyLink.setText(
            SpanUtils.addClickablePart(this.requireActivity(), privacyStr),
            TextView.BufferType.SPANNABLE
        )
        // Without LinkMovementMethod, clickable spans in a TextView do not respond to taps.
        privacyLink.movementMethod = LinkMovementMethod.getInstance()

        //去掉超链接点击背景颜色
        privacyLink.highlightColor = 0x0000000
    }

    override fun onStart() {
        getDialog()?.apply {
            // Back presses and taps outside the dialog cannot close it, so only the two buttons
            // end the prompt.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.let {
                val lp = it.attributes.also { attr ->
                    attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                it.attributes = lp
                // The transparent window background leaves only the inflated layout visible,
                // stretched to the full width set above.
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        super.onStart()
    }

    companion object {
        /**
         * SPUtils returns false for a missing key, so this is false both before any choice is made
         * and after a denial.
         */
        fun isAuthPrivacy(): Boolean {
            return SPUtils.getInstance().getBoolean(SP_KEY_AUTH_PRIVACY)
        }

        fun open(fragmentManager: FragmentManager, onAgree: () -> Unit, onDenied: () -> Unit) {
            AuthPrivacyDialog().apply {
                this.onAgree = onAgree
                this.onDenied = onDenied
            }.show(fragmentManager, AuthPrivacyDialog::class.java.simpleName)
        }
    }
}

const val SP_KEY_AUTH_PRIVACY = "sp_key_auth_privacy"
const val SP_KEY_AUTH_PRIVACY2 = "sp_key_auth_privacy2"
