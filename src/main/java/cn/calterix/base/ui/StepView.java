/*
 * Draws a horizontal step bar: a track, one circle and label per entry of textArray, and an
 * optional thumb drawable placed at progress percent along the track. Attributes read in the
 * constructor set sizes and colours. onMeasure stores the available size, and onDraw lays
 * everything out from it and records the track extent in temps and tempsStart. onTouchEvent reads
 * those to turn a drag into progress, snap it to the nearest step on release and report that step
 * to the listener, while setProgress moves to a step from code.
 */
package cn.calterix.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calterix.base.R;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 步骤进度条
 */
public class StepView extends View {
    /**
     * The constructor gives each paint its colour, but onDraw sets all four colours again on every
     * draw from the enabled state.
     */
    Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint stepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int hight;
    /**
     * Thumb position as a percentage of the track, kept within 0 to 100 by the touch handler and
     * setProgress.
     */
    private int progress;
    private int progressHeight; //进度条的高度
    private int stepRadius; //步骤圈圈的高度
    private int stepTextSize; //步骤字体大小
    private int stepMarginTop; //步骤距离圈圈距离
    private int thumbRadius; //高亮图片大小
    private int stepTextColor; //选中步骤字体颜色
    private int stepNormalColor; //未选中步骤字体颜色
    private int progressColor; //进度条的颜色
    private int stepColor; //步骤颜色
    private int enableColor;
    /**
     * Drawable resource id; 0 means no thumb is drawn.
     */
    private int thumbDrawable; //高亮图片
    /**
     * Null when the attribute is absent; no circles or labels are drawn then, and a release does
     * no snapping.
     */
    private CharSequence[] textArray; //步骤字体集合
    /**
     * Step whose label is drawn with stepTextColor; set by snapping in onTouchEvent and by
     * setProgress.
     */
    private int index = 0;

    public void setListener(OnStepChangeListener listener) {
        this.listener = listener;
    }

