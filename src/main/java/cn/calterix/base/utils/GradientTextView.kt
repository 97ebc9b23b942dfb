/*
 * Paints its text with a vertical gradient between two fixed colors, top to bottom; all three
 * constructors set the same colors.
 */
package cn.calterix.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView : AppCompatTextView {
    private val startColor: Int
    private val endColor: Int

    constructor(context: Context) : super(context) {
        startColor = Color.parseColor("#FFFFFF")
        endColor = Color.parseColor("#CCA263")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        startColor = Color.parseColor("#FFFFFF")
        endColor = Color.parseColor("#CCA263")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        startColor = Color.parseColor("#FFFFFF")
        endColor = Color.parseColor("#CCA263")
    }

    /**
     * The gradient spans the view's height, so it is rebuilt on each size change, and this class
     * sets no shader before the first one; CLAMP keeps the end colors beyond the gradient's ends.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val mLineBgColor = LinearGradient(
            w / 2.toFloat(),
            0f,
            w / 2.toFloat(),
            h.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = mLineBgColor
    }
}
