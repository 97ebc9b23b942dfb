/*
 * Wraps background setting and drawable and color lookups so that each call uses the newer or
 * theme-aware API when the device SDK has it, and the deprecated one on older releases.
 */
package cn.calterix.base.utils.gload

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View

object DrawableCompatUtils {

    fun setBackgroundDrawable(view: View, drawable: Drawable?) {
        // setBackground exists from API 16; earlier releases only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.background = drawable
        } else {
            @Suppress("DEPRECATION")
            view.setBackgroundDrawable(drawable)
        }
    }

    fun getDrawable(view: View, id: Int): Drawable =
        if (Build.VERSION.SDK_INT >= 21) {
            view.resources.getDrawable(id, view.context.theme)
        } else {
            @Suppress("DEPRECATION")
            view.resources.getDrawable(id)
        }

    fun getColor(view: View, id: Int): Int =
        if (Build.VERSION.SDK_INT >= 23) {
            view.resources.getColor(id, view.context.theme)
        } else {
            @Suppress("DEPRECATION")
            view.resources.getColor(id)
        }
}
