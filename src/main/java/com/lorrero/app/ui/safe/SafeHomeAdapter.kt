/*
 * Lists EventAlarm items from the public mData list, which the owner fills and then notifies. Each
 * row shows the alarm's time and home name, its description, and a shadow flag that differs only
 * on the last row. A row tap sends type 0, the position and the alarm to onClick.
 */
package com.lorrero.app.ui.safe

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.EventAlarm
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.getVisibility

import com.lorrero.app.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SafeHomeAdapter(val context: Context) :
    RecyclerView.Adapter<SafeHomeAdapter.Holder>() {
    var onClick: RvListener<EventAlarm>? = null
    /**
     * This single Calendar and formatter are shared by every row, and the time is reset from each
     * alarm's ts before formatting.
     */
    val date = Calendar.getInstance()
    val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
    val mData = mutableListOf<EventAlarm>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_today_event_alarm
                , parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.apply {
            val alarm = mData[position]
            date.timeInMillis = alarm.ts
            // An alarm at 09:30 from home A shows as "09:30 A".
            tvMsgTitle.text = "${sdf.format(date.time)} ${alarm.homeName}"
            tvValue.text = alarm.desc


            //最后一条隐藏底部阴影
            tvShadow.visibility = getVisibility(position == itemCount -1)
        }

    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootItemTodayEventAlarm: View = view.findViewById(R.id.rootItemTodayEventAlarm)
        val tvMsgTitle: TextView = view.findViewById(R.id.tvMsgTitle)
        val tvValue: TextView = view.findViewById(R.id.tvValue)
        val tvShadow: View = view.findViewById(R.id.tvShadow)

        init {
            setClick(rootItemTodayEventAlarm){
                // The position is read at click time, so it follows later inserts or removals.
                // NO_POSITION, which occurs during a pending layout or after removal, skips the
                // callback and so avoids indexing mData with -1.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick?.on(0,pos,mData[pos])
            }
        }


    }
}
