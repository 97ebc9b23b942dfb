/*
 * Draws sticky date headers for a three-column grid of visitor alarms, reserving space for them
 * and painting them over the list. getItemOffsets gives header height to every cell in the first
 * row of a day and the divider gap to other cells. onDrawOver paints a header in the gap above
 * each visible child that starts a new day. It also pins a header for the topmost child, which the
 * next day's header pushes up as it arrives. Header views are inflated, filled, measured and laid
 * out once per day string, cached, then drawn straight onto the canvas; positions index into
 * mData, so it must match the adapter's list.
 */
package com.lorrero.app.ui.ez

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.VisitorAlarm
import cn.calterix.base.utils.hasIndex

import com.lorrero.app.R

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期
 */
class StickySectionDecoration(
    private val context: Context,
    /**
     * 总消息列表
     */
    private val mData: List<VisitorAlarm>,
) : RecyclerView.ItemDecoration() {

    /**
     * [mData]中的item之间真正的分隔空隙，不含header部分
     */
    private var mDividerHeight = 0

    /**
     * header高度，不含分隔空隙
     */
    private val mHeaderHeight by lazy {
        // Resolved on first use, when it is first read, so the resources lookup needs the context
        // only at that point.
        context.resources.getDimensionPixelOffset(R.dimen.item_visitor_date_height)
    }

    /**
     * 获取对应的header View
     */
    private val map = HashMap<String, ViewHolder>()


    /**
     * 获取间隔
     */
    @SuppressLint("SetTextI18n")
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        //位置
        val position = parent.getChildAdapterPosition(view)
        //是否需要header
        if (position < mData.size && position >= 0) {
            //不需要头的长度
            if (position != 0 && !isFirstLineInGroup(position)) {
                // Cells that are not in a day's first row get only the divider gap, and
                // mDividerHeight is never changed from 0 here.
                outRect.top = mDividerHeight
            } else {
                //需要头的view
                outRect.top = mHeaderHeight
            }
        } else {
            // Positions outside mData, such as NO_POSITION (-1) for a view being removed, fall
            // back to the divider gap.
            outRect.top = mDividerHeight
        }
    }

    /**
     * 判断是否为分组中的第一行（每行3个）
     */
    private fun isFirstLineInGroup(position: Int): Boolean {
        // Rounds down to the first cell of the row, e.g. 7 - 7 % 3 = 6, so all three cells of a
        // row get the same offset and stay aligned.
        val firstGroupPosition = position - position % 3
        // Positions 0 to 2 always count as a group start; otherwise the row's first item is
        // compared with the last item of the previous row.
        return position == 0 || firstGroupPosition == 0 || !mData[firstGroupPosition].isSameDay(
            mData[firstGroupPosition - 1])
    }

    /**
     * 只有是第一个view，或图片地址不为空且与上一条不是同一天时，才绘制header。
     */
    private fun isNeedDrawHeader(position: Int): Boolean =
        mData.hasIndex(position) && (position == 0 || (mData[position].pictureUrl != null && !mData[position].isSameDay(
            mData[position - 1])))


    /**
     * 在Item绘制之后绘制，覆盖在Item上方
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            // The topmost child (i == 0) is handled by the pinned-header branch instead; other
            // children get a header only if they start a new day.
            if (i != 0 && isNeedDrawHeader(position)) {
                val bottom = view.top
                val top = bottom - mHeaderHeight
                // The header fills the reserved offset directly above the child: top = view.top -
                // mHeaderHeight.
                drawHeaderRect(c, parent, position, top)
            } else if (i == 0 && position >= 0) {
                //没有滑动时，第一个需要header的itemView与顶部差额
                var paddingTopDp = parent.paddingTop
                // Looks one row down (position + 3); only a different day there can push the
                // pinned header.
                if (mData.size > position + 3) {
                    if (!mData[position + 3].isSameDay(mData[position])) {
                        //这是判断最上面指示header被下一个header推动时的情况
                        val y = view.bottom - mHeaderHeight
                        if (y < paddingTopDp) {
                            paddingTopDp = y
                        }
                    }
                }
                // Otherwise the header stays at the parent's top padding while the content scrolls
                // under it.
                drawHeaderRect(c, parent, position, paddingTopDp)
            }
        }
    }

    private fun drawHeaderRect(c: Canvas, parent: RecyclerView, position: Int, top: Int) {
        // The save/restore pair keeps this translation from shifting later headers drawn on the
        // same canvas.
        c.save()
        c.translate(0f, top.toFloat())
        val msg = mData[position]
        //取缓存中的ViewHolder，以后只需放更新ViewHolder中的数据
        var viewHolder = map[msg.day]
        if (viewHolder == null) {
            // Built on first use only; later draws for the same day reuse the measured view with
            // its original text.
            viewHolder = buildViewHolder(parent, msg)
        }
        //把TextView，背景矩形绘制在Canvas上，呈现在parent上面
        viewHolder.view.draw(c)
        c.restore()
    }

    /**
     * 创建ViewHolder，并且measure Layout
     */
    @SuppressLint("InflateParams")
    private fun buildViewHolder(parent: RecyclerView, msg: VisitorAlarm): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_visitor_record_date, parent, false)
        val viewHolder = ViewHolder(view)
        // The contains check guarantees at least two parts, so it[1] exists; a day without "-"
        // keeps the layout's default texts.
        msg.day.takeIf { it.contains("-") }?.split("-").let {
            if (it != null) {
                viewHolder.tvDay.text = it[0]
                viewHolder.tvDate.text = it[1]
            }
        }
        measure(parent, viewHolder.view)
        // Cached only after measuring, so any view taken from the map is ready to draw.
        map[msg.day] = viewHolder
        return viewHolder
    }

    private fun measure(parent: RecyclerView, typeView: View) {
        // The width matches the list exactly; the height is unspecified so the header takes its
        // own layout height.
        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, 0,
            typeView.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec, parent.paddingTop + parent.paddingBottom, typeView.layoutParams.height)
        typeView.measure(childWidthSpec, childHeightSpec)
        // Top is 0 because the vertical position comes from the canvas translation in
        // drawHeaderRect.
        typeView.layout(
            parent.paddingLeft, 0,
            typeView.measuredWidth,
            typeView.measuredHeight
        )
    }

    /**
     * Holds the header view and the two TextViews filled from the day string.
     */
    class ViewHolder(var view: View) {
        var tvDay: TextView = view.findViewById(R.id.tvDay)
        var tvDate: TextView = view.findViewById(R.id.tvDate)
    }

    companion object {
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        private val showSdf = SimpleDateFormat("EEEE  MM月", Locale.CHINA)
    }
}
