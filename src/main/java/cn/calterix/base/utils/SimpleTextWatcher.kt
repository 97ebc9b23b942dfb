/*
 * Because the class is open and every body is empty, an object expression extending it can
 * override one callback and inherit no-op behaviour for the other two.
 */
package cn.calterix.base.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * 空实现的 TextWatcher, 子类只覆写需要的回调
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
