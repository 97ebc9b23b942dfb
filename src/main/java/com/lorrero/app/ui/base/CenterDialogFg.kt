/*
 * Shows a layout as a dialog whose window fills the screen, with click handlers wired onto its
 * views by id. Builder collects the layout, an optional view initializer and the handlers and
 * copies them into a new dialog in build(); the dialog's own setters can be called instead before
 * it is shown. onCreateView inflates the layout and passes it to initView. initView runs the
 * initializer and then attaches the handlers, so anything registered after that point is not
 * attached.
 */
package com.lorrero.app.ui.base

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.util.forEach
import androidx.fragment.app.DialogFragment
import com.lorrero.app.R

class CenterDialogFg(@LayoutRes val rootId: Int) : DialogFragment() {

    // Used by the system when it recreates the dialog; the layout and handlers are not kept, so
    // onCreate closes it.
    constructor() : this(0)
    /**
     * Handlers are keyed by view id, and a repeated id replaces the earlier handler.
     */
    private val clickListeners = SparseArray<(CenterDialogFg.() -> Unit)?>()


    private var cancelViewId: Int = 0
    private var cancelClickListener: (CenterDialogFg.() -> Unit)? = null
    private var confirmViewId: Int = 0
    private var confirmClickListener: (CenterDialogFg.() -> Unit)? = null
    var customViewInitializer: (CenterDialogFg.(View) -> Unit)? = null

    class Builder(@LayoutRes private val layoutId: Int) {
        private val clickListeners = SparseArray<(CenterDialogFg.() -> Unit)?>()

        private var cancelViewId: Int = 0
        private var cancelClickListener: (CenterDialogFg.() -> Unit)? = null
        private var confirmViewId: Int = 0
        private var confirmClickListener: (CenterDialogFg.() -> Unit)? = null
        private var customViewInitializer: (CenterDialogFg.(View) -> Unit)? = null

        fun customViewInitializer(initializer: (CenterDialogFg.(View) -> Unit)?): Builder {
            customViewInitializer = initializer
            return this
        }

        fun onClick(@IdRes viewId: Int, l: (CenterDialogFg.() -> Unit)?): Builder {
            clickListeners.append(viewId, l)
            return this
        }

        fun onCancelClickListener(
            @IdRes viewId: Int,
            listener: (CenterDialogFg.() -> Unit)? = null,
        ): Builder {
            cancelViewId = viewId
            cancelClickListener = listener
            return this
        }

        fun onConfirmClickListener(
            @IdRes viewId: Int,
            listener: (CenterDialogFg.() -> Unit)? = null,
        ): Builder {
            confirmViewId = viewId
            confirmClickListener = listener
            return this
        }

        /**
         * Builder entries with id 0 are dropped. Cancel and confirm ids of 0 pass through and are
         * ignored by initView.
         */
        fun build(): CenterDialogFg {
            val bottomDialogFg = CenterDialogFg(layoutId)
            bottomDialogFg.customViewInitializer = customViewInitializer
            bottomDialogFg.onCancelClickListener(cancelViewId, cancelClickListener)
            bottomDialogFg.onConfirmClickListener(confirmViewId, confirmClickListener)

            clickListeners.forEach { key, value ->
                if (key != 0) {
                    bottomDialogFg.onClick(key, value)
                }
            }
            return bottomDialogFg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling setStyle here sets the style before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogWithInputStyle)
        if (rootId == 0) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A recreated dialog has no layout to inflate and is already closing.
        if (rootId == 0) return null
        // When the dialog has a window, the layout is inflated against the content view to get
        // layout params but is not attached. If the dialog or its window is missing, it is
        // inflated with no parent.
        val root = dialog?.run {
            window?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
                val container = findViewById<ViewGroup>(android.R.id.content)
                inflater.inflate(rootId, container, false).apply {
                    // The window fills the screen in both directions, and the root view keeps the
                    // params it got from inflation.
                    this@run.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
        } ?: inflater.inflate(rootId, null, false)
        initView(root)
        return root
    }

    //初始化控件
    fun initView(view: View) {
        // This runs before the handlers are attached, so click listeners it sets on registered
        // views are replaced.
        customViewInitializer?.invoke(this, view)
        if (cancelViewId != 0) {
            view.findViewById<View>(cancelViewId)?.setOnClickListener {
                cancelClickListener?.invoke(this@CenterDialogFg)
                // The handler runs first, and the dialog closes with dismiss(), a normal commit,
                // even when no handler was given.
                dismiss()
            }
        }

        if (confirmViewId != 0) {
            view.findViewById<View>(confirmViewId)?.setOnClickListener {
                confirmClickListener?.invoke(this@CenterDialogFg)
                dismiss()
            }
        }
        clickListeners.forEach { key, _ ->
            if (key != 0) {
                // The handler is read from the array at click time, so replacing it with onClick
                // after the view exists still works, but new ids are not wired. An id shared with
                // the cancel or confirm view replaces their closing listener.
                view.findViewById<View>(key)?.setOnClickListener { clickListeners[key]?.invoke(this) }
            }
        }
    }

    fun onClick(@IdRes viewId: Int, l: (CenterDialogFg.() -> Unit)?) {
        clickListeners.append(viewId, l)
    }

    fun onCancelClickListener(
        @IdRes viewId: Int,
        listener: (CenterDialogFg.() -> Unit)? = null,
    ) {
        cancelViewId = viewId
        cancelClickListener = listener
    }

    fun onConfirmClickListener(
        @IdRes viewId: Int,
        listener: (CenterDialogFg.() -> Unit)? = null,
    ) {
        confirmViewId = viewId
        confirmClickListener = listener
    }

    /**
     * Returns null until the view exists, after it is destroyed, or when the id is not found.
     */
    fun view(@IdRes viewId: Int): View? = view?.findViewById<View>(viewId)

}
