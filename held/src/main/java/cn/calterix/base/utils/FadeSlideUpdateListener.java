/*
 * Holds a view, plus start and end values for alpha, translation and scale, as one animator update
 * listener. On each animation frame it forwards these values and the running ValueAnimator to a
 * static method of FadeSlideTranslationAnimationCreator, which does the per-frame work.
 */
package cn.calterix.base.utils;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final float startAlpha;
    public final float endAlpha;
    public final float startTranslation;
    public final float endTranslation;
    public final float startScale;
    public final float endScale;

    public FadeSlideUpdateListener(View view, float startAlpha, float endAlpha,
                                   float startTranslation, float endTranslation, float startScale, float endScale) {
        this.view = view;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startTranslation = startTranslation;
        this.endTranslation = endTranslation;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Passes the endpoints exactly as given at construction, so one listener instance stays
        // bound to a single view and a single set of ranges.
        FadeSlideTranslationAnimationCreator.lambda$create$2$FadeSlideTranslationAnimationCreator(
                this.view, this.startAlpha, this.endAlpha, this.startTranslation, this.endTranslation,
                this.startScale, this.endScale, valueAnimator);
    }
}
