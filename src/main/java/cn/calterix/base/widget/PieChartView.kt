/*
 * Draws a ring chart on the left side of the view and a legend on the right, with one coloured
 * dot, title and value per entry. onMeasure fixes the height at 110dp and computes the ring bounds
 * inside a square whose side is that height. onDraw walks the fractions in arrays, drawing one arc
 * per entry and one legend row per entry. colors, titles and titleColors are looked up by the same
 * index as arrays, so each must be at least as long as arrays.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.sp

class PieChartView : View {
    var mWidth = 0
    var mHeight = 0
    /**
     * Not reset within onDraw, so each pass continues from where the previous pass's arcs ended.
     */
    var startAngle = 0f


    var outWidth: Float = 20f.getDp()
    var innerWidth: Float = 5f.getDp()
    var outRectF = RectF()
    var innerRectF = RectF()
    /**
     * Each value is a fraction of the full circle; a fraction of 1 gives a 360 degree sweep.
     */
    var arrays: Array<Float> = arrayOf(0.33333334f, 0.33333334f, 0.33333334f)
    var margin = 20f.getDp()
    var space = 10f.getDp()
    var radius = 5f.getDp()

    var defColor = Color.LTGRAY
    /**
     * When true, every arc uses defColor instead of colors, but the legend keeps titleColors.
     */
    var defStatus = true

    var colors = arrayOf(0xFF3AC569.toInt(), 0xFF0080FF.toInt(), 0xFF845FF9.toInt())

    var titles = arrayOf("浅睡", "中睡", "深睡")

    /**
     * Refers to the same array object as colors, so changing an element in one is visible through
     * the other.
     */
    var titleColors = colors

    var titleSize: Float = 16f.sp


    /**
     * The lazy paints read outWidth, innerWidth and titleSize only on first use, so changing those
     * fields afterwards does not change the paints' stroke widths or text sizes.
     */
    val outPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = outWidth
            color = Color.BLACK
        }
    }

    val leftPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textSize = titleSize
            textAlign = Paint.Align.LEFT
        }
    }

    val rightPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textSize = titleSize
            textAlign = Paint.Align.RIGHT
            color = Color.BLACK
        }
    }

    val innerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = innerWidth
            color = Color.WHITE
        }
    }

    var valueFormat: (Int) -> String = { it.toString() }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        minimumHeight = 110.dp
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, 110.dp)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = measuredHeight
        val cx = mHeight / 2f
        val cy = mHeight / 2f
        // Shrinks the radius by half the stroke width so the outer stroke fits inside the square;
        // at 110dp high with outWidth 20dp the radius is 45dp.
        val radius = (mHeight - outWidth) / 2f
        // Places the thin ring just inside the inner edge of the outer band: 45 - 10 + 2.5 gives
        // 37.5dp, so its stroke covers 35 to 40dp.
        val innerRadius = radius - outWidth / 2 + innerWidth / 2f
        outRectF.set(cx - radius, cy - radius, cx + radius, cy + radius)
        innerRectF.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val rate = arrays
        var startX: Float
        val fontMetrics = leftPaint.fontMetrics
        rate.forEachIndexed { index, f ->
            val sweep = f * 360
            outPaint.color = if (defStatus) defColor else colors[index]
            // Partial arcs start half a degree early and sweep one degree less, leaving small gaps
            // between neighbouring segments.
            if (f > 0f && f < 1f) {
                canvas?.drawArc(outRectF, startAngle - 0.5f, sweep - 0.5f, false, outPaint)
            } else {
                canvas?.drawArc(outRectF, startAngle, sweep, false, outPaint)
            }
            startAngle += sweep


            leftPaint.color = titleColors[index]
            // Spaces the rows evenly, splitting the height into size + 1 parts; with three entries
            // the rows sit at 1/4, 2/4 and 3/4 of the height.
            val vY = (index + 1) * mHeight / (arrays.size + 1).toFloat()

            canvas?.drawCircle(mHeight + margin, vY, radius, leftPaint)

            startX = mHeight + margin + 2 * radius + space
            // Subtracting the average of top and bottom vertically centres the text on vY,
            // matching the dot.
            canvas?.drawText(titles[index], startX, vY - fontMetrics.top / 2 - fontMetrics.bottom / 2, leftPaint)

            // rightPaint is right-aligned, so the value text ends at the view's right edge.
            canvas?.drawText(valueFormat(index), mWidth.toFloat(), vY - fontMetrics.top / 2 - fontMetrics.bottom / 2, rightPaint)
        }
        innerPaint.color = Color.parseColor("#59FFFFFF")
        canvas?.drawArc(innerRectF, 0f, 360f, false, innerPaint)
    }

}
