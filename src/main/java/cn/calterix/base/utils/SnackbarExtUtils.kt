/*
 * Shows short Snackbar tips whose stock content is replaced by an inflated snackbar_tip layout
 * holding the message and an optional icon. Entry points either target a given view, or target the
 * top activity's content view through showOnTop. Every path that shows a tip goes through the
 * private show(parent, message, icon), which runs its work on the UI thread, so callers may be on
 * any thread. An icon of 0 means no icon.
 */
package cn.calterix.base.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.calterix.base.utils.R
import com.google.android.material.snackbar.Snackbar

/**
 * Short tips at the bottom of the screen: a rounded dark bar with an optional icon and a message.
 */
class SnackbarExtUtils private constructor(private val view: View) {

    /**
     * Set by addDefaultView, so the chain with(view).addDefaultView(msg).show() shows msg. Without
     * that call, the message is empty.
     */
    private var message: String = ""

    fun addDefaultView(message: String): SnackbarExtUtils {
        this.message = message
        return this
    }

    fun show() {
        // Tips shown through an instance never carry an icon.
        show(view, message, 0)
    }

    companion object {

        fun with(view: View) = SnackbarExtUtils(view)

        /** Shows [message] on the activity in front; nothing when no activity is shown. */
        fun showTipView(message: String?) {
            // A null message is shown as an empty string rather than skipped.
            showOnTop(message ?: "", 0)
        }

        fun showTipView(@StringRes resId: Int) {
            showTipView(Utils.getApp().getString(resId))
        }

        /**
         * Without the distinct JVM name, this extension and showTipView(String?) would compile to
         * the same one-String method on the companion and clash.
         */
        @JvmName("showTipViewOf")
        fun String.showTipView() = showTipView(this)

        fun showTipView(fragment: Fragment, message: String) {
            val view = fragment.view
            // A fragment whose view is null falls back to the top activity instead.
            if (view == null) showTipView(message) else show(view, message, 0)
        }

        fun showTipViewWithIcon(@DrawableRes icon: Int, message: String) {
            showOnTop(message, icon)
        }

        private fun showOnTop(message: String, @DrawableRes icon: Int) {
            // The top activity is looked up on the UI thread, not on the caller's thread.
            ThreadUtils.runOnUiThread {
                val activity = ActivityUtils.getTopActivity()
                if (activity == null) {
                    // With no activity, the message only reaches the log.
                    LogUtils.w("SnackbarExtUtils", message)
                } else {
                    show(activity.findViewById(android.R.id.content), message, icon)
                }
            }
        }

        private fun show(parent: View, message: String, @DrawableRes icon: Int) {
            ThreadUtils.runOnUiThread {
                val snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_SHORT)
                val layout = snackbar.view as ViewGroup
                // Colour 0 makes the bar transparent, and removing its children drops the stock
                // text and action views, so only the custom tip is visible.
                layout.setBackgroundColor(0)
                layout.removeAllViews()
                // Passing layout as root with attachToRoot false gives the tip layout params of
                // the bar's type, which the gravity step after addView relies on.
                val tip = LayoutInflater.from(parent.context).inflate(R.layout.snackbar_tip, layout, false)
                tip.findViewById<TextView>(R.id.tv_message).text = message
                tip.findViewById<ImageView>(R.id.iv_type).apply {
                    if (icon == 0) visibility = View.GONE else setImageResource(icon)
                }
                layout.addView(tip)
                (tip.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER
                snackbar.show()
            }
        }
    }
}

