/*
 * Shows editable tags, each with a delete icon that removes that tag from the shared list,
 * rebuilds all views and then notifies onItemClose. Layout, storage and item clicks come from
 * TagFlowView; this class only supplies the item view and a 15dp right gap between tags.
 */
package cn.calterix.base.widget.tagflow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.R
import cn.calterix.base.data.model.bookcase.TagFlowBean
import me.jessyan.autosize.utils.AutoSizeUtils

class CloseableTagFlowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TagFlowView(context, attrs, defStyleAttr) {
    var onItemClose: OnItemClose? = null

    override fun getDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0,
                AutoSizeUtils.dp2px(context,0f),
                    AutoSizeUtils.dp2px(context,15f),
                AutoSizeUtils.dp2px(context,0f)
            )
        }
    }

    override fun createItemView(tagItem: TagFlowBean, position: Int): View {
        return View.inflate(context, R.layout.item_book_tag_edit,null).apply {
            findViewById<TextView>(R.id.tvTag).text = tagItem.value.toString()
            findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                // position is the index from the last refresh. Each refresh rebuilds every view,
                // so these indices stay in step with tagList.
                tagList.removeAt(position)
                refresh()
                // This runs after the removal, so the listener gets the old index and the item is
                // already gone from the list.
                onItemClose?.onItemClose(position,tagItem)
            }
        }
    }


    interface OnItemClose{
        fun onItemClose(position: Int, tagFlowBean: TagFlowBean)
    }
}
