/*
 * Draws a 270° arc track that starts at 135° and a white round thumb placed along it by a 0..1
 * process value. Touch handling only stores touchPoint, rejects points off the ring and
 * invalidates. onDraw turns the stored point into an angle, then into process, and moves the
 * thumb. Because process is updated while drawing, the drag callbacks receive the value from the
 * previous frame. measureView must run before drawing, because it fills ovalRect, centerPoint and
 * radius, which both drawing and hit testing read.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import me.jessyan.autosize.utils.AutoSizeUtils

import kotlin.math.acos
import kotlin.math.sqrt

class CircleSeekBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        View(context, attributeSet, defStyleAttr) {
    /**
     * 默认是否可以滑动
     */
    var enable: Boolean = true
        set(value) {
            field = value
            // Enabling restores the translucent track color. Disabling resets the progress to zero
            // and greys the track.
            trackColor = activeColor

            if (!value) {
                process = 0f
                trackColor = enableColor
            }
            trackPaint.color = trackColor
            postInvalidate()
        }

    private val activeColor = Color.parseColor("#55FFFFFF")
    private val enableColor = Color.parseColor("#CDCDCD")
    //默认正常值
    private var trackColor: Int = activeColor

    //绘制参数
    private var radius: Float = 0f
    private val startAngle: Float = 135f //绘制起始角度
    private val sweepAngle: Float = 270f //绘制角度
    private val centerPoint: PointF = PointF()
    private val ovalRect: RectF = RectF()
    private val arcPath: Path = Path()
    private val arcPathMeasure: PathMeasure = PathMeasure()
    private val linePath: Path = Path()
    private val linePathMeasure: PathMeasure = PathMeasure()
    private val touchPoint: PointF = PointF(0f, 0f)
    private var lastTouchPoint: PointF = PointF()
    private val pos = FloatArray(2)
    private val tan = FloatArray(2)

    //滑块半径
    var circlePointRadius: Float = AutoSizeUtils.dp2px(context, 15f).toFloat()
        set(value) {
            // Takes dp and stores pixels, so reading the property back returns pixels, not the
            // value that was set. ovalRect keeps the old inset until measureView runs again.
            field = AutoSizeUtils.dp2px(context, value).toFloat()
            postInvalidate()
        }

    //进度条宽度
    var trackStrokeWidth: Float = AutoSizeUtils.dp2px(context, 10f).toFloat()
        set(value) {
            field = AutoSizeUtils.dp2px(context, value).toFloat()
            trackPaint.strokeWidth = field
            postInvalidate()
        }

    /**
     * Declared after trackColor and trackStrokeWidth because the initialiser reads them.
     * Initialisers run in declaration order.
     */
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = trackColor
        strokeWidth = trackStrokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        this.style = Paint.Style.FILL
        this.strokeCap = Paint.Cap.ROUND
    }

    //上一次触摸点的角度
    private var lastAngle: Float = 0f
    /**
     * Written by onDraw and setCurrProcess. It becomes the thumb's fraction of the arc length.
     */
    private var process: Float = 0f //当前进度,范围 0f～1f
    private var lastProcess: Float = 0f //记录上一次的位置

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measureView(w, h)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec) //父View需要绘制多大
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        //刷新当前圆大小
        measureView(parentWidth, parentHeight)
        // The view shrinks to the oval, which is the smaller side minus twice the thumb radius,
        // and is then measured again. Example: with a 300×400 parent and a 45 px thumb, the view
        // becomes 210×210. The second pass gives an oval from 45 to 165 with radius 60.
        setMeasuredDimension(ovalRect.width().toInt(), ovalRect.height().toInt())
        measureView(measuredWidth, measuredHeight)
    }

    private fun measureView(w: Int, h: Int) {
        //绘制范围，获取到进度条的中央点，圆心
        centerPoint.set(w * 1.0f / 2, h * 1.0f / 2)
        // The oval is anchored at the top-left corner. Its centre matches centerPoint only for a
        // square size, which onMeasure produces.
        val dWidth = if (h < w) h else w
        ovalRect.set(
            0f + circlePointRadius,
            0f + circlePointRadius,
            dWidth.toFloat() - circlePointRadius,
            dWidth.toFloat() - circlePointRadius
        ) //设置绘制界面
        radius = ovalRect.width() / 2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enable) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchPoint.set(event.x, event.y)
                // Returning false on a down touch off the ring means the rest of that gesture is
                // not delivered here.
                if (isOutSideTouch()) return false
                onSeekBarChange?.onStartDrag(process)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                onSeekBarChange?.onStopDrag(process)
                lastProcess = process
                // Clearing the touch point makes onDraw fall back to drawing the stored process.
                touchPoint.set(0f, 0f)
            }
            MotionEvent.ACTION_MOVE -> {
                touchPoint.set(event.x, event.y)
                if (isOutSideTouch()) {
                    // Restoring the last accepted point means a later redraw still uses a valid
                    // position.
                    touchPoint.set(lastTouchPoint)
                    return false
                }
                onSeekBarChange?.onDraging(process)
                postInvalidate()
                lastTouchPoint.set(touchPoint)
                return true
            }
        }
        return false
    }

    /**
     * 设置当前进度
     */
    fun setCurrProcess(process: Float) {
        // Stored as given, with no clamping. Values are read as a fraction of the arc length.
        this.process = process
        postInvalidate()
    }

    /**
     * 根据两点位置计算之间的直线距离
     */
    private fun calculateLength(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        linePath.reset()
        linePath.moveTo(x1, y1)
        linePath.lineTo(x2, y2)
        linePathMeasure.setPath(linePath, false)
        return linePathMeasure.length
    }

    /**
     * 判断拖动的时候是否超出范围
     */
    private fun isOutSideTouch(): Boolean {
        // Touches below a line under the centre fall into the open gap at the bottom of the arc
        // and are rejected there, whatever their distance.
        if (touchPoint.y >= centerPoint.y + trackStrokeWidth / 2 + radius * 0.85 - circlePointRadius) {
            return true //滑块底部超出弧底边，即使左右不超出，也直接超出
        }
        val dx = touchPoint.x - (centerPoint.x + trackStrokeWidth / 2)
        val dy = touchPoint.y - (centerPoint.y + trackStrokeWidth / 2)
        val distance = sqrt(dx * dx + dy * dy) //较正为中点位置;//判断左右超出,完全去掉坐标系间的差
        // Only a band around the track is accepted. Example: with radius 60, distances between 51
        // and 78 from the offset centre count as inside.
        if ((distance >= radius * 1.3) || (distance <= radius * .85)) {
            return true
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        arcPath.reset()
        arcPath.addArc(ovalRect, startAngle, sweepAngle)
        canvas.drawPath(arcPath, trackPaint) //绘制进度条

        arcPathMeasure.setPath(arcPath, false)
        // pos now holds the arc's start point. drawCurrentProcess relies on this when process is
        // zero.
        arcPathMeasure.getPosTan(0f, pos, tan)
        //没有触摸时只绘制当前进度
        if (touchPoint.x <= 0f) {
            // Also used after ACTION_UP, because the touch point is reset to (0, 0).
            drawCurrentProcess(canvas)
            return
        } else {
            //手指到圆弧起点的距离
            val distanceFormCenter = calculateLength(touchPoint.x, touchPoint.y, pos[0], pos[1])
            //余弦，即角度，手指位置对应的Angle
            var angle = Math.toDegrees(
                acos(
                    (radius * radius + radius * radius - distanceFormCenter * distanceFormCenter)
                            / (radius * 2.0 * radius)
                )
            )
            //手指在右半边时，从顶部中点起算角度再加上偏移
            if (touchPoint.x >= centerPoint.x + trackStrokeWidth) {
                val distanceFormCenter2 =
                        calculateLength(
                            centerPoint.x,
                            0f + trackStrokeWidth,
                            touchPoint.x,
                            touchPoint.y
                        )
                // On the right half the chord is measured from the top point, and 135° is added,
                // which is the sweep from the start to the top. Example: the rightmost point has a
                // chord of r√2, giving 90 + 135 = 225°.
                angle = Math.toDegrees(
                    acos(
                        (radius * radius + radius * radius - distanceFormCenter2 * distanceFormCenter2)
                                / (radius * 2.0 * radius)
                    ) //从中间点到手指划过去的距离
                ) + (90 - (360 - sweepAngle) / 2 + 90)
            }
            // NaN appears when the chord exceeds the diameter and the acos argument drops below
            // −1. Either way the thumb is pushed to the end.
            if (angle.isNaN() || angle.toInt() >= 275) { //角度上限
                angle = 275.0
            }
            if (isOutSideTouch()) {
                if (lastAngle <= 0) {
                    drawCurrentProcess(canvas)
                    return
                } else {
                    angle = lastAngle.toDouble() //回退到越界前有效角度
                }
            }
            // Example: 135° / 270 = 0.5, which puts the thumb at half the arc length. Values
            // within 0.03 of either end, about 8°, snap to 0 or 1.
            var temProcess = angle / sweepAngle
            if (temProcess >= 0.97) { //四舍五入，矫正到边上
                temProcess = 1.0
            }
            if (temProcess <= 0.03) {
                temProcess = 0.0
            }
            val length = arcPathMeasure.length
            arcPathMeasure.getPosTan(length * temProcess.toFloat(), pos, tan)
            circlePoint.set(pos[0], pos[1])
            canvas.drawCircle(circlePoint.x, circlePoint.y, circlePointRadius, circlePaint)
            lastAngle = angle.toFloat()
            process = temProcess.toFloat()
        }
    }

    /**
     * 绘制当前的进度
     */
    private fun drawCurrentProcess(canvas: Canvas) {
        // When process is zero, pos still holds the arc start filled in by onDraw, so the thumb is
        // drawn there.
        if (process > 0) {
            arcPathMeasure.getPosTan(arcPathMeasure.length * process, pos, tan)
            circlePoint.set(pos[0], pos[1])
            lastProcess = process
        }
        canvas.drawCircle(pos[0], pos[1], circlePointRadius, circlePaint)
    }

    private val circlePoint: PointF = PointF()
    var onSeekBarChange: OnSeekBarChange? = null

    /**
     * Each callback receives the process value current when the event arrives, before that event's
     * redraw recomputes it.
     */
    interface OnSeekBarChange {
        fun onStartDrag(process: Float)
        fun onStopDrag(process: Float)
        fun onDraging(process: Float)
    }
}
