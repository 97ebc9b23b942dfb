/*
 * Draws a progress bar across the bottom pHeight strip, with a tip drawable in the top rHeight
 * strip that shows the formatted progress value. The tip's position follows progress between min
 * and max. The view's height is fixed to mHeight. Calling progress(Int) clamps the value and
 * redraws; assigning the field directly does neither.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes

import cn.calterix.base.R
import cn.calterix.base.ext.dp

class TipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    @DrawableRes
    var progressId = R.drawable.progress

    @DrawableRes
    var tipId = R.drawable.ic_tip_blue
    var max = 100
    var min = 0
    var progress = 50

    var valueFormat: (Int) -> String = { "${it}" }
    var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -0x1
        textAlign = Paint.Align.CENTER
    }
    var tSize = dp(10f)
    var isLevel = false
    var mHeight = dp(32f)
    var rHeight = dp(20f)
    var rWidth = dp(36f)
    var pHeight = dp(6f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the width from the parent's spec but uses mHeight as the height.
        setMeasuredDimension(measuredWidth, mHeight.toInt())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.textSize = tSize
        val fontMetrics = paint.fontMetrics
        val text = valueFormat(progress)
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        // Baseline that centers the text's ascent-to-descent height at two fifths of the tip
        // height.
        val dy = 2f * rHeight / 5 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
        // Pixels per unit of progress. With isLevel, the tip is centered on x across the full
        // width. Otherwise the tip's left edge moves across width - rWidth, so the tip stays
        // inside the view. Example: width 236, rWidth 36, min 0, max 100 gives 2, so progress 50
        // puts the tip at 100..136 with the text centered at 118.
        val max = if (isLevel) width.toFloat() / (max - min) else (width - rWidth) / (max - min)
        val x = (progress - min) * max
        val progressDrawable = resources.getDrawable(progressId)
        val tipDrawable = resources.getDrawable(tipId)
        tipDrawable.bounds = Rect(
            if (isLevel) (x - rWidth / 2).toInt() else x.toInt(),
            0,
            if (isLevel) (x + rWidth / 2).toInt() else (x + rWidth).toInt(),
            rHeight.toInt()
        )
        progressDrawable.bounds = Rect(
            0,
            (mHeight - pHeight).toInt(),
            width,
            mHeight.toInt()
        )
        progressDrawable.draw(canvas!!)
        tipDrawable.draw(canvas)
        canvas.drawText(text, if (isLevel) x else x + rWidth / 2, dy, paint)
    }

    fun progress(progress: Int) {
        // Keeps progress within min..max. For example, 150 with max 100 becomes 100.
        this.progress = if (progress > max) {
            max
        } else if (progress < min) {
            min
        } else {
            progress
        }
        invalidate()
    }
}
