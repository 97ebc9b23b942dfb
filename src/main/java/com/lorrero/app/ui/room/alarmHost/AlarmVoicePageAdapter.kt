package com.lorrero.app.ui.room.alarmHost

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.ui.room.alarmHost.alarmVoice.AlarmListAdapter

/**
 * Pages of AlarmVoiceListActivity's pager, in its tab order: public voices, then personal voices.
 * Each page is a voice list.
 */
class AlarmVoicePageAdapter(val context: Context) :
    RecyclerView.Adapter<AlarmVoicePageAdapter.PageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // ViewPager2 needs every page to fill it.
        val list = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context)
        }
        return PageViewHolder(list)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.list.adapter = AlarmListAdapter()
    }

    override fun getItemCount(): Int {
        // One page per tab: public voices, personal voices.
        return 2
    }

    class PageViewHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)
}
