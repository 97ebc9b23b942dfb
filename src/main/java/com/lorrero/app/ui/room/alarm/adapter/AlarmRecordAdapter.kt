/*
 * Shows a scrolling list of attribute change records, one row per Attrlog, each row inflated from
 * item_alarm_record. onCreateViewHolder inflates the row, and onBindViewHolder passes the record
 * at that position to ViewHolder.bind. bind writes the change time and picks an alarm label from
 * the record's attribute key and value. The adapter reads recordList directly, so callers that
 * replace or change the list must notify the adapter before the rows refresh.
 */
package com.lorrero.app.ui.room.alarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.Attrlog

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R

class AlarmRecordAdapter(var recordList: MutableList<Attrlog> = mutableListOf()) :
    RecyclerView.Adapter<AlarmRecordAdapter.ViewHolder>() {

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The position p is accepted but not used. Both text views are set on every call, so a
         * recycled row never keeps a label from its previous record.
         */
        fun bind(data: Attrlog, p: Int) {
            LogUtils.e(data.toString())
            itemView.findViewById<TextView>(R.id.tvDatetime).text = data.changeTime
            // Only the keys listed below set an alarm label; any other key is logged and clears
            // the label text.
            when (data.deviceAttrKey) {
                "IfRainSnow" -> {
                    // Only the exact string "0" gives the negative label. Any other value,
                    // including null, gives the positive one.
                    if (data.attrValue == "0") {
                        itemView.findViewById<TextView>(R.id.tvAlarmType).text = "无雨雪"
                    } else {
                        itemView.findViewById<TextView>(R.id.tvAlarmType).text = "有雨雪"
                    }
                }
                "SmokeSensorState" -> {
                    // The smoke, water and gas keys set a fixed label whatever attrValue holds.
                    itemView.findViewById<TextView>(R.id.tvAlarmType).text = "有烟感"
                }
                "WaterLeachState" -> {
                    itemView.findViewById<TextView>(R.id.tvAlarmType).text = "水浸"
                }
                "GasSensorState" -> {
                    itemView.findViewById<TextView>(R.id.tvAlarmType).text = "燃气泄漏"
                }
                "BodyDetectSta" -> {
                    // Uses the same "0" versus anything-else rule as the rain and snow key.
                    if (data.attrValue == "0") {
                        itemView.findViewById<TextView>(R.id.tvAlarmType).text = "无人"
                    } else {
                        itemView.findViewById<TextView>(R.id.tvAlarmType).text = "有人"
                    }
                }
                else -> {
                    LogUtils.e("data.deviceAttrKey = ${data.deviceAttrKey}")
                    itemView.findViewById<TextView>(R.id.tvAlarmType).text = ""
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_alarm_record, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(recordList[position], position)
    }

    override fun getItemCount(): Int {
        return recordList.size
    }
}
