/*
 * Loads the lock events for the homeId, deviceId and position held in the fragment arguments from
 * AliRepository.roomService.eventList, and shows them in an inner adapter whose rows start
 * EventDetailActivity. It is built with newInstance because onViewCreated calls requireArguments,
 * which throws when there are no arguments. The request starts in onViewCreated, and each result
 * replaces the adapter's items as a whole.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.EventItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.ok
import com.lorrero.app.R

/**
 * One tab of the lock's event record: page 0 lists every event, page n the events of key type n
 * (fingerprint, remote, password, card). A tap opens the event's detail.
 */
class EventListFragment : Fragment() {

    companion object {
        fun newInstance(homeId: String, deviceId: String, position: Int): EventListFragment =
            EventListFragment().apply {
                arguments = Bundle().apply {
                    putString("homeId", homeId)
                    putString("deviceId", deviceId)
                    putInt("position", position)
                }
            }
    }

    /**
     * ViewModelProvider(this) scopes the BasicViewModel to this fragment, so each tab has its own.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BasicViewModel::class.java) }
    private val adapter = EventAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fg_event_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@EventListFragment.adapter
        }
        val args = requireArguments()
        val position = args.getInt("position")
        // Position 0 sends null as the type filter, and any other position is sent as its decimal
        // string, so tab 2 asks for "2". A missing homeId or deviceId is sent as an empty string.
        viewModel.request(false, { it }) {
            AliRepository.roomService.eventList(
                args.getString("homeId") ?: "", args.getString("deviceId") ?: "",
                if (position == 0) null else position.toString()
            )
        }.observe(viewLifecycleOwner) {
            // Null results and responses that are not ok are skipped, so the rows already on
            // screen stay.
            it ?: return@observe
            if (!it.ok()) return@observe
            // notifyDataSetChanged is needed because assigning items gives the RecyclerView no
            // notice of the change.
            adapter.items = it.data.rows
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * It is inner so that the row click can call the fragment's startActivity and requireContext.
     */
    inner class EventAdapter : RecyclerView.Adapter<EventAdapter.VH>() {
        var items: List<EventItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.content.text = item.content
            holder.time.text = item.createTime
            // A new listener that captures this row's item is set on every bind, so a recycled
            // holder opens the right event. The detail screen gets the event id and uses its
            // content as the title.
            holder.itemView.setOnClickListener {
                startActivity(
                    Intent(requireContext(), EventDetailActivity::class.java)
                        .putExtra("id", item.id)
                        .putExtra("title", item.content)
                )
            }
        }

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val content: TextView = v.findViewById(R.id.tv_content)
            val time: TextView = v.findViewById(R.id.tv_time)
        }
    }
}
