// Stand-in for a class of the Broccoli placeholder library, which no Maven registry serves: the
// project keeps its own copy of that library in cn.calterix.base.utils.gload, and this class is
// the part the copy lacks. A rounded block whose colour sweeps from one colour to the other and
// back while it is attached to a view.
package cn.calterix.base.utils.gload;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class BroccoliGradientDrawable extends GradientDrawable {
    private final int startColor;
    private final int endColor;
    private final float radius;
    private final int duration;
    private final TimeInterpolator interpolator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private LinearGradient gradient;
    private ValueAnimator animator;
    private float shift;
    private WeakReference<View> attached;

    public BroccoliGradientDrawable(int startColor, int endColor, float radius, int duration,
                                    TimeInterpolator interpolator) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.radius = radius;
        this.duration = duration;
        this.interpolator = interpolator;
        setColor(startColor);
        setCornerRadius(radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int w = Math.max(1, bounds.width());
        gradient = new LinearGradient(0, 0, w, 0, new int[]{startColor, endColor, startColor},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (gradient == null) {
            super.draw(canvas);
            return;
        }
        matrix.setTranslate(shift * b.width(), 0);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        rect.set(b);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /** Starts the sweep for this view; the view is redrawn on each step. */
    public void attachedView(View view) {
        cancelAnimation();
        attached = new WeakReference<>(view);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            shift = (float) a.getAnimatedValue();
            View v = attached == null ? null : attached.get();
            if (v == null) {
                cancelAnimation();
            } else {
                invalidateSelf();
                v.invalidate();
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        attached = null;
    }
}
