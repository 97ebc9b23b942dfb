/*
 * Draws a donut chart of ingredient shares beside a legend of colored rounded squares, titles and
 * percentages. Callers pass data through bindData or clearData, which replace the shared item list
 * and request a layout. measureView then splits the width into fixed fractions for the ring, box,
 * title and percent columns, and derives per-row spacing from the height and the item count.
 * onDraw walks the list once: for each item it draws that item's arc, continuing from where the
 * previous arc ended, then the legend row at the same index. The lazy shape and text paints are
 * reused and recolored for each item.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.lorrero.app.R
import java.math.BigDecimal
import kotlin.math.abs

class NutritionChartView : View {

    /**
     * percent is a fraction, not a percentage: 0.25 sweeps 90 degrees and is printed as 25.00%.
     */
    data class IngredientData(val title : String, val percent : Float, val color : Int)

    /**
     * Running start angle for the next arc; onDraw resets it to zero on every pass so repeated
     * redraws do not keep rotating the ring.
     */
    private var startAngle = 0f // 开始旋转的角度
    private var strokeWidth = 22f // 画笔宽度

    private val ringRectF = RectF() // 圆的矩形区域

    private val ringCenterRectF = RectF()
    private val itemList = arrayListOf<IngredientData>() // 颜色区域
    /**
     * Lazy, so strokeWidth is read when the paint is first used during drawing.
     */
    private val arcPaint by lazy { initAcrPaint() } // 画笔
    /**
     * Added to the ascent when computing a text baseline, which lifts the text by 5 px.
     */
    private val offset = -5 // 文字偏移量
    @ColorInt private val titleColor = resources.getColor(R.color.text_meals_food)
    @ColorInt private val percentColor = resources.getColor(R.color.text_meals_people)

    private var roundRectF = RectF() // 圆点
    private var roundRadius = 8f // 圆角
    private var roundBoxSize = 40f // 圆矩形框的大小
    private var roundInterval = 0f // 圆点的间距
    private val roundPaint by lazy { initRoundPaint() }


    private var titleRectF = RectF() // 标题
    private val titlePaint by lazy { initTextPaint() }
    private var titleInterval = 0f // 标题间距

    private var percentRectF = RectF() // 占比
    private var percentInterval = 0f// 标占比间距

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    fun bindData(ingredientList: List<IngredientData>) {
        itemList.clear()
        itemList.addAll(ingredientList)
        requestLayout()
    }

    fun clearData() {
        itemList.clear()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取父视图的宽度和高度
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        measureView(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measureView(w, h)
    }

    /**
     * An empty list returns before any division by the item count, leaving the earlier rectangles
     * and spacing untouched. For example, at 1000x300 the diameter is 200, the box column spans
     * 222 to 422, the title column 422 to 772 and the percent column 772 to 972.
     */
    private fun measureView(w: Int, h: Int) {
        if (itemList.isEmpty()) {
            return
        }
        val width = w.toFloat()
        val height = h.toFloat()

        // 定义圆的直径为父视图宽度的20%
        val diameter = 0.2f * width
        val radius = diameter / 2

        // 计算圆的左上角和右下角坐标
        val left = 0f
        val top = 0f
        val right = diameter // 在这里仅示例，假设圆形的位置在左上角
        val bottom = height // 在这里仅示例，假设圆形的位置在左上角

        // 更新圆形区域的矩形
        ringRectF.set(left, top, right, bottom)

        // The ring is a square box of the diameter, centred vertically and shifted right by
        // strokeWidth: at 1000x300 it is (22, 50, 222, 250).
        ringCenterRectF.set(radius - radius + strokeWidth, height / 2f - radius, radius + radius + strokeWidth, height / 2f + radius)

        roundRectF.set(ringRectF.right + strokeWidth, 0F, ringRectF.right + strokeWidth + diameter, height)

        // Gap per row so that n boxes and their gaps fill the height: a height of 300 with 3 items
        // and 40 px boxes gives 60, and 59 after the subtraction below.
        val roundSpacing = (height - roundBoxSize * itemList.size) / itemList.size
        roundInterval = roundSpacing - 1

        titleRectF.set(roundRectF.right, 0F, roundRectF.right + width * 0.35f, height)
        // Every text row uses the height of the first item's title bounds, so rows stay evenly
        // spaced whatever the other titles measure.
        val rect = getTextBounds(itemList.first())
        val spacing = (height - (rect.height() * itemList.size)) / itemList.size
        titleInterval = spacing - 1

        percentRectF.set(titleRectF.right, 0F, titleRectF.right + diameter, height)
        // Same spacing formula as titleInterval, so percent rows line up with title rows.
        percentInterval =  (height - (rect.height() * itemList.size)) / itemList.size - 1

        setMeasuredDimension(width.toInt(), height.toInt())
    }

    private fun initRoundPaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        return paint
    }

    private fun initAcrPaint() : Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        return paint
    }

    private fun initTextPaint() : Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = titleColor
        paint.textSize = 40F
        paint.strokeWidth = strokeWidth
        return paint
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Restarts the ring at 0 degrees, the 3 o'clock position, before the first item.
        startAngle = 0f
        for ((index, ringData) in itemList.withIndex()) {
            drawRing(ringData, canvas)

            drawTitle(canvas, index, ringData)

            drawRoundBox(ringData, index, canvas)

            drawPercent(canvas, index, ringData)
        }
    }

    private fun drawRing(ringData: IngredientData, canvas: Canvas) {

        // 绘制彩色环
        val sweepAngle = 360 * ringData.percent // 扇形角度
        arcPaint.color = ringData.color
        canvas.drawArc(ringCenterRectF, startAngle, sweepAngle, false, arcPaint)

        startAngle += sweepAngle
    }

    private fun drawRoundBox(ringData: IngredientData, index: Int, canvas: Canvas) {
        // Centres the box horizontally in its column; vertically, index 1 with a 59 px interval
        // gets top = 40 + 59 + 29.5 = 128.5.
        val left = roundRectF.left + (roundRectF.width() - roundBoxSize) / 2
        val top = index * roundBoxSize + index * roundInterval + (roundInterval / 2)
        val right = left + roundBoxSize
        val bottom = top + roundBoxSize
        val boxReaF = RectF(left, top, right, bottom)
        roundPaint.color = ringData.color
        canvas.drawRoundRect(boxReaF, roundRadius, roundRadius, roundPaint)
    }

    private fun drawTitle(canvas: Canvas, index: Int, ringData: IngredientData) {
        val rect = getTextBounds(itemList.first())
        val x = titleRectF.left
        val fontMetrics = getFontMetrics(itemList.first())
        // Row top plus the ascent magnitude gives the baseline, so glyph tops sit near the row
        // top; the half interval before row 0 centres the whole block vertically.
        val y = index * rect.height() + index * titleInterval + (titleInterval / 2) + (abs(fontMetrics.ascent) + offset)
        titlePaint.color = titleColor
        canvas.drawText(ringData.title, x, y, titlePaint)
    }

    private fun drawPercent(canvas: Canvas, index: Int, ringData: IngredientData) {
        val rect = getTextBounds(itemList.first())
        val x = percentRectF.left
        val fontMetrics = getFontMetrics(itemList.first())
        val y = index * rect.height() + index * percentInterval + (percentInterval / 2) + (abs(fontMetrics.ascent) + offset)

        // Converting through the float's string form keeps binary float digits out of the
        // BigDecimal; 0.25 becomes "25.0" and is shown as 25.00%.
        val percent = BigDecimal((ringData.percent * 100).toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
        // titlePaint is shared, so drawTitle sets the title color again before each title.
        titlePaint.color = percentColor
        canvas.drawText("${percent}%", x, y, titlePaint)
    }

    /**
     * The metrics come from titlePaint's 40 px text size.
     */
    private fun getFontMetrics(ringData: IngredientData): Paint.FontMetrics {
        val fontMetrics = Paint.FontMetrics()
        titlePaint.getFontMetrics(fontMetrics)
        return fontMetrics
    }

    /**
     * Returns the tight pixel bounds of the title drawn with titlePaint.
     */
    private fun getTextBounds(ringData: IngredientData) : Rect {
        val textBounds = Rect()
        titlePaint.getTextBounds(ringData.title, 0, ringData.title.length, textBounds)
        return textBounds
    }
}
