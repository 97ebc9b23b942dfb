/*
 * Shows book tags in a wrapping row, each inflated from item_flow_book_tag with its value as text.
 * Storage, clicks and rebuilding come from TagFlowView, which calls these two overrides for each
 * tag on every refresh.
 */
package cn.calterix.base.widget.tagflow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.R
import cn.calterix.base.data.model.bookcase.TagFlowBean
import me.jessyan.autosize.utils.AutoSizeUtils

class BookTagFlowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TagFlowView(context, attrs, defStyleAttr) {
    override fun getDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Only a 10dp right gap, converted to pixels, is set, so wrapped rows sit with no
            // vertical spacing between them.
            setMargins(0, 0, AutoSizeUtils.dp2px(context,10f), 0)
        }
    }

    override fun createItemView(tagItem: TagFlowBean, position: Int): View {
        return View.inflate(context, R.layout.item_flow_book_tag,null).apply {
            findViewById<TextView>(R.id.tvTag).text = tagItem.value.toString()
        }
    }

}
