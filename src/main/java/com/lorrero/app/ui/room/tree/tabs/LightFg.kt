/*
 * Shows the circuits in a three-row, sideways-scrolling grid inside a fragment hosted by StepAct.
 * Switch taps go to the activity, and a chosen circuit is recorded on the activity's current
 * setting. The host pushes data through update, updateLStas, updateSelectedPos and bindGroupNames.
 * All of these reach the StepAdapter created in initView, so they must be called after initView.
 * bindGroupNames also keeps the TabDataBean so that later selections can find a group name by
 * position.
 */
package com.lorrero.app.ui.room.tree.tabs

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.model.room.TabDataBeanItem
import cn.calterix.base.ui.BaseFg

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.room.tree.ModeActionUtil
import com.lorrero.app.ui.room.tree.StepAct
import com.lorrero.app.ui.room.tree.StepAdapter
import com.lorrero.app.ui.room.tree.bean.CicruitBean

class LightFg : BaseFg(), OnRvItemClickedListener<CicruitBean, StepAdapter> {


    private lateinit var stepAdapter: StepAdapter
    private lateinit var act:StepAct
    var isGroup : Boolean = false
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be a StepAct, because any other activity makes this cast throw, and
        // onItemClick relies on act.
        act = activity as StepAct
    }

    /**
     * Set by bindGroupNames; while it is null, getGroupName falls back to the circuit's own
     * groupName.
     */
    private var tabData: TabDataBean? = null


    override fun initView(view: View) {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        // Three rows laid out horizontally, so items fill columns of three and the grid scrolls
        // sideways.
        val layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.HORIZONTAL, false)
        rv.layoutManager = layoutManager
        stepAdapter = StepAdapter(arrayListOf(), requireContext(), this)
        rv.adapter = stepAdapter

    }

    override fun getLayoutId(): Int = R.layout.fg_light

    override fun onItemClick(view: View?, adapter: StepAdapter, data: CicruitBean, pos: Int) {
        LogUtils.v("pos ="+pos+"    data = "+data+"    setting.value = "+act.setting.value+"  ")
        when(view?.id){
            R.id.ivSwitcher->{
                act.operateSingleLight(data,pos)
            }
            // Assumes setting.value is non-null; otherwise the !! below throws.
            R.id.idHookHotel->{
                // store the chosen circuit's serial and group name on the current action
                val groupName = getGroupName(pos, data)
                act.setting.value!!.serial = data.pos
                act.setting.value!!.groupName = groupName
                act.chosenOne.value = data

                stepAdapter.updateSelectedPos(pos)
            }
        }
    }

    fun update(mutableListOf2: MutableList<CicruitBean>) {
        stepAdapter.updateAll(mutableListOf2)

    }

    fun updateSelectedPos(pos: Int) {
        stepAdapter.updateSelectedPos(pos)
    }

    fun updateLStas(lightStas: MutableList<String>) {
        stepAdapter.updateLStas(lightStas)
    }

    fun notifyItemChanged(pos: Int) {
        stepAdapter.notifyItemChanged(pos, null)
    }

    fun bindGroupNames(tabData: TabDataBean) {
        val dataSet = stepAdapter.getDataSet()
        this.tabData = tabData
        for (item in tabData){
            val num = item.number
            // only items that fall within the data set get a name
            if (num < dataSet.size){
                // Each entry's number is used as an index into the adapter's list, and the entry's
                // name goes to both name and groupName; for example, an entry with number 2
                // renames the third circuit.
                dataSet[num].name = item.name!!
                dataSet[num].groupName = item.name!!
            }
        }
        stepAdapter.notifyDataSetChanged()
    }

    private fun getGroupName(pos: Int, data: CicruitBean): String {
        if (tabData != null){
            tabData?.forEach {
                // Matching is by adapter position, not by the circuit's pos. For example, tapping
                // index 4 returns the name of the first entry whose number is 4.
                if (it.number == pos){
                    return it.name!!
                }
            }
        }
        return data.groupName
    }




}
