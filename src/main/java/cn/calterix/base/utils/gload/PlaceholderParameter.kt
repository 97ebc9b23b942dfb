package cn.calterix.base.utils.gload

import android.graphics.drawable.Drawable
import android.view.animation.Animation

/**
 * How a placeholder looks; what it overwrote is kept in [placeholderPreStateSaver].
 */
class PlaceholderParameter private constructor(builder: Builder) {
    val drawable: Drawable? = builder.drawable
    val drawableRes: Int = builder.drawableRes
    val color: Int = builder.color
    val colorRes: Int = builder.colorRes
    val animation: Animation? = builder.animation
    var placeholderPreStateSaver: PlaceholderPreStateSaver? = null

    class Builder {
        internal var drawable: Drawable? = null
        internal var drawableRes: Int = 0
        internal var color: Int = 0
        internal var colorRes: Int = 0
        internal var animation: Animation? = null

        fun setDrawable(background: Drawable?): Builder {
            drawable = background
            return this
        }

        fun build() = PlaceholderParameter(this)
    }
}
