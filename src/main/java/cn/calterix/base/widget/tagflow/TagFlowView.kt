/*
 * Base for wrapping tag rows: it keeps an ordered tagList, and every change through the public
 * methods ends in refresh, which drops all child views and asks the subclass for a fresh one per
 * tag. Subclasses supply createItemView and may override getDefaultLayoutParams for spacing. Click
 * and long-click go to onItemClick with the tag's current index.
 */
package cn.calterix.base.widget.tagflow

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.calterix.base.data.model.bookcase.TagFlowBean
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

/**
 * Depiction:流式标签View
 * 自定义FlowLayout
 */
abstract class TagFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {
    private var marginLeft = 18
    private var marginRight = 18
    private var marginTop = 18
    private var marginBottom = 18
    /**
     * The list is the only source of the shown views, so subclasses that change it must call
     * refresh afterwards.
     */
    protected val tagList: MutableList<TagFlowBean> = mutableListOf()
    var onItemClick: OnTagItemClick? = null

    init {

        // 设置主轴方向为左到右
        flexDirection = FlexDirection.ROW
        // 设置主轴对齐方式为项目是按照主轴方向排列
        justifyContent = JustifyContent.FLEX_START
        // 设置项目为多行排列
        flexWrap = FlexWrap.WRAP
    }


    fun clear() {
        tagList.clear()
        refresh()
    }

    fun setTagList(tegList: List<TagFlowBean>) {
        tagList.clear()
        if (tegList.isNotEmpty()) {
            tagList.addAll(tegList)
        }
        refresh()
    }


    /**
     * Rejects tags whose value prints as empty or equals an existing tag's value, and returns
     * false for them. Any position of -1 or less appends the tag; otherwise it is inserted at that
     * index, which must not exceed the current size.
     */
    fun addTag(tagFlowBean: TagFlowBean, position: Int = -1): Boolean{
        if (TextUtils.isEmpty(tagFlowBean.value.toString())) return false
        var flag = false
        for (tagFlowBean1 in tagList) {
            if (tagFlowBean1.value == tagFlowBean.value) {
                flag = true
                break
            }
        }
        if (flag) return false
        if (position <= -1) {
            tagList.add(tagFlowBean)
        }

        if (position > -1) {
            tagList.add(position, tagFlowBean)
        }
        refresh()
        return true
    }

    /**
     * Skips only empty values; unlike addTag, it does not check for duplicates.
     */
    fun addTagList(tagFlowList: List<TagFlowBean>){
        if (tagFlowList.isEmpty()) return
        tagFlowList.forEach {
            if(!TextUtils.isEmpty(it.value.toString())){
                tagList.add(it)
            }
        }
        refresh()
    }

    fun size():Int{
        return tagList.size
    }

    /**
     * Returns a copy, so changes by the caller do not touch the shown tags.
     */
    fun getTagItems():List<TagFlowBean>{
        val l = mutableListOf<TagFlowBean>()
        tagList.forEach {
            l.add(it)
        }
        return l
    }

    protected fun refresh() {
        removeAllViews()
        tagList.forEachIndexed { index, tagItem ->
            createItemView(tagItem,index).apply {
                setOnClickListener {
                    onItemClick?.onItemClick(index,tagItem)
                }

                setOnLongClickListener {
                    // With no listener, the long press is not consumed and this returns false.
                    return@setOnLongClickListener onItemClick?.onItemLongClick(index,tagItem)?:false
                }

                addView(this, getDefaultLayoutParams())
            }
        }
        invalidate()
    }

    abstract fun createItemView(tagItem: TagFlowBean,position: Int):View

    protected open fun getDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // These are raw pixel values, all 18, not converted from dp like the subclasses'
            // margins.
            setMargins(marginLeft, marginRight, marginTop, marginBottom)
        }
    }

    interface OnTagItemClick{
        fun onItemClick(position: Int,itemData: TagFlowBean)
        fun onItemLongClick(position: Int, itemData: TagFlowBean):Boolean
    }

}
