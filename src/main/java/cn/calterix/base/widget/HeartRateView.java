/*
 * Draws a scrolling waveform from a ring buffer of 1080 float samples spread evenly across the
 * view's width. addData writes six samples at the write position and requests a redraw, and
 * addList replays a whole array through addData, six values every 50 ms from a Timer thread.
 * onDraw renders the buffer as two rounded strokes, leaving a small gap around the write position
 * so the newest data and the oldest data look separate. reset stops playback and zeroes the
 * buffer, while clear only rewinds the write position.
 */
package cn.calterix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.calterix.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class HeartRateView extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Writes advance in steps of six from zero, so the write position is always a multiple of six,
     * and 1080 is divisible by six, so a block never overruns the array.
     */
    float[] dataArray = new float[1080];
    float scale = 16f;//y默认缩放值
    int index = 0;
    int width, height;
    private Path mPath = new Path();
    float space = 1f;
    Timer timer;
    Drawable lightEffect;

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF63AEFF"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setPathEffect(new CornerPathEffect(50));
        lightEffect = ContextCompat.getDrawable(context, R.drawable.lighteffect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Makes the 1080 samples span the full width; for example, a width of 540 gives 0.5 px per
        // sample.
        space = width / 1080.f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lightEffect != null) {
            // Fills a band from 7/16 to 9/16 of the height, centred on the waveform's baseline.
            lightEffect.setBounds(new Rect(0, height * 7 / 16, width, height * 9 / 16));
            lightEffect.draw(canvas);
        }
        // For example, with index 600 this draws samples 0 to 594 and 605 to 1078, leaving the gap
        // around the write position. Near the end of the buffer there is no room for a second
        // segment, so only the part written so far is drawn.
        if (index < 1071) {
            drawPathFromDatas(canvas, 0, index-5);
            drawPathFromDatas(canvas, index + 5, 1079);
        } else {
            drawPathFromDatas(canvas, 0, index-1);
        }
    }

    public void addData(float[] datas) {
        // Wraps back to the start once a full sweep of 1080 samples has been written.
        if (index >= 1080)
            index = 0;
        dataArray[index] = datas[0];
        dataArray[index + 1] = datas[1];
        dataArray[index + 2] = datas[2];
        dataArray[index + 3] = datas[3];
        dataArray[index + 4] = datas[4];
        dataArray[index + 5] = datas[5];
        index += 6;
        // postInvalidate rather than invalidate, because addData is also called from the Timer
        // thread in addList.
        postInvalidate();
    }


    private void drawPathFromDatas(Canvas canvas, int start, int end) {
        mPath.reset();
        // Positive sample values are drawn below the centre line; with the default scale of 16, a
        // value of 160 lands 10 px below it.
        float startY = height / 2 + dataArray[start] / scale;
        mPath.moveTo(start * space, startY);
        for (int i = start; i < end; i++) {
            mPath.lineTo(i * space, height / 2 + dataArray[i] / scale);
        }
        canvas.drawPath(mPath, paint);
    }

    public void addList(float[] dataList) {
        if (dataList != null) {
            float[] data = new float[6];
            if (timer != null)
                timer.cancel();
            // Replaces any playback that is still running, so only one timer feeds the view at a
            // time.
            final Timer playTimer = new Timer();
            timer = playTimer;
            TimerTask task = new TimerTask() {
                int current = 0;

                @Override
                public void run() {
                    if (current >= dataList.length) {
                        current = 0;
                        playTimer.cancel();
                    } else {
                        // Copies exactly six values on each tick, so the array length is expected
                        // to be a multiple of six.
                        System.arraycopy(dataList, current, data, 0, 6);
                        addData(data);
                    }
                    current += 6;
                }
            };
            timer.schedule(task, 0, 50);
        }
    }

    public void reset() {
        if (timer != null)
            timer.cancel();
        index = 0;
        for (int i = 0; i < dataArray.length; i++)
            dataArray[i] = 0;
        postInvalidate();
    }

    public void clear() {
        // Leaves the old samples in place; they are overwritten gradually as new data arrives.
        index = 0;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
