package cn.calterix.base.ui;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

/**
 * 底部指示器
 */
public class CalterixIndicator extends QMUITabIndicator {

    /**
     * Given in dp. A value of 0 or less keeps the default QMUI width and color.
     */
    private int indicatorWidth = 0;
    private int indicatorColor = 0;

    public CalterixIndicator(int height, boolean isFillSpace, boolean isRoundRadius, int radius, int indicatorWidth, int indicatorColor) {
        super(height, isFillSpace, isRoundRadius, radius);
        this.indicatorWidth = indicatorWidth;
        this.indicatorColor = indicatorColor;
    }

    public CalterixIndicator(Drawable drawable, boolean isFillSpace, boolean isKeepBound, int radius, int indicatorWidth, int indicatorColor) {
        super(drawable, isFillSpace, isKeepBound, radius);
        this.indicatorWidth = indicatorWidth;
        this.indicatorColor = indicatorColor;
    }

    /**
     * radius defaults to 0.
     */
    public CalterixIndicator(int height, boolean isFillSpace, boolean isRoundRadius, int indicatorWidth, int indicatorColor) {
        this(height, isFillSpace, isRoundRadius, 0, indicatorWidth, indicatorColor);
    }


    public CalterixIndicator(Drawable drawable, boolean isFillSpace, boolean isKeepBound, int indicatorWidth, int indicatorColor) {
        this(drawable, isFillSpace, isKeepBound, 0, indicatorWidth, indicatorColor);
    }

    @Override
    protected void updateInfo(int left, int tabWidth, int color) {
        // Draws a fixed-width bar centered on the tab in indicatorColor, ignoring the color passed
        // in. For example, left 100, tabWidth 200 and 20 dp at density 2 give width 40 and start
        // 200-40 = 160. The offset is half of the pixel width, so odd dp values stay centered.
        if (indicatorWidth <= 0) {
            super.updateInfo(left, tabWidth, color);
        } else {
            int width = ConvertUtils.dp2px(indicatorWidth);
            int indicatorCenterX = left + tabWidth / 2;

            super.updateInfo(indicatorCenterX - width / 2, width, indicatorColor);
        }
    }
}
