/*
 * Checks under Robolectric that an ImageView whose placeholder is shown and then cleared gets back
 * its earlier background.
 */
package cn.calterix.base.utils.gload

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaceholderInterImplTest {

    @Test
    fun clearingAnImagePlaceholderBringsBackItsBackground() {
        val image = ImageView(RuntimeEnvironment.getApplication())
        val background = ColorDrawable(0xFF1A68D8.toInt())
        image.background = background
        image.showPlaceholder()
        image.clearPlaceholder()
        // assertSame requires the very drawable that was set before, not just an equal one.
        assertSame(background, image.background)
    }
}
