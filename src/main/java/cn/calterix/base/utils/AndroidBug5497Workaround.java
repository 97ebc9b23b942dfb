/*
 * Resizes an activity's content child to the visible window height, so the layout shrinks above a
 * soft keyboard and grows back when it hides. assistActivity builds an instance whose constructor
 * registers a global-layout listener on the first child of the content frame. Each layout pass
 * measures the visible display frame and compares it to the last height seen. When it has changed,
 * the child's frame layout height is rewritten and a new layout is requested. Nothing but that
 * listener keeps a reference to the instance.
 */
package cn.calterix.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        // The result is discarded on purpose; the listener registered in the constructor holds the
        // instance for as long as the view tree holds the listener.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always counts as a
     * change and sets the child's height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        // The cast relies on the child sitting directly in the content FrameLayout; these params
        // are mutated in place later and applied by requestLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 2000 px, visible 1200 gives a difference of 800, which is more than
            // 500, so the height becomes 1200; visible 1900 gives 100, so the height goes back to
            // the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // Keyboard is probably hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Stored only after a change, so later passes with the same visible height do nothing
            // and the requestLayout above cannot loop.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
