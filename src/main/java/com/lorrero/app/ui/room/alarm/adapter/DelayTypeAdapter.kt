/*
 * Shows an array of option strings as tappable text chips, with at most one highlighted at a time.
 * The highlighted view is held in tvChecked. bind highlights the row whose text equals
 * initSelectValue and stores it there, and the shared clickListener moves the highlight between
 * views when tapped, or clears it when the highlighted view is tapped again. tvChecked is public,
 * so the current choice is whichever view it holds, or null when none is.
 */
package com.lorrero.app.ui.room.alarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.lorrero.app.R

class DelayTypeAdapter(
    val dataList: Array<String> = Array(0) { "" },
    initSelectValue: String
) : RecyclerView.Adapter<DelayTypeAdapter.ViewHolder>() {

    val initSelectValue: String

    var tvChecked: TextView? = null

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: String) {
            itemView.findViewById<TextView>(R.id.tvType).text = data
            if (data == initSelectValue) {
                itemView.findViewById<TextView>(R.id.tvType)?.apply {
                    this.background = this.context.getDrawable(R.drawable.bg_blue_cr8_select)
                    this.setTextColor(ColorUtils.getColor(R.color.color_ffffff))
                    tvChecked = this
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvType)?.apply {
                    this.background = this.context.getDrawable(R.drawable.bg_white_cr8)
                    this.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                    // Rows are recycled, so a view that held the highlight and is rebound to
                    // another string must drop the reference. Otherwise tvChecked would point at a
                    // view showing different text.
                    if (tvChecked === this) tvChecked = null
                }
            }

            itemView.findViewById<TextView>(R.id.tvType).setOnClickListener(clickListener)

        }


    }

    private val clickListener = View.OnClickListener {
        it as TextView

        if (tvChecked != null) {
            // Texts are compared rather than view identity. For example, with "5s" highlighted,
            // tapping "5s" clears tvChecked, while tapping "10s" turns "5s" white and makes "10s"
            // the checked view.
            if (it.text == tvChecked?.text) {
                it.background = it.context.getDrawable(R.drawable.bg_white_cr8)
                it.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                tvChecked = null
            } else {
                it.background = it.context.getDrawable(R.drawable.bg_blue_cr8_select)
                it.setTextColor(ColorUtils.getColor(R.color.color_ffffff))

                tvChecked?.apply {
                    background = it.context.getDrawable(R.drawable.bg_white_cr8)
                    setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                }
                tvChecked = it
            }
        } else {
            it.background = it.context.getDrawable(R.drawable.bg_blue_cr8_select)
            it.setTextColor(ColorUtils.getColor(R.color.color_ffffff))
            tvChecked = it
        }
    }

    init {
        this.initSelectValue = initSelectValue
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_delay_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
