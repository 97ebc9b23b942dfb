/*
 * Shows the list of timed scenes. Each time the fragment resumes, or the user pulls to refresh,
 * refresh() observes loadScenes() on the view model, turns each row with at least one rule into a
 * TimingItem with a readable repeat text, and hands the list to ItemAdapter. The add button and
 * item taps both navigate along list_to_add, and a tap also passes the chosen item under "data".
 * Toggling an item's switch calls setStatus, which observes changeStatus, shows the returned
 * message and calls refresh again so the list matches the server.
 */
package com.lorrero.app.ui.room.bed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@SuppressLint("NotifyDataSetChanged")
class ListTimingFragment : Fragment() {

    /**
     * Set in onCreateView before the view exists, so onResume and the click handlers can reach it.
     */
    var virtualViewModel: VirtualDeviceViewModel? = null
    /**
     * Created once per fragment instance and kept across view recreation; onViewCreated attaches
     * it to each new RecyclerView.
     */
    val itemAdapter: ItemAdapter by lazy { ItemAdapter() }
    var recyclerView: RecyclerView? = null

    var iv_empty:ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        virtualViewModel = this.Vm(VirtualDeviceViewModel::class.java)
        return inflater.inflate(R.layout.fragment_timing_list,container,false)
    }

    override fun onResume() {
        super.onResume()
        refresh {  }

    }

    /**
     * Weekday labels indexed 0 to 6, Sunday first; a digit d in cycleTime selects array[d].
     */
    var array = arrayOf("周日","周一","周二","周三","周四","周五","周六")
    /**
     * block runs on every emission before the list is built, and the pull-to-refresh caller uses
     * it to stop the spinner. Each call observes a new LiveData tied to viewLifecycleOwner, so its
     * observer ends when the view is destroyed.
     */
    fun refresh(block:()->Unit) {
        virtualViewModel?.loadScenes()?.observe(viewLifecycleOwner) {
            val newList = mutableListOf<TimingItem>()
            block()
            // Rows with an empty rule list are dropped, and only the first rule of each row
            // supplies the trigger and repeat values. A null response or null rows yields an empty
            // list.
            it?.data?.rows?.filter { jt -> jt.sceneSetRuleVoList.size>0 }?.forEach {  data->
                val time = data.sceneSetRuleVoList[0].triggerTime
                val cycleTime = data.sceneSetRuleVoList[0].cycleTime
                val linkSceneId = data.remark
                // True only when the server flag is exactly "N"; it is passed as the fourth
                // TimingItem argument.
                val isNo = data.isDisable == "N"
                // Code "7" means run once and "8" means every day; any other value is read as a
                // set of weekday digits.
                val type = if (cycleTime == "7") {
                    "$linkSceneId: 仅执行一次"

                }else if (cycleTime == "8") {
                    "$linkSceneId: 每天"

                }else{
                    var week = 0;
                    val stringBuilder = StringBuilder()
                    var zjindex = 0
                    // Each digit 0 to 6 is checked as a substring, so order and separators don't
                    // matter: "135" gives 周一、周三、周五 (Monday, Wednesday, Friday). A null cycleTime
                    // leaves the builder empty, and the text ends right after the colon.
                    cycleTime?.apply {
                        array.forEach { str->
                            if (this.contains(zjindex.toString())){
                                week++
                                stringBuilder.append(array[zjindex])
                                stringBuilder.append("、")
                            }
                            zjindex++
                        }
                    }
                    // When all seven digits are present, as in "0123456", the text collapses to 每天
                    // (every day) instead of listing each day.
                    if (week >= 7){
                        "$linkSceneId: 每天"
                    }else{
                        "$linkSceneId: " + stringBuilder.toString().removeSuffix("、")
                    }


                }
                newList.add(TimingItem(time,type,cycleTime,isNo,data.id))
            }
            // An empty result hides the list and shows the empty image instead.
            if (newList.size>0){
                recyclerView?.visible
                iv_empty?.gone
            } else{
                recyclerView?.gone
                iv_empty?.visible
            }
            itemAdapter.setList(newList)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { requireActivity().finish() }

        //添加定时
        val fl_add_timing = view.findViewById<View>(R.id.fl_add_timing)

        // ignore repeated clicks within 800 ms
        fl_add_timing.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes when more than 800 ms have gone since the last accepted one on this
            // view, or at once if the view is Checkable; only a passing click stores the new time.
            if (currentTimeMillis - fl_add_timing.lastClickTime > 800L || fl_add_timing is Checkable) {
                fl_add_timing.lastClickTime = currentTimeMillis
                findNavController().navigate(R.id.list_to_add)
            }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_sport).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = itemAdapter
        }
        iv_empty = view.findViewById<ImageView>(R.id.iv_empty)

        itemAdapter.setOnItemClickListener { itemAdapter, _, position ->

            val bundle = Bundle().apply {
                // putParcelable needs a Parcelable, so TimingItem must implement it. The add
                // screen receives it under the key "data", while the add button sends no bundle.
                putParcelable("data", itemAdapter.data[position] as TimingItem)
            }

            findNavController().navigate(R.id.list_to_add, bundle)

        }

        //刷新
        val layout_refresh = view.findViewById<SwipeRefreshLayout>(R.id.layout_refresh)
        layout_refresh.apply {
            // The explicit receiver calls the fragment's refresh, and the block stops the spinner
            // when the data arrives.
            setOnRefreshListener { this@ListTimingFragment.refresh { isRefreshing = false } }
        }
    }

    /**
     * Binds each TimingItem to item_timing; the content text's selected state mirrors the switch,
     * so its style follows the on/off state.
     */
    inner class ItemAdapter : BaseQuickAdapter<TimingItem, BaseViewHolder>(R.layout.item_timing) {
        override fun convert(holder: BaseViewHolder, item: TimingItem) {
            holder.getView<TextView>(R.id.tv_title).text = item.title
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            tvContent.text = item.subtitle

            tvContent.isSelected = item.isDisable

            holder.getView<SwitchCompat>(R.id.item_switch).apply {
                // Views are recycled, so the checked state and the listener are set again on every
                // bind.
                isChecked = item.isDisable
                // ignore repeated clicks within 800 ms
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                        lastClickTime = currentTimeMillis
                        // The text state follows the switch at once. The setStatus response
                        // reloads the list, which restores the server state.
                        tvContent.isSelected = isChecked
                        this@ListTimingFragment.setStatus(item.id)
                    }
                }
            }
        }
    }

    /**
     * Runs after a switch toggle; the list reloads whether or not a response arrived, so the
     * displayed switch is reset to what the server returns.
     */
    fun setStatus(id: String) {
        virtualViewModel?.changeStatus(id)?.observe(viewLifecycleOwner) {
            if (it != null) SnackbarExtUtils.showTipView(it.msg)
            refresh { }
        }
    }
}
