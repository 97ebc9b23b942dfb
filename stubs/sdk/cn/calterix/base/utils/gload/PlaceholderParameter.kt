// Stand-in for a class of the Broccoli placeholder library, which no Maven registry serves: the
// project keeps its own copy of that library in cn.calterix.base.utils.gload, and this class is
// the part the copy lacks. It holds how one view's placeholder looks and what it covered.
package cn.calterix.base.utils.gload

import android.graphics.drawable.Drawable
import android.view.animation.Animation

class PlaceholderParameter private constructor(
    val drawable: Drawable?,
    val drawableRes: Int,
    val color: Int,
    val colorRes: Int,
    val animation: Animation?
) {
    /** What showing the placeholder replaced; filled in while it shows. */
    var placeholderPreStateSaver: PlaceholderPreStateSaver? = null

    class Builder {
        private var drawable: Drawable? = null
        private var drawableRes = 0
        private var color = 0
        private var colorRes = 0
        private var animation: Animation? = null

        fun setDrawable(background: Drawable?) = apply { drawable = background }

        fun setDrawableRes(drawableRes: Int) = apply { this.drawableRes = drawableRes }

        fun setColor(color: Int) = apply { this.color = color }

        fun setColorRes(colorRes: Int) = apply { this.colorRes = colorRes }

        fun setAnimation(animation: Animation?) = apply { this.animation = animation }

        fun build() = PlaceholderParameter(drawable, drawableRes, color, colorRes, animation)
    }
}
