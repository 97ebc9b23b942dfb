/*
 * Shows one page of time/value rows, or an empty message, fed by actions posted to a
 * BasicViewModel. Each page is created through newInstance with an index. Index 0 reacts only to
 * "dayArray" actions and index 1 only to "monthArray" actions, so two pages can observe the same
 * source without mixing data. The action's data goes to the adapter, which writes each pair's
 * first value as the time and its second as the value.
 */
package com.lorrero.app.ui.room.sensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *    @desc   : 功能 ${设置的列表页面}
 */
class SensorListFragment : Fragment() {

    companion object {
        /**
         * The index is stored in the arguments bundle so that the fragment's saved state keeps it.
         */
        fun newInstance(index:Int) = SensorListFragment().apply {
            val bundle = Bundle()
            bundle.putInt("index",index)
            arguments = bundle
        }
    }

    /**
     * Yields 0 when the key is missing. It is null only when no arguments were set, and then
     * neither branch below matches, so the page never updates.
     */
    val index:Int? by lazy { arguments?.getInt("index",0) }

    val sensorListAdapter = SensorListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sensor_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clList = view.findViewById<ConstraintLayout>(R.id.cl_list)
        val tvEmpty = view.findViewById<TextView>(R.id.tv_empty)
        view.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = sensorListAdapter
        }
        Vm(BasicViewModel::class.java)?.let {
            // Observing with viewLifecycleOwner ties updates to the fragment's view rather than to
            // the fragment itself.
            it.actionData.observe(viewLifecycleOwner) { it ->
                if (index == 0){
                    if (it.action == "dayArray"){
                        // A "dayArray" action must carry an ArrayList of String pairs, otherwise
                        // this cast throws.
                        val list = it.data as ArrayList<Pair<String,String>>
                        if (list.size > 0){
                            clList.visible
                            tvEmpty.gone
                            sensorListAdapter.setList(list)
                        }else{
                            tvEmpty.visible
                            clList.gone
                        }
                    }

                }
                // Same handling as index 0, but for the month data.
                if (index == 1){
                    if (it.action == "monthArray"){
                        val list = it.data as ArrayList<Pair<String,String>>
                        if (list.size > 0){
                            clList.visible
                            tvEmpty.gone
                            sensorListAdapter.setList(list)
                        }else{
                            tvEmpty.visible
                            clList.gone
                        }
                    }
                }
            }
        }
    }

    inner class SensorListAdapter:BaseQuickAdapter<Pair<String,String>,BaseViewHolder>(R.layout.item_sensor_list){
        override fun convert(holder: BaseViewHolder, item: Pair<String,String>) {
            val tvTime = holder.getView<TextView>(R.id.tv_time)
            val tvValue = holder.getView<TextView>(R.id.tv_value)
            tvTime.text = item.first
            tvValue.text = item.second
        }

    }


}
