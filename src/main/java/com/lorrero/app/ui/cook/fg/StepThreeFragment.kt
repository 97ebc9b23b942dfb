/*
 * Fills five selector groups from the shared HealthModel's "baseData" action and records the
 * user's choices in its hashMap. When that action arrives, the observer loads each group's items
 * and seeds the map from the items already marked bselect. Later clicks rebuild the matching key
 * from the selector's current select list. Symptoms may be several and are kept as one
 * comma-joined string under "diseaseCodes"; the other four groups each keep a single id. Map
 * writes happen only once Vm has returned a model.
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
import cn.calterix.base.ext.Vm
import cn.calterix.base.widget.SelectorView
import com.lorrero.app.R

class StepThreeFragment : Fragment() {
    companion object {
        fun newInstance(): StepThreeFragment {
            val args = Bundle()
            val fragment = StepThreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_three, null)
    }

    /**
     * Null when Vm returns no model, in which case the click listeners write nothing.
     */
    var vm: HealthModel? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Vm(HealthModel::class.java)?.let { model ->
            vm = model
            model.actionData.observe(viewLifecycleOwner) {
                if (it.action == "baseData") {
                    // Precondition: a "baseData" action must carry BaseData, or this cast throws.
                    val data = it.data as BaseData
                    requireView().findViewById<SelectorView>(R.id.select1)
                        .setItemArray(data.symptomArray)
                    requireView().findViewById<SelectorView>(R.id.select2)
                        .setItemArray(data.threeMealsArray)
                    requireView().findViewById<SelectorView>(R.id.select3)
                        .setItemArray(data.livingHabitsArray)
                    requireView().findViewById<SelectorView>(R.id.select4)
                        .setItemArray(data.workRestHabitsArray)
                    requireView().findViewById<SelectorView>(R.id.select5)
                        .setItemArray(data.eatHabitsArray)

                    // Each selected symptom id is followed by a comma, so ids 3 and 7 give "3,7,"
                    // with a trailing comma.
                    val sb = StringBuilder()
                    data.symptomArray.forEach {
                        if (it.bselect) sb.append(it.id).append(",")
                    }
                    model.hashMap.put("diseaseCodes", sb.toString())

                    // For single-choice groups each selected item overwrites the key, so if
                    // several are bselect the last in array order wins; with none, the key is left
                    // unchanged.
                    data.threeMealsArray.forEach {
                        if (it.bselect) model.hashMap.put("threemeals", it.id)
                    }
                    data.livingHabitsArray.forEach {
                        if (it.bselect) model.hashMap.put("lifeHabits", it.id)
                    }
                    data.workRestHabitsArray.forEach {
                        if (it.bselect) model.hashMap.put("workAndRestHabits", it.id)
                    }
                    data.eatHabitsArray.forEach {
                        if (it.bselect) model.hashMap.put("eatHabits", it.id)
                    }
                }
            }
        }

        requireView().findViewById<SelectorView>(R.id.select1).setOnItemClickListener { _, _ ->

            val sb = StringBuilder()
            // Rebuilt from scratch on each click, so the string matches the whole current
            // selection; non-Item entries are skipped.
            requireView().findViewById<SelectorView>(R.id.select1).select.forEach {
                when (it) {
                    is Item -> {
                        if (it.bselect) sb.append(it.id).append(",")
                    }
                }
            }
            vm?.hashMap?.put("diseaseCodes", sb.toString())
        }

        requireView().findViewById<SelectorView>(R.id.select2).setOnItemClickListener { _, _ ->

            requireView().findViewById<SelectorView>(R.id.select2).select.forEach {
                when (it) {
                    is Item -> {
                        // Checks isSelected, not bselect as the seeding does. The last selected
                        // item's id wins, and if none is selected "threemeals" keeps its previous
                        // value.
                        if (it.isSelected) vm?.hashMap?.put("threemeals", it.id)
                    }
                }
            }
        }

        requireView().findViewById<SelectorView>(R.id.select3).setOnItemClickListener { _, _ ->

            requireView().findViewById<SelectorView>(R.id.select3).select.forEach {
                when (it) {
                    is Item -> {
                        // Same rule as the threemeals listener, for "lifeHabits".
                        if (it.isSelected) vm?.hashMap?.put("lifeHabits", it.id)
                    }
                }
            }
        }
        requireView().findViewById<SelectorView>(R.id.select4).setOnItemClickListener { _, _ ->
            requireView().findViewById<SelectorView>(R.id.select4).select.forEach {
                when (it) {
                    is Item -> {
                        // Same rule as the threemeals listener, for "workAndRestHabits".
                        if (it.isSelected) vm?.hashMap?.put("workAndRestHabits", it.id)
                    }
                }
            }
        }
        requireView().findViewById<SelectorView>(R.id.select5).setOnItemClickListener { _, _ ->
            requireView().findViewById<SelectorView>(R.id.select5).select.forEach {
                when (it) {
                    is Item -> {
                        // Same rule as the threemeals listener, for "eatHabits".
                        if (it.isSelected) vm?.hashMap?.put("eatHabits", it.id)
                    }
                }
            }
        }

    }

}
