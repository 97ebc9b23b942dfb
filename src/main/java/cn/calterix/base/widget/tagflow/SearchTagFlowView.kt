/*
 * Shows search tags in a wrapping row, each inflated from item_search_tag with its value as text,
 * and relies on TagFlowView for storage, clicks and rebuilding.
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

class SearchTagFlowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TagFlowView(context, attrs, defStyleAttr) {
    override fun getDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // A 10dp gap above and to the right of each tag, converted to pixels, spaces out both
            // neighbouring tags and wrapped rows.
            setMargins(0, AutoSizeUtils.dp2px(context,10f), AutoSizeUtils.dp2px(context,10f), 0)
        }
    }

    override fun createItemView(tagItem: TagFlowBean, position: Int): View {
        return View.inflate(context, R.layout.item_search_tag,null).apply {
            findViewById<TextView>(R.id.tvTag).text = tagItem.value.toString()
        }
    }
}
