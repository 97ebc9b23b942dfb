/*
 * Draws a horizontal progress track whose filled part ends at the current progress, with a
 * pill-shaped label centred on that point showing the formatted value. The constructor reads the
 * starting value, maximum, label text size and label width from XML attributes. onMeasure stores
 * the view size, which onDraw and onTouchEvent both rely on to map between progress and x
 * positions. Touches move the label and redraw it continuously, and the listener is called only
 * when the finger lifts. Setting progress from code also triggers a redraw.
 */
package cn.calterix.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.calterix.base.R
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.sp

import com.blankj.utilcode.util.LogUtils

class NumberProgressBar : View {

    /**
     * Expected to lie between 0 and maxProgress; onDraw clamps it back into that range when it is
     * drawn.
     */
    var progress = 0
    var maxProgress = 100

    var tSize = 0F
    /**
     * Horizontal size of the label pill; the travel range for the pill's centre is inset by half
     * of this on each side.
     */
    var textWidth = 0F

    var mWidth = 0
    var mHeight = 0
    /**
     * Last touch x position, kept after each touch event.
     */
    var px = 0F

    /**
     * Text baseline computed by drawText on each draw.
     */
    var baseLine: Float = 0F

    var mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F2F2F2")
        style = Paint.Style.FILL_AND_STROKE
    }

    var pPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#EDB96B")
        style = Paint.Style.FILL_AND_STROKE
    }

    var iPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#EDEDED")
        style = Paint.Style.STROKE
        strokeWidth = 1f.getDp()
    }

    var sPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFFFF")
        style = Paint.Style.FILL_AND_STROKE
    }

    var tPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1D202F")
        style = Paint.Style.FILL_AND_STROKE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Turns the progress value into the label text; setFormat replaces it.
     */
    var valueFormat: (Int) -> String = { it.toString() }

    /**
     * Called with the final progress only on ACTION_UP.
     */
    var progressListener: ((Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        val typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.NumberProgressBar)
        progress = typedArray.getInt(R.styleable.NumberProgressBar_progress, 0)
        maxProgress = typedArray.getInt(R.styleable.NumberProgressBar_maxProgress, 100)
        tSize = typedArray.getDimension(R.styleable.NumberProgressBar_tSize, 14f.sp)
        textWidth = typedArray.getDimension(R.styleable.NumberProgressBar_textWidth, 58f.getDp())
        typedArray.recycle()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Raw spec sizes are stored regardless of the spec mode and are used as the drawing
        // bounds.
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        LogUtils.d("NumberProgressBar", "mWidth: $mWidth,mHeight: $mHeight")
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //这边刻度点
        var cX = (mWidth - textWidth) * progress / maxProgress + textWidth / 2
        // Out-of-range values are pinned to an end of the track and written back into progress, so
        // the label shows the clamped value.
        if (progress < 0) {
            cX = textWidth / 2
            progress = 0
        }
        if (progress >= maxProgress) {
            cX = mWidth - textWidth / 2
            progress = maxProgress
        }

        // The background track spans the full width in a band from 3/8 to 5/8 of the height, a
        // quarter of the height thick and vertically centred; the filled part reuses the same band
        // up to cX.
        canvas?.drawRoundRect(0f, mHeight * 3 / 8f, mWidth.toFloat(), mHeight * 5 / 8F, 20f.getDp(), 20f.getDp(), mPaint)
        canvas?.drawRoundRect(0f, mHeight * 3 / 8f, cX, mHeight * 5 / 8F, 20f.getDp(), 20f.getDp(), pPaint)
        drawText(canvas, cX, valueFormat(progress))
    }


    fun drawText(canvas: Canvas?, fx: Float, text: String) {
        // The white fill is drawn first and the thin outline second, so the outline stays visible;
        // a corner radius of half the height makes the ends fully round.
        canvas?.drawRoundRect(fx - textWidth / 2, 0f, fx + textWidth / 2, mHeight.toFloat(), mHeight / 2f, mHeight / 2f, sPaint)
        canvas?.drawRoundRect(fx - textWidth / 2, 0f, fx + textWidth / 2, mHeight.toFloat(), mHeight / 2f, mHeight / 2f, iPaint)
        tPaint.textSize = tSize
        baseLine = baseline(tPaint, mHeight / 2)
        canvas?.drawText(text, fx, baseLine, tPaint)
    }


    /**
     * Returns the baseline that vertically centres text on centY. fontMetrics.top is negative, so
     * with top -20, bottom 5 and centY 20 the result is 20 + 10 - 2.5 = 27.5.
     */
    fun baseline(paint: Paint, centY: Int): Float {
        val fontMetrics = paint.fontMetrics
        return centY - fontMetrics.top / 2 - fontMetrics.bottom / 2
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // && binds tighter than ||, so super handles a null event or any action other than down,
        // move or up.
        if (event == null || event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_MOVE) return super.onTouchEvent(event)
        px = event.x

        if (px < textWidth / 2) {
            progress = 0
        } else if (px > mWidth - textWidth / 2) {
            progress = maxProgress
        } else {
            // Inverse of the mapping in onDraw: with px 150, textWidth 60 and mWidth 300 the
            // result is (120 / 240) * 100 = 50. Touches inside the half-label margins snap to 0 or
            // maxProgress.
            progress = ((px - textWidth / 2) / (mWidth - textWidth) * maxProgress).toInt()
        }
        invalidate()
        if (event.action == MotionEvent.ACTION_UP) {
            progressListener?.invoke(progress)
        }
        // Consuming the down event keeps the following move and up events coming to this view.
        return true
    }

    /**
     * Sets progress without calling the listener.
     */
    fun progress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setProgressChangeListener(progressListener: (Int) -> Unit) {
        this.progressListener = progressListener
    }

    fun setFormat(format: (Int) -> String) {
        this.valueFormat = format
    }
}
