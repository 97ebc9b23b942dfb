package cn.calterix.base.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * A long press of a chosen length: the listener runs once the finger has stayed down for
 * delayMillis; lifting or cancelling earlier drops it.
 */
public class LongClickUtils {

    @SuppressLint("ClickableViewAccessibility")
    public static void setLongClick(final Handler handler, final View longClickView, final long delayMillis,
                                    final View.OnLongClickListener longClickListener) {
        final Runnable r = () -> longClickListener.onLongClick(longClickView);
        longClickView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(r);
                    handler.postDelayed(r, delayMillis);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(r);
                    break;
            }
            return true;
        });
    }
}
