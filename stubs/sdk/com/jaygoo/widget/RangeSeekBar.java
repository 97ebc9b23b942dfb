// Stand-in for the RangeSeekBar library (com.jaygoo.widget), which no Maven registry serves.
// A horizontal bar with a left thumb (and a right one in range mode) between a min and a max;
// dragging or setProgress moves a thumb and the OnRangeChangedListener hears of it.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;
    private float minProgress = 0f;
    private float maxProgress = 100f;
    private int seekBarMode = SEEKBAR_MODE_SINGLE;
    private int steps;
    private int stepsColor = 0xFF9E9E9E;
    private int progressColor = 0xFF4BD962;
    private int progressDefaultColor = 0xFFD7D7D7;
    private int progressLeft, progressTop, progressRight, progressBottom;
    private final float thumbRadius;
    private final float progressHeight;
    private OnRangeChangedListener onRangeChangedListener;
    private SeekBar touching;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(13);
        progressHeight = dp(2);
        leftSeekBar = new SeekBar(this, true);
        rightSeekBar = new SeekBar(this, false);
        rightSeekBar.setVisible(false);
        if (attrs != null) readAttributes(context, attrs);
        leftSeekBar.progress = minProgress;
        rightSeekBar.progress = maxProgress;
    }

    /** The app's rsb_* layout attributes (res/values/attrs_stubs.xml). */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Only these six rsb_* attributes are read, each looked up by name at run time; the
        // library's other rsb_* layout attributes have no effect in this stub.
        android.content.res.TypedArray a = styled(context, attrs, "rsb_min");
        if (a != null) { minProgress = a.getFloat(0, minProgress); a.recycle(); }
        a = styled(context, attrs, "rsb_max");
        if (a != null) { maxProgress = Math.max(minProgress, a.getFloat(0, maxProgress)); a.recycle(); }
        a = styled(context, attrs, "rsb_steps");
        if (a != null) { steps = a.getInt(0, steps); a.recycle(); }
        a = styled(context, attrs, "rsb_mode");
        if (a != null) { setSeekBarMode(a.getInt(0, seekBarMode)); a.recycle(); }
        a = styled(context, attrs, "rsb_progress_color");
        if (a != null) { progressColor = a.getColor(0, progressColor); a.recycle(); }
        a = styled(context, attrs, "rsb_progress_default_color");
        if (a != null) { progressDefaultColor = a.getColor(0, progressDefaultColor); a.recycle(); }
    }

    /** The attribute of that name as given in the layout, or null when the layout leaves it out. */
    static android.content.res.TypedArray styled(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return null;
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (a.hasValue(0)) return a;
        a.recycle();
        return null;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ---- values ----

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setRange(float min, float max) {
        minProgress = min;
        maxProgress = Math.max(min, max);
        leftSeekBar.progress = clamp(leftSeekBar.progress);
        rightSeekBar.progress = clamp(rightSeekBar.progress);
        invalidate();
    }

    /** Same range; [minInterval] is the smallest gap between the two thumbs, which the stand-in keeps no track of. */
    public void setRange(float min, float max, float minInterval) {
        setRange(min, max);
    }

    public int getSeekBarMode() {
        return seekBarMode;
    }

    public void setSeekBarMode(int mode) {
        seekBarMode = mode;
        rightSeekBar.setVisible(mode == SEEKBAR_MODE_RANGE);
    }

    private boolean isRange() {
        return seekBarMode == SEEKBAR_MODE_RANGE || rightSeekBar.isVisible();
    }

    private float clamp(float v) {
        return Math.max(minProgress, Math.min(maxProgress, v));
    }

    public void setProgress(float value) {
        setProgress(value, rightSeekBar.progress);
    }

    public void setProgress(float leftValue, float rightValue) {
        float l = clamp(leftValue);
        float r = clamp(rightValue);
        if (isRange() && l > r) l = r;
        leftSeekBar.progress = l;
        rightSeekBar.progress = r;
        invalidate();
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, l, r, false);
        }
    }

    public OnRangeChangedListener getOnRangeChangedListener() {
        return onRangeChangedListener;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        onRangeChangedListener = listener;
    }

    // ---- indicator text of both thumbs ----

    public String getIndicatorText() {
        return leftSeekBar.getIndicatorText();
    }

    public void setIndicatorText(String text) {
        leftSeekBar.setIndicatorText(text);
        rightSeekBar.setIndicatorText(text);
    }

    public void setIndicatorTextStringFormat(String format) {
        leftSeekBar.setIndicatorTextStringFormat(format);
        rightSeekBar.setIndicatorTextStringFormat(format);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        leftSeekBar.setIndicatorTextDecimalFormat(pattern);
        rightSeekBar.setIndicatorTextDecimalFormat(pattern);
    }

    // ---- look ----

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
        invalidate();
    }

    public int getStepsColor() {
        return stepsColor;
    }

    public void setStepsColor(int color) {
        stepsColor = color;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public int getProgressDefaultColor() {
        return progressDefaultColor;
    }

    public void setProgressDefaultColor(int color) {
        progressDefaultColor = color;
        invalidate();
    }

    public int getProgressLeft() {
        return progressLeft;
    }

    public int getProgressTop() {
        return progressTop;
    }

    public int getProgressRight() {
        return progressRight;
    }

    public int getProgressBottom() {
        return progressBottom;
    }

    public int getProgressWidth() {
        return progressRight - progressLeft;
    }

    // ---- measure and draw (along the bar's own length) ----

    /** Length along the bar and thickness across it; a vertical bar swaps them. */
    protected int barLength() {
        return getWidth();
    }

    protected int barThickness() {
        return getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (thumbRadius * 2 + dp(24));
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thickness, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onMeasureProgress(barLength(), barThickness());
    }

    /** Places the bar: inset by the thumb's radius at both ends, centred across. */
    protected void onMeasureProgress(int w, int h) {
        progressLeft = (int) thumbRadius;
        progressRight = (int) (w - thumbRadius);
        progressTop = (int) ((h - progressHeight) / 2f + dp(8));
        progressBottom = (int) (progressTop + progressHeight);
    }

    private float xOf(float value) {
        float span = maxProgress - minProgress;
        float f = span == 0 ? 0 : (value - minProgress) / span;
        return progressLeft + f * (progressRight - progressLeft);
    }

    private float valueOf(float x) {
        int len = progressRight - progressLeft;
        float f = len <= 0 ? 0 : (x - progressLeft) / len;
        return clamp(minProgress + f * (maxProgress - minProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawProgressBar(canvas, paint);
        float cy = (progressTop + progressBottom) / 2f;
        leftSeekBar.draw(canvas, paint, xOf(leftSeekBar.progress), cy, thumbRadius);
        if (isRange()) rightSeekBar.draw(canvas, paint, xOf(rightSeekBar.progress), cy, thumbRadius);
    }

    protected void onDrawProgressBar(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressDefaultColor);
        rect.set(progressLeft, progressTop, progressRight, progressBottom);
        canvas.drawRect(rect, paint);
        paint.setColor(progressColor);
        float from = isRange() ? xOf(leftSeekBar.progress) : progressLeft;
        float to = isRange() ? xOf(rightSeekBar.progress) : xOf(leftSeekBar.progress);
        rect.set(from, progressTop, to, progressBottom);
        canvas.drawRect(rect, paint);
        if (steps > 0) {
            paint.setColor(stepsColor);
            for (int i = 0; i <= steps; i++) {
                float x = progressLeft + (progressRight - progressLeft) * i / (float) steps;
                canvas.drawRect(x - 1, progressTop - dp(3), x + 1, progressBottom + dp(3), paint);
            }
        }
    }

    // ---- touch ----

    /** Where along the bar the touch is. */
    protected float touchAlong(MotionEvent event) {
        return event.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float along = touchAlong(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = leftSeekBar;
                if (isRange() && Math.abs(along - xOf(rightSeekBar.progress)) < Math.abs(along - xOf(leftSeekBar.progress))) {
                    touching = rightSeekBar;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (onRangeChangedListener != null) onRangeChangedListener.onStartTrackingTouch(this, touching.isLeft);
                moveTo(along);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching != null) moveTo(along);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    moveTo(along);
                    if (onRangeChangedListener != null) onRangeChangedListener.onStopTrackingTouch(this, touching.isLeft);
                    touching = null;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float along) {
        float v = valueOf(along);
        if (isRange()) {
            if (touching.isLeft) v = Math.min(v, rightSeekBar.progress);
            else v = Math.max(v, leftSeekBar.progress);
        }
        touching.progress = v;
        invalidate();
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, true);
        }
    }
}
