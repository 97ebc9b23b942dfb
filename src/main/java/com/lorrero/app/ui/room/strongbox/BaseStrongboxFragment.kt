/*
 * Base class for strongbox screens hosted by StrongboxActivity. onCreateView inflates the subclass
 * layout and keeps it in fragmentContentView. onViewCreated then calls initView and initListener,
 * in that order. Reaching the host is a type check that yields null in any other activity, so the
 * handler and navigation helpers return null there instead of throwing. onStart sizes vTop to the
 * status bar height. The nested watcher and the companion helper drive the password field's delete
 * and show/hide icons.
 */
package com.lorrero.app.ui.room.strongbox

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment

import cn.calterix.base.dev.handler.strongbox.StrongboxHandler
import cn.calterix.base.utils.SimpleTextWatcher

import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 *  描述：保险箱 Fragment 的基类
 */
abstract class BaseStrongboxFragment : Fragment() {
    protected var fragmentContentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No parent is passed, so layout_ attributes on the layout's root element are not applied
        // against the container.
        val contentView =
            LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        fragmentContentView = contentView
        return contentView
    }

    protected fun requireAttrHandler(): StrongboxHandler? {
        return requireStrongboxActivity()?.attrHandler
    }

    fun showUpdatePawFragment() =
        requireStrongboxActivity()?.showUpdatePawFragment()

    fun showForgetPawFragment() =
        requireStrongboxActivity()?.showForgetPawFragment()

    /**
     * requireActivity still throws when the fragment is detached, and only the type check falls
     * back to null.
     */
    protected fun requireStrongboxActivity() =
        with(requireActivity()) {
            if (this is StrongboxActivity) {
                this
            } else null
        }

    fun replaceFragment(frameLayoutIds: Int, fragment: Fragment) {
        // The tag is the class's simple name, so fragments of the same class share one tag.
        val fName = fragment.javaClass.simpleName
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(frameLayoutIds, fragment, fName)
        fragmentTransaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
    }

    abstract fun getLayoutId(): Int
    open fun initView(view: View) {

    }

    open fun initListener(view: View) {
    }

    override fun onStart() {
        super.onStart()
        // takeIf drops heights of zero or less, so vTop then keeps its height from the layout.
        QMUIStatusBarHelper.getStatusbarHeight(requireContext()).takeIf {
            it > 0
        }?.also{ statusHeight->
            fragmentContentView
                ?.findViewById<View>(R.id.vTop)
                ?.layoutParams?.height = statusHeight
        }
    }

    /**
     * Both icons hide when the text is null or empty and show once it has any character.
     */
    class TextWatcher(val ivDelete: ImageView, val ivPawShow: ImageView) : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(s)) {
                ivDelete.visibility = View.GONE
                ivPawShow.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
                ivPawShow.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun changePasswordShow(etPassword: EditText, ivPasswordShow: ImageView) {
            // Only an exact match of number plus number-password counts as the visible state,
            // which switches to masked digits. Any other type, including one with extra flags,
            // switches to visible digits.
            if (etPassword.inputType == (InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER)) {
                ivPasswordShow.setImageResource(com.lorrero.app.R.drawable.ic_icon_hide)
                etPassword.inputType = InputType.TYPE_CLASS_NUMBER
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                ivPasswordShow.setImageResource(com.lorrero.app.R.drawable.ic_button_show)
                etPassword.inputType =
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
        }
    }

}
