/*
 * Binds a list of paired device recordings into RecyclerView rows, with an hour label shown once
 * for each run of rows that share the same hour. Callers fill mData directly and set onClick. Each
 * row shows the start time of its first recording and, when there is one, of a second recording. A
 * tap on either image or time label passes that recording and the row position to onClick.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.getVisibility
import com.lorrero.app.R
import com.dranovex.ez.utils.EZUtils
import com.videogo.openapi.bean.EZDeviceRecordFile
import java.text.SimpleDateFormat
import java.util.Locale

class MonitorRecordAdapter(val context: Context) :
    RecyclerView.Adapter<MonitorRecordAdapter.Holder>() {
    /**
     * Each row holds the hour used for grouping, the left recording and an optional right
     * recording; rows with the same hour must sit next to each other for the hour label to appear
     * only once.
     */
    val mData = mutableListOf<Triple<Int, EZDeviceRecordFile, EZDeviceRecordFile?>>()
    /**
     * Uses a 24-hour clock, so a start at 2:05 pm shows as 14:05.
     */
    private val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_monitor_record, parent, false
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvHeader.visibility = getVisibility(position != 0)
        val item = mData[position]
        // The hour label is only shown on the first row of each hour
        val isFirstOfHour = if (position != 0) {
            // Example: rows with hours 9, 9 and 10 show the label on rows 0 and 2 only.
            mData[position - 1].first != item.first
        } else true
        // INVISIBLE rather than GONE keeps the label's space, so the time columns stay aligned
        // across rows.
        holder.tvTime.visibility = if (isFirstOfHour) View.VISIBLE else View.INVISIBLE
        holder.tvTime.text = "${item.first}点"
        holder.tvTime1.text = sdf.format(item.second.startTime.time)
        // With no second recording, its image and time are hidden but still take up space.
        holder.img2.visibility = if (item.third != null) View.VISIBLE else View.INVISIBLE
        holder.tvTime2.visibility = if (item.third != null) View.VISIBLE else View.INVISIBLE
        item.third?.let {
            holder.tvTime2.text = sdf.format(it.startTime.time)
        }

        EZUtils.loadImage(context, holder.img1, null, "it", "")
        EZUtils.loadImage(context, holder.img2, null, "it", "")
    }

    override fun getItemCount(): Int = mData.size

    inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
        val tvHeader = root.findViewById<TextView>(R.id.tvHeader)
        val tvTime = root.findViewById<TextView>(R.id.tvTime)
        val tvTime1 = root.findViewById<TextView>(R.id.tvTime1)
        val tvTime2 = root.findViewById<TextView>(R.id.tvTime2)
        val img1 = root.findViewById<ImageView>(R.id.img1)
        val img2 = root.findViewById<ImageView>(R.id.img2)

        /**
         * All four click targets report action 0, so the listener tells left from right only by
         * which recording it receives.
         */
        init {
            setClick(img1) {
                onClick?.on(0, adapterPosition, mData[adapterPosition].second)
            }
            setClick(tvTime1) {
                onClick?.on(0, adapterPosition, mData[adapterPosition].second)
            }
            setClick(img2) {
                onClick?.on(0, adapterPosition, mData[adapterPosition].third)
            }
            setClick(tvTime2) {
                onClick?.on(0, adapterPosition, mData[adapterPosition].third)
            }
        }
    }

    inner class Loading(view: View) : RecyclerView.ViewHolder(view)

    var onClick: RvListener<EZDeviceRecordFile>? = null

}
