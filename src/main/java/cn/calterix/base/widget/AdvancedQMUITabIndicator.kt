/*
 * Draws a QMUI tab indicator that can keep its own width, centred under the tab, and can use one
 * color for every tab. The constructors set fixedWidth: the explicit width constructors use the
 * given width, and the drawable constructors use the bitmap's width when the drawable is a
 * BitmapDrawable. updateInfo then swaps in that width and color before handing the position to the
 * base class.
 */
package cn.calterix.base.widget

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.qmuiteam.qmui.widget.tab.QMUITabIndicator

class AdvancedQMUITabIndicator : QMUITabIndicator {

    companion object {
        const val NO_SIZE = -1
        const val NO_COLOR = 0
    }

    /**
     * Width in pixels. NO_SIZE means the indicator takes the width passed to updateInfo.
     */
    var fixedWidth = NO_SIZE
    /**
     * Set only through this property. fixedColorAttr is passed to the base class and is not copied
     * here. Zero means the color passed to updateInfo is used.
     */
    var fixedColor = NO_COLOR

    constructor(drawable: Drawable, indicatorTop: Boolean, isIndicatorWidthFollowContent: Boolean) : this(
        drawable,
        indicatorTop,
        isIndicatorWidthFollowContent,
        NO_COLOR
    )

    constructor(
        indicatorWidth: Int,
        indicatorHeight: Int,
        indicatorTop: Boolean,
        isIndicatorWidthFollowContent: Boolean
    ) : this(indicatorWidth, indicatorHeight, indicatorTop, isIndicatorWidthFollowContent, NO_COLOR)

    constructor(
        indicatorWidth: Int,
        indicatorHeight: Int,
        indicatorTop: Boolean,
        isIndicatorWidthFollowContent: Boolean,
        fixedColorAttr: Int
    ) : super(indicatorHeight, indicatorTop, isIndicatorWidthFollowContent, fixedColorAttr) {
        fixedWidth = indicatorWidth
    }

    constructor(
        drawable: Drawable,
        indicatorTop: Boolean,
        isIndicatorWidthFollowContent: Boolean,
        fixedColorAttr: Int
    ) : super(drawable, indicatorTop, isIndicatorWidthFollowContent, fixedColorAttr) {
        // Other drawable types leave fixedWidth at NO_SIZE, so the indicator keeps the tab width.
        if (drawable is BitmapDrawable) {
            fixedWidth = drawable.bitmap.width
        }
    }

    override fun updateInfo(left: Int, width: Int, color: Int, offsetPercent: Float) {
        val cWidth = if (NO_SIZE == fixedWidth) width else fixedWidth
        // Example: a tab width of 100 with fixedWidth 40 gives paddingLeft 30, so a 40-wide
        // indicator is drawn at left + 30. A fixedWidth larger than the tab makes the padding
        // negative, and the indicator spreads past both sides.
        val paddingLeft = (width - cWidth) / 2
        super.updateInfo(left + paddingLeft, cWidth, if (fixedColor != 0) fixedColor else color, offsetPercent)
    }
}
