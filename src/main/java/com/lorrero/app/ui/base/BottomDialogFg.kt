/*
 * Shows a layout as a dialog pinned to the bottom of the screen, full width and as tall as its
 * content, and wires click handlers onto its views by id. Callers either use Builder, which
 * gathers the layout, an optional view initializer and the handlers and copies them into a new
 * dialog in build(), or call the setters on the dialog directly before it is shown. When the view
 * is created, onCreateView inflates the layout and passes it to initView. initView runs the
 * initializer first and then attaches the cancel, confirm and other handlers, so handlers
 * registered after that point are not attached.
 */
package com.lorrero.app.ui.base

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.util.forEach
import androidx.fragment.app.DialogFragment
import com.lorrero.app.R

class BottomDialogFg(@LayoutRes val rootId: Int) : DialogFragment() {

    // Used by the system when it recreates the dialog; the layout and handlers are not kept, so
    // onCreate closes it.
    constructor() : this(0)

    /**
     * Handlers are keyed by view id, and a repeated id replaces the earlier handler. A null
     * handler leaves the view clickable but doing nothing.
     */
    private val clickListeners = SparseArray<(BottomDialogFg.() -> Unit)?>()

    /**
     * An id of 0 means there is no cancel view, and initView skips it.
     */
    private var cancelViewId: Int = 0
    private var cancelClickListener: (BottomDialogFg.() -> Unit)? = null
    private var confirmViewId: Int = 0
    private var confirmClickListener: (BottomDialogFg.() -> Unit)? = null
    var customViewInitializer: (BottomDialogFg.(View) -> Unit)? = null

    class Builder(@LayoutRes private val layoutId: Int) {
        private val clickListeners = SparseArray<(BottomDialogFg.() -> Unit)?>()

        private var cancelViewId: Int = 0
        private var cancelClickListener: (BottomDialogFg.() -> Unit)? = null
        private var confirmViewId: Int = 0
        private var confirmClickListener: (BottomDialogFg.() -> Unit)? = null
        private var customViewInitializer: (BottomDialogFg.(View) -> Unit)? = null

        fun customViewInitializer(initializer: (BottomDialogFg.(View) -> Unit)?): Builder {
            customViewInitializer = initializer
            return this
        }

        /**
         * An id of 0 is stored here but dropped by build().
         */
        fun onClick(@IdRes viewId: Int, l: (BottomDialogFg.() -> Unit)?): Builder {
            clickListeners.append(viewId, l)
            return this
        }

        fun onCancelClickListener(
            @IdRes viewId: Int,
            listener: (BottomDialogFg.() -> Unit)? = null,
        ): Builder {
            cancelViewId = viewId
            cancelClickListener = listener
            return this
        }

        fun onConfirmClickListener(
            @IdRes viewId: Int,
            listener: (BottomDialogFg.() -> Unit)? = null,
        ): Builder {
            confirmViewId = viewId
            confirmClickListener = listener
            return this
        }

        /**
         * Builder entries with id 0 are skipped. Cancel and confirm ids of 0 are copied across and
         * then ignored by initView.
         */
        fun build(): BottomDialogFg {
            val bottomDialogFg = BottomDialogFg(layoutId)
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
        // This runs in onCreate, before onCreateDialog builds the dialog, so the no-title style
        // takes effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogWithInputStyle)
        if (rootId == 0) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val mAttributes = window.attributes
            // Only the bottom placement is set here; width, height and animation are set in
            // onCreateView.
            mAttributes.gravity = Gravity.BOTTOM
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A recreated dialog has no layout to inflate and is already closing.
        if (rootId == 0) return null
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(true)
        // When the dialog has a window, the layout is inflated against the window's content view,
        // so its root gets layout params from that parent without being attached to it. If the
        // dialog or its window is missing, the layout is inflated with no parent.
        val root = (dialog?.run {
            window?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
                val container = findViewById<ViewGroup>(android.R.id.content)
                inflater.inflate(rootId, container, false).apply {
                    this@run.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    attributes?.windowAnimations = R.style.DialogBottom
                }
            }
        } ?: inflater.inflate(rootId, null, false)).apply {
            // This applies to either branch and replaces the params from inflation with full width
            // and wrapped height.
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initView(root)
        return root
    }

    //初始化控件
    fun initView(view: View) {
        // The initializer runs before the handlers are attached, so any click listener it sets on
        // a cancel, confirm or registered view is replaced below.
        customViewInitializer?.invoke(this, view)
        if (cancelViewId != 0) {
            view.findViewById<View>(cancelViewId)?.setOnClickListener {
                // The handler runs first, and the dialog then closes even when no handler was
                // given; dismissAllowingStateLoss does not fail if the state was already saved.
                cancelClickListener?.invoke(this@BottomDialogFg)
                dismissAllowingStateLoss()
            }
        }

        if (confirmViewId != 0) {
            view.findViewById<View>(confirmViewId)?.setOnClickListener {
                confirmClickListener?.invoke(this@BottomDialogFg)
                dismissAllowingStateLoss()
            }
        }
        clickListeners.forEach { key, _ ->
            if (key != 0) {
                // The handler is looked up when the click happens, so a later onClick for an id
                // that is already wired still takes effect. If this id is also the cancel or
                // confirm view, this listener replaces theirs and that click no longer closes the
                // dialog.
                view.findViewById<View>(key)?.setOnClickListener { clickListeners[key]?.invoke(this) }
            }
        }
    }

    fun onClick(@IdRes viewId: Int, l: (BottomDialogFg.() -> Unit)?) {
        clickListeners.append(viewId, l)
    }

    fun onCancelClickListener(
        @IdRes viewId: Int,
        listener: (BottomDialogFg.() -> Unit)? = null,
    ) {
        cancelViewId = viewId
        cancelClickListener = listener
    }

    fun onConfirmClickListener(
        @IdRes viewId: Int,
        listener: (BottomDialogFg.() -> Unit)? = null,
    ) {
        confirmViewId = viewId
        confirmClickListener = listener
    }

    /**
     * Returns null before the view is created, after it is destroyed, or when no view has this id.
     */
    fun view(@IdRes viewId: Int): View? = view?.findViewById<View>(viewId)

}
