/*
 * Shows a selector of allergy foods and keeps the comma-joined ids of the selected items in the
 * shared HealthModel's hashMap under "allergyCodes". The list first comes from a "baseData" action
 * on the model's actionData. The same string is rebuilt whenever the user taps an item, so the map
 * always reflects the current selection.
 */
package com.lorrero.app.ui.cook.fg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.BaseData
import cn.calterix.base.data.model.HealthModel
import cn.calterix.base.data.model.Item
import cn.calterix.base.data.model.ItemStatus
import cn.calterix.base.ext.Vm
import cn.calterix.base.widget.SelectorView
import com.lorrero.app.R

class StepTwoFragment : Fragment() {
    /**
     * Kept so the click listener can reach the same hashMap later; if Vm returns null it stays
     * null and clicks write nothing.
     */
    var vm: HealthModel? = null

    companion object{

        fun newInstance(): StepTwoFragment {
            val args = Bundle()
            val fragment = StepTwoFragment()
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_two,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Vm(HealthModel::class.java)?.apply {
            vm = this
            actionData.observe(viewLifecycleOwner) {
                // Only "baseData" actions are handled; any other action is ignored.
                if (it.action == "baseData") {
                    val data = it.data as BaseData
                    requireView().findViewById<SelectorView>(R.id.selectview)
                        .setItemArray(data.allergyFoodsArray)
                        // Builds ids with a trailing comma, e.g. ids 3 and 7 selected give "3,7,";
                        // no selection gives "".
                        var allerfood = StringBuilder()
                        for (i in data.allergyFoodsArray){
                            if (i.bselect){
                                allerfood.append(i.id).append(",")
                            }
                        }
                        hashMap["allergyCodes"] = allerfood.toString()
                }
            }
        }
        // The listener's parameters are unused; it rebuilds the string from the selector's current
        // select collection, skipping entries that are not Item.
        requireView().findViewById<SelectorView>(R.id.selectview).setOnItemClickListener { s: ItemStatus, i: Int ->
           var allerfood = StringBuilder()
            for (i in requireView().findViewById<SelectorView>(R.id.selectview).select){
                if(i is Item){
                    if (i.bselect){
                        allerfood.append(i.id).append(",")
                    }
                }
            }
            vm?.hashMap?.put("allergyCodes",allerfood.toString())
        }
    }
}
