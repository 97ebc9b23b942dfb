/*
 * onCreateView inflates the subclass's layout without attaching it, stores it in contentView and
 * calls initView on it before returning it. Subclasses can therefore use contentView in initView
 * and later.
 */
package cn.calterix.base.dev.handler.tvStand.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * 弹窗基类: 子类给出布局并在 initView 中绑定视图
 */
abstract class BaseFragmentDialog : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutIds(): Int

    abstract fun initView(contentView: View)

    /**
     * Reading this before onCreateView has run throws, because it is lateinit.
     */
    lateinit var contentView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(getLayoutIds(), container, false)
        initView(contentView)
        return contentView
    }
}
