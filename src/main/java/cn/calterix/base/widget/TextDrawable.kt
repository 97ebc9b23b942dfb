/*
 * Draws lines of text stacked vertically inside the drawable's bounds, each line with its own size
 * and color. onBoundsChange stores the bounds in rect. draw then fills in missing sizes and
 * colors, splits the spare height into equal gaps and draws each line at the paint's alignment.
 * Alpha and color filter act on the shared textPaint.
 */
package cn.calterix.base.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import cn.calterix.base.ext.sp
import cn.calterix.base.ext.measureH

/**
 * Description: 创建文本Drawable,可在View的任意位置display文本
 *
 * @param align 文本对齐方式
 */
class TextDrawable constructor(align: Paint.Align = Paint.Align.CENTER) : Drawable() {
    val textPaint: Paint by lazy {
        Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = align
        }
    }

    /**
     * Set from onBoundsChange. While it is null, draw paints nothing.
     */
    var rect: Rect? = null

    /**
     * 绘制文本内容,数组每项为一行
     */
    var textArray: Array<String> = arrayOf()

    /**
     * 文本大小,可对每行内容单独设置大小
     */
    var textSize: Array<Float> = arrayOf(14f, 12f)

    /**
     * 文本颜色,可对每行内容单独设置颜色
     */
    var textColor: Array<Int> = arrayOf()

    /**
     * 默认文本大小(sp)
     */
    var size: Float = 16f

    /**
     * 默认文本颜色
     */
    @ColorInt
    var color: Int = Color.BLACK

    /**
     * Kept apart from textPaint.alpha because draw overwrites the paint's alpha for every line.
     */
    private var paintAlpha: Int = 255

    override fun draw(canvas: Canvas) {
        // textSize、textColor少于textArray行数时会出现数组越界,此时以默认值填充
        textSize = if (textSize.size < textArray.size) Array(textArray.size) { size } else textSize
        textColor = if (textColor.size < textArray.size) Array(textArray.size) { color } else textColor
        if (rect != null) {
            var totalTextH = 0
            for (i in textArray.indices) {
                totalTextH += measureH(textArray[i], textSize[i])
            }
            // 行间空白高度 = (可绘制高度 - 文本总高度) / (行数 + 1)
            val h = (rect!!.height() - totalTextH).toFloat() / (textArray.size + 1)
            var offset = rect!!.top.toFloat()
            for (i in textArray.indices) {
                textPaint.run {
                    // textSize单位为sp
                    textSize = this@TextDrawable.textSize[i].sp
                    color = textColor[i]
                    // Scales the line color's alpha by paintAlpha. For example, color alpha 255
                    // with setAlpha(128) gives 128.
                    alpha = Color.alpha(textColor[i]) * paintAlpha / 255
                }
                val fontMetrics = textPaint.fontMetrics
                val textH = measureH(textArray[i], textSize[i])
                // Centers the font's top-to-bottom box on the middle of this line's slot, which is
                // offset + h + textH / 2.
                val baseline = offset + h + textH / 2F - fontMetrics.top / 2 -fontMetrics.bottom / 2
                when (textPaint.textAlign) {
                    Paint.Align.LEFT -> {
                        if (rect != null) {
                            // 文本左边与可绘制范围左边切齐
                            canvas.drawText(textArray[i], rect!!.left.toFloat(), baseline, textPaint)
                        }
                    }
                    Paint.Align.RIGHT -> {
                        if (rect != null) {
                            // 文本右边与可绘制范围右边切齐
                            canvas.drawText(textArray[i], rect!!.right.toFloat(), baseline, textPaint)
                        }
                    }
                    Paint.Align.CENTER -> {
                        // 文本以可绘制范围宽度的一半为中心绘制
                        canvas.drawText(textArray[i],
                            rect!!.centerX().toFloat(), baseline, textPaint)
                    }
                }
                // Moves past this line's gap and height so the next line starts below it.
                offset = offset + h + textH
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paintAlpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    override fun onBoundsChange(bounds: Rect?) {
        // Stored before invalidateSelf so the redraw uses the new area.
        rect = bounds
        invalidateSelf()
        super.onBoundsChange(bounds)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
