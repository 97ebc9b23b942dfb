/*
 * Draws a touchable sleep chart: a color legend of five stage rows plus a gray key, dashed row
 * lines, a time axis marked at its two ends, colored stage bands, offline overlays and a curve of
 * the raw samples. setTime or setData turns each raw sample into a stage row and stores the
 * samples and flags. onDraw then lays out the rows and the axis, which sets startY, endY, startX
 * and endX, rebuilds the curve from them and paints everything in that order. Touch events store
 * an x position that onDraw turns into a cursor line labelled with the sample under it.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.calterix.base.ext.dFormat
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.sp
import cn.calterix.base.utils.FormatUtils

class SleepReportView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Row labels, indexed like colors and indexArray, so one stage index from setData picks all
     * three.
     */
    private val textArray: Array<CharSequence> by lazy {
        arrayOf("离床", "清醒", "浅睡", "中睡", "深睡")
    }
    /**
     * Y of each stage row's band, filled by onDraw before any band is drawn; index 0 is the top
     * row.
     */
    private val indexArray: Array<Float> by lazy {
        arrayOf(0f, 0f, 0f, 0f, 0f)
    }
    /**
     * Row 0 (top) is used for samples of 200 and above, row 4 (bottom) for samples under 50.
     */
    private val colors: IntArray by lazy {
        intArrayOf(
            Color.parseColor("#E8843F"),
            Color.parseColor("#F3D235"),
            Color.parseColor("#3AC569"),
            Color.parseColor("#0080FF"),
            Color.parseColor("#845FF9")
        )
    }
    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C7C9D4")
            textSize = 12f.sp
            textAlign = Paint.Align.CENTER
        }
    }
    private val colorPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    /**
     * Dashed 10px on and 10px off; used both for the row separators and for the touch cursor.
     */
    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C7C9D4")
            style = Paint.Style.FILL_AND_STROKE
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }
    }
    /**
     * Solid baseline drawn once at endY, under the last row.
     */
    private val linesPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#E4E6EA")
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f.getDp()
        }
    }
    /**
     * Color is set per segment and stroke width in onDraw, just before the bands are drawn.
     */
    private val rectfPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
        }
    }
    private val offPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#9EA1B2")
        }
    }
    /**
     * The 300px corner radius rounds every vertex, so the polyline from rebuildPath reads as a
     * smooth curve.
     */
    private val pathPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#75D6FB")
            strokeWidth = 4f
            pathEffect = CornerPathEffect(300f)
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }
    private val path: Path by lazy {
        Path()
    }
    /**
     * rectLength plus rectSpaceY is the row pitch; with both at 12dp each row takes 24dp.
     */
    private val rectLength = 12f.getDp()
    private val rectSpaceX = 9f.getDp()
    private val rectSpaceY = 12f.getDp()
    private val textSpaceX = 3f.getDp()
    private val textSpaceY = 0f.getDp()
    private val lineLeft = 70f.getDp()
    private val lineRight = 15f.getDp()
    private val textTop = 10f.getDp()
    private val textBottom = 12f.getDp()
    /**
     * Stage index 0 to 4 per sample, built by setData.
     */
    private val arrayList: ArrayList<Int> by lazy {
        ArrayList<Int>()
    }
    /**
     * Per-sample flag; a value of 0 marks that sample's step as offline.
     */
    private val offList: ArrayList<Int?> by lazy {
        ArrayList<Int?>()
    }
    private val sleepList: ArrayList<Int> by lazy {
        ArrayList<Int>()
    }
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var startX = 0f
    private var startY = 0f
    private var avgX = 0f
    private var endX = 0f
    private var endY = 0f
    /**
     * Starts at 0, left of startX (which onDraw puts at or right of lineLeft), so no cursor shows
     * until the view is touched.
     */
    var px = 0f
    private var startTime = ""
    private var endTime = ""
    private var mtop = 20f.getDp()
    /**
     * Adds the sample offset to timeToIndex(startTime) and subtracts 1440 once if the sum reaches
     * 1440, so a sum of 1500 becomes 60 before dFormat. Callers may replace it.
     */
    var valueFormat: (Int) -> String = {
        val k = (FormatUtils.timeToIndex(startTime) + it).let {
            if (it < 1440) {
                it
            } else {
                it - 1440
            }
        }
        k.dFormat
    }

    //起始时间差
    private var startIndex = 0

    //结束时间差
    private var endIndex = 0

    //时间数组
    private lateinit var textTime: Array<String>

    /**
     * Defaults of 22:00 to 06:00 on the current date let the chart draw before setTime is called.
     */
    init {
        minimumHeight = 250.dp
        startTime = "22:00"
        endTime = "06:00"
        startIndex = FormatUtils.getDayMinute("${FormatUtils.dateFormat()} $startTime")
        endIndex = FormatUtils.getDayMinute("${FormatUtils.dateFormat()} $endTime")
        textTime = FormatUtils.getTimeList(FormatUtils.dateFormat(), startTime, endTime, 6)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * mHeight keeps the spec size, not the measured one; under an UNSPECIFIED spec it can be 0
     * while the view measures at its minimum height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centers the five squares (four gaps) vertically, then shifts down by mtop. At 3x
        // density, pitch 72 and square 36: mHeight 750 gives (750 − 288 − 36) / 2 + 60 = 273.
        var totalHeight =
            (mHeight - (colors.size - 1) * (rectSpaceY + rectLength) - rectLength) / 2 + mtop

        val fontMetrics = textPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom

        // The gray key sits one row pitch above the first stage row.
        var srect = RectF(
            rectSpaceX,
            totalHeight - rectLength - rectSpaceY,
            rectSpaceX + rectLength,
            totalHeight - rectSpaceY
        )

        colorPaint.color = Color.GRAY
        canvas.drawRoundRect(srect, 2f.getDp(), 2f.getDp(), colorPaint)

        // Subtracting half of top and half of bottom puts the text's vertical center on the
        // square's center.
        var y = (srect.centerY() - top / 2 - bottom / 2).toInt()

        // With center alignment this starts the text textSpaceX to the right of the square's right
        // edge.
        canvas.drawText(
            "离线",
            srect.centerX() + (rectLength + textPaint.measureText("离线")) / 2 + textSpaceX,
            y.toFloat(),
            textPaint
        )

        colors.forEachIndexed { index, color ->
            var rect = RectF(
                rectSpaceX,
                totalHeight,
                rectSpaceX + rectLength,
                totalHeight + rectLength
            )
            colorPaint.color = color
            canvas.drawRoundRect(rect, 2f.getDp(), 2f.getDp(), colorPaint)
            y = (rect.centerY() - top / 2 - bottom / 2).toInt()
            canvas.drawText(
                textArray[index].toString(),
                rect.centerX() + (rectLength + textPaint.measureText("${textArray[index]}")) / 2 + textSpaceX,
                y.toFloat(),
                textPaint
            )
            // Each dashed line lies in the middle of the gap above its square, so the lines bound
            // the rows.
            canvas.drawLine(
                lineLeft,
                totalHeight - rectSpaceY / 2,
                width - lineRight,
                totalHeight - rectSpaceY / 2,
                linePaint
            )
            // Because rectLength equals rectSpaceY, this equals the square's center.
            indexArray[index] = totalHeight + rectSpaceY / 2
            if (index == 0) {
                startY = totalHeight - rectSpaceY / 2
            }
            totalHeight += rectLength + rectSpaceY
            // After the last row, endY is in the gap below it, just as startY is in the gap above
            // the first; the curve and bands stay between them.
            if (index == colors.size - 1) {
                endY = totalHeight - rectSpaceY / 2
                //最后一个底部也绘制一条线
                canvas.drawLine(0f, endY, width.toFloat(), endY, linesPaint)
            }
        }

        var showtextwidth = 0f
        textTime.forEach {
            showtextwidth += textPaint.measureText(it)
        }

        // Splits the free width into equal gaps so the labels exactly fill lineLeft to width −
        // lineRight. Labels 60 wide ×3 on width 1080, margins 210 and 45: (1080 − 255 − 180) / 2 =
        // 322.5.
        val intervalWidth = (width - lineLeft - lineRight - showtextwidth) / (textTime.size - 1)

        // totalHeight is reused here as a horizontal cursor starting at lineLeft.
        totalHeight = lineLeft

        val textHeight = (Math.ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()) + 2).toInt()

        y = (textHeight / 2 - top / 2 - bottom / 2).toInt()
        // Only the first and last label centers are kept, as startX and endX; middle labels only
        // affect spacing. In the example above, centers are 240, 622.5 and 1005.
        textTime.forEachIndexed { index, s ->
            val fx = totalHeight + textPaint.measureText(s) / 2
            if (index == 0) {
                startX = fx
            } else if (index == textTime.size - 1) {
                endX = fx
            }
            totalHeight = fx + (textPaint.measureText(s) / 2 + intervalWidth)
        }

        // Must run after the axis and rows are laid out, since it reads startX, endX, startY and
        // endY.
        rebuildPath()

        // Each axis end gets two text lines, the time above a fixed caption one textHeight lower.
        canvas.drawText(startTime, startX, y + textTop, textPaint)
        canvas.drawText(
            "上床睡觉",
            startX,
            y + textSpaceY + textHeight + textTop,
            textPaint
        )
        canvas.drawText(endTime, endX, y + textTop, textPaint)
        canvas.drawText(
            "睡醒起床",
            endX,
            y + textSpaceY + textHeight + textTop,
            textPaint
        )

        // 4dp-wide bars at both ends run from below the two text lines down to the baseline.
        canvas.drawRoundRect(
            RectF(
                startX - 2f.getDp(),
                textTop + textSpaceY + textHeight * 2 + textBottom,
                startX + 2f.getDp(),
                endY
            ), 12f.getDp(), 12f.getDp(), textPaint
        )

        canvas.drawRoundRect(
            RectF(
                endX - 2f.getDp(),
                textTop + textSpaceY + textHeight * 2 + textBottom,
                endX + 2f.getDp(),
                endY
            ), 12f.getDp(), 12f.getDp(), textPaint
        )


        // A stroke as thick as the row pitch makes each band fill the space between two dashed
        // lines.
        rectfPaint.strokeWidth = rectLength + rectSpaceY
        offPaint.strokeWidth = rectLength + rectSpaceY

        //绘制正常睡眠
        if (arrayList.size > 0) {
            // Segment boundaries: 0, every index where the stage changes, and the last index.
            // Stages [4,4,2,2,2] give [0,2,4], so samples 0–2 use row 4 and 2–4 use row 2.
            val listSize = ArrayList<Int>()
            listSize.add(0)
            for (value in 0 until arrayList.size - 1) {
                if (arrayList[value] != arrayList[value + 1]) {
                    listSize.add(value + 1)
                }
            }
            listSize.add(arrayList.size - 1)

            // Each segment takes the color and row of the stage at its first sample.
            for (index in 0 until listSize.size - 1) {
                rectfPaint.color = colors[arrayList[listSize[index]]]
                canvas.drawLine(
                    startX + avgX * listSize[index],
                    indexArray[arrayList[listSize[index]]],
                    startX + avgX * listSize[index + 1],
                    indexArray[arrayList[listSize[index]]],
                    rectfPaint
                )
            }
        }

        //绘制离线
        for (value in 0 until arrayList.size - 1) {
            // Reads offList at every index up to arrayList.size − 2, so bedSysbolV must be at
            // least that long; the overlay sits on that sample's stage row.
            if (offList[value] != null && offList[value]!! == 0) {
                canvas.drawLine(
                    startX + avgX * value,
                    indexArray[arrayList[value]],
                    startX + avgX * (value + 1),
                    indexArray[arrayList[value]],
                    offPaint
                )
            }
        }

        // The curve is drawn after the bands and overlays so it stays on top.
        canvas.drawPath(path, pathPaint)

        if (px in startX..endX) {
            canvas.drawLine(
                px,
                textTop + textSpaceY + textHeight * 2 + textBottom,
                px,
                endY,
                linePaint
            )
            if (avgX > 0) {
                // Truncates to the sample at or left of the touch; the avgX guard avoids dividing
                // by zero when startX equals endX.
                val position = ((px - startX) / avgX).toInt()
                val value = valueFormat(position)
                canvas.drawText(
                    "$value",
                    px,
                    textTop + textSpaceY + textHeight * 2 + textBottom,
                    textPaint
                )
            }
        }

    }

    /**
     * 设置时间
     */
    fun setTime(date: String, start: String, end: String, sleepSV: List<Int>, bedSysbolV: List<Int>) {
        // Replaces the axis range and time labels, then the data; the new layout takes effect in
        // the next onDraw.
        startTime = start
        endTime = end
        startIndex = FormatUtils.getDayMinute("${date} $startTime")
        endIndex = FormatUtils.getDayMinute("${date} $endTime")
        textTime = FormatUtils.getTimeList(date, startTime, endTime, 6)
        setData(sleepSV, bedSysbolV)
    }

    /**
     * 设置数据
     */
    fun setData(sleepSV: List<Int>, bedSysbolV: List<Int>) {
        // All three lists are cleared first, so each call replaces the data rather than appending.
        arrayList.clear()
        offList.clear()
        offList.addAll(bedSysbolV)
        sleepList.clear()
        sleepList.addAll(sleepSV)
        // Built from the previous draw's coordinates; invalidate below leads to an onDraw that
        // rebuilds it from fresh ones.
        rebuildPath()
        // Buckets of 50 map to rows: a sample of 120 falls in 100..149 and goes to row 2.
        sleepSV.forEachIndexed { index, value ->
            arrayList.add(

                if (sleepSV[index] < 50) {
                    4
                } else if (sleepSV[index] in 50..99) {
                    3
                } else if (sleepSV[index] in 100..149) {
                    2
                } else if (sleepSV[index] in 150..199) {
                    1
                } else if (sleepSV[index] >= 200) {
                    0
                } else {
                    4
                }
            )
        }

        invalidate()
    }

    /**
     * Maps sample values linearly onto the row area, with 0 at endY and 250 at startY; with startY
     * 100 and endY 700 the scale is 2.4, so 120 plots at 700 − 288 = 412.
     */
    private fun rebuildPath() {
        path.reset()
        // startX, endX, startY and endY are recomputed in each onDraw, which rebuilds the path
        // from them. A list of n samples gives n - 1 equal steps across the axis.
        avgX = (endX - startX) / (sleepList.size - 1)
        val remaining = (endY - startY) / 250f
        sleepList.forEachIndexed { index, value ->
            if (index == 0) {
                path.moveTo(startX, endY - value * remaining.toFloat())
            } else {
                path.lineTo(startX + avgX * index, endY - value * remaining.toFloat())
            }
        }
    }

    /**
     * Down, move and up all move the cursor, and every event is consumed so the gesture keeps
     * coming here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_MOVE) {
            px = event.x
            invalidate()
        }

        if (event?.action == MotionEvent.ACTION_DOWN) {
            px = event.x
            invalidate()
        }
        return true
    }

    /**
     * Stops scrolling parents from taking over the drag, so horizontal and vertical moves keep
     * updating the cursor.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

}