    private OnStepChangeListener listener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StepView);
        progressHeight = (int) typedArray.getDimension(R.styleable.StepView_step_progress_height, ConvertUtils.dp2px(4));
        stepRadius = (int) typedArray.getDimension(R.styleable.StepView_step_radius, ConvertUtils.dp2px(6));
        stepTextSize = (int) typedArray.getDimension(R.styleable.StepView_step_text_size, ConvertUtils.sp2px(14));
        stepMarginTop = (int) typedArray.getDimension(R.styleable.StepView_step_margin_top, ConvertUtils.sp2px(2));
        thumbRadius = (int) typedArray.getDimension(R.styleable.StepView_step_thumb_drawable_radius, ConvertUtils.dp2px(16));
        stepTextColor = typedArray.getColor(R.styleable.StepView_step_text_color, Color.parseColor("#D09B4C"));
        stepNormalColor = typedArray.getColor(R.styleable.StepView_step_normal_color, Color.parseColor("#1D202F"));
        progressColor = typedArray.getColor(R.styleable.StepView_step_progress_color, Color.parseColor("#EDB96B"));
        stepColor = typedArray.getColor(R.styleable.StepView_step_color, Color.parseColor("#EDB96B"));
        enableColor = typedArray.getColor(R.styleable.StepView_step_enable_color, Color.parseColor("#D9DBE2"));
        thumbDrawable = typedArray.getResourceId(R.styleable.StepView_step_thumb_drawable, 0);
        textArray = typedArray.getTextArray(R.styleable.StepView_step_text_array);
        typedArray.recycle();
        progressPaint.setColor(progressColor);
        stepPaint.setColor(stepColor);
        textPaint.setColor(stepNormalColor);
        textNormalPaint.setColor(stepTextColor);
        textPaint.setTextSize(stepTextSize);
        textNormalPaint.setTextSize(stepTextSize);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the spec sizes, not the measured ones; onDraw lays out against these, so they stay
        // 0 until the first measure pass.
        width = MeasureSpec.getSize(widthMeasureSpec);
        hight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track starts and ends half the end label's width in from each edge so those labels
        // fit, but never less than thumbRadius so the thumb is not clipped; with fewer than two
        // labels both insets are thumbRadius.
        int rectXStart = thumbRadius;
        int rectXEnd = thumbRadius;
        if (null != textArray && textArray.length > 1) {
            rectXStart = getTextWidth((String) textArray[0]) / 2;
            rectXEnd = getTextWidth((String) textArray[textArray.length - 1]) / 2;
            if ((rectXStart - thumbRadius) <= 0) {
                rectXStart = thumbRadius;
            }
            if ((rectXEnd - thumbRadius) <= 0) {
                rectXEnd = thumbRadius;
            }
        }

        // Centres the stack of label, gap and thumb diameter vertically; rectYStart is the track's
        // centre line, level with the thumb centre. Example: height 100, text 20, gap 4 and
        // thumbRadius 16 give paddingTop 22 and rectYStart 62.
        int paddingTop = (hight - getTextHeight() - stepMarginTop - thumbRadius * 2) / 2; //竖直居中用的高 除了进度条 其他被占的高度
        int rectYStart = paddingTop + getTextHeight() + stepMarginTop + thumbRadius;
        Rect rect = new Rect(rectXStart, rectYStart - progressHeight / 2, width - rectXEnd, rectYStart + progressHeight / 2); //进度条

        // When enabled, every part is drawn in enableColor; otherwise the configured colours are
        // restored, so toggling the state between draws switches back and forth.
        if (isEnabled()) {
            progressPaint.setColor(enableColor);
            stepPaint.setColor(enableColor);
            textPaint.setColor(enableColor);
            textNormalPaint.setColor(enableColor);
        } else {
            progressPaint.setColor(progressColor);
            stepPaint.setColor(stepColor);
            textPaint.setColor(stepNormalColor);
            textNormalPaint.setColor(stepTextColor);
        }

        canvas.drawRect(rect, progressPaint);  //画进度条

        // Spacing between step centres. Example: width 300, both insets 20 and three labels give
        // 130, so circles sit at 20, 150 and 280.
        int padding = (null != textArray && textArray.length > 1) ? (width - rectXStart - rectXEnd) / (textArray.length - 1) : 0;

        for (int i = 0; null != textArray && i < textArray.length; i++) {
            canvas.drawCircle(rectXStart + i * padding, rectYStart, stepRadius, stepPaint);

            if (index == i) {
                // Label centred horizontally on its circle, with its baseline half a text height
                // below paddingTop.
                canvas.drawText((String) textArray[i], rectXStart + i * padding - getTextWidth((String) textArray[i]) / 2, paddingTop + getTextHeight() / 2, textNormalPaint);

            } else {
                canvas.drawText((String) textArray[i], rectXStart + i * padding - getTextWidth((String) textArray[i]) / 2, paddingTop + getTextHeight() / 2, textPaint);

            }
        }

        // Saved for onTouchEvent, which maps a touch x back to a percentage with the same track
        // bounds; both are 0 until the first draw.
        temps = width - rectXEnd - rectXStart;
        tempsStart = rectXStart;
        // Thumb offset from the track start. Example: progress 50 on a 260 px track puts the
        // centre 130 px in, giving bounds 20-16+130 = 134 to 166 when rectXStart is 20.
        float thumbCX = (float) progress * temps / 100;
        Drawable drawable = thumbDrawable != 0 ? getResources().getDrawable(thumbDrawable) : null;
        if (drawable != null) {
            drawable.setBounds((int) (rectXStart - thumbRadius + thumbCX), rectYStart - thumbRadius, (int) (rectXStart + thumbCX + thumbRadius), rectYStart + thumbRadius);
            drawable.draw(canvas);
        }

    }

    /**
     * Tight pixel bounds of the text, measured with a fresh paint at stepTextSize so they match
     * the label paints.
     */
    public int getTextWidth(String mTestContent) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(stepTextSize);
        Rect rect = new Rect();
        paint.getTextBounds(mTestContent, 0, mTestContent.length(), rect);
        return rect.width();
    }

    /**
     * Bounds height of the fixed sample "Text", used as the one line height for every label
     * whatever its content.
     */
    public int getTextHeight() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(stepTextSize);
        Rect rect = new Rect();
        paint.getTextBounds("Text", 0, "Text".length(), rect);
        return rect.height();
    }


    /**
     * Offset from a vertical centre line down to the baseline: half the font height minus the
     * descent. Example: ascent -20 and descent 5 give 12.5 - 5 = 7.5.
     */
    public float getBaseline(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    int temps;
    int tempsStart;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging is handled only while isEnabled() is false; an enabled view passes the event to
        // View's default handling.
        if (isEnabled()) { //不允许被拖动直接返回
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN is what lets the MOVE and UP events that follow reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Touch x relative to the track start, as a percentage of track length, then
                // clamped to 0..100 so the thumb stays on the track.
                progress = (int) ((event.getX() - tempsStart) / temps * 100);  //set  the progress
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > 100) {
                    progress = 100;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null == textArray || textArray.length < 2) return true;
                // Half the step spacing in percent. Step i sits at 2*i*lastProgress; a release
                // below the midpoint (2*i+1)*lastProgress snaps to step i, above it to step i+1.
                // Example with three labels: lastProgress is 25, and a release at 30 lies between
                // 25 and 50, so progress becomes 50 and index 1.
                float lastProgress = 50.0f / (textArray.length - 1);
                progress = (int) ((event.getX() - tempsStart) / temps * 100);
                for (int i = 0; i < textArray.length; i++) {
                    // A value exactly on a midpoint or a step position meets neither strict test
                    // and keeps progress and index as they were; once snapped, progress equals a
                    // step position, so later iterations no longer match.
                    if (progress < (2 * i + 1) * lastProgress && progress > 2 * i * lastProgress) {
                        progress = (int) (2 * i * lastProgress);
                        index = i;
                        if (null != listener) {
                            listener.onStepChange(i);
                        }
                    }
                    if (progress > (2 * i + 1) * lastProgress && progress < (2 * (i + 1)) * lastProgress) {
                        progress = (int) (2 * (i + 1) * lastProgress);
                        index = i + 1;
                        if (null != listener) {
                            listener.onStepChange(i + 1);
                        }
                    }
                }

                // Progress was not clamped before the loop, so releases past either end match no
                // step there; they are clamped here and mapped to the first or last step.
                if (progress < 0) {
                    progress = 0;
                    index = 0;
                    if (null != listener) {
                        listener.onStepChange(0);
                    }
                }
                if (progress > 100) {
                    progress = 100;
                    index = textArray.length - 1;
                    if (null != listener) {
                        listener.onStepChange(index);
                    }
                }
                invalidate();
                return true;
            default:
                return true;

        }
    }

    //外界设置步骤
    public void setProgress(int index) {
        // index is stored as given, while progress becomes its step position in percent, clamped
        // to 0..100. Example: four labels and index 2 give 100*2/3 = 66; with fewer than two
        // labels progress is 0.
        this.index = index;
        progress = (null != textArray && textArray.length > 1) ? (int) (100 * index * 1.0f / (textArray.length - 1)) : 0;  //set  the progress
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        invalidate();
    }


    /**
     * Receives the step index chosen when a drag is released; setProgress does not call it.
     */
    public interface OnStepChangeListener {
        void onStepChange(int index);

    }


}
