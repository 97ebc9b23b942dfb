package com.lorrero.app.ui.cook.fg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.BaseData
import cn.calterix.base.data.model.HealthModel
import cn.calterix.base.data.model.Item
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.widget.RuleView
import cn.calterix.base.widget.SelectorView
import com.lorrero.app.R
import com.zyyoona7.wheel.WheelView
import java.util.ArrayList

class StepOneFragment : Fragment() {
    companion object {
        fun newInstance(): StepOneFragment {
            val args = Bundle()
            val fragment = StepOneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_one, null)
    }

    var vm: HealthModel? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wheel gets its list before the block below reads selectedItemPosition, so the first
        // "age" entry is taken from the filled wheel.
        requireView().findViewById<WheelView<String>>(R.id.wheelview).setData(age)
        Vm(HealthModel::class.java)?.let { model ->
            vm = model
            // Tied to the view lifecycle. Each "baseData" action refills the taste selector and
            // seeds "tastes" from the items already marked selected.
            model.actionData.observe(viewLifecycleOwner) {
                if (it.action == "baseData") {
                    val data = it.data as BaseData
                    requireView().findViewById<SelectorView>(R.id.select_like).setItemArray(data.tasteLike)
                    // If several items are selected, the last one wins. If none is selected,
                    // "tastes" keeps any earlier value.
                    data.tasteLike.forEach {
                        if (it.isSelected)
                            model.hashMap.put("tastes", it.name)
                    }
                }
            }

            // Ages start at 1, so position 0 stores "1" and position 99 stores "100".
            model.hashMap["age"] =
                (requireView().findViewById<WheelView<String>>(R.id.wheelview).selectedItemPosition + 1).toString()

            when (requireView().findViewById<AppCompatButton>(R.id.ab_sex_man).isSaveEnabled) {
                true -> model.hashMap["sex"] = "M"
                false ->
                    when (requireView().findViewById<AppCompatButton>(R.id.ab_sex_woman).isSaveEnabled) {
                        true -> model.hashMap["sex"] = "F"
                        else -> {}
                    }
            }

            // toInt truncates, so a ruler value of 170.6 is stored as "170".
            model.hashMap["height"] =
                requireView().findViewById<RuleView>(R.id.rv_height).currentValue.toInt().toString()

            model.hashMap["weight"] =
                requireView().findViewById<RuleView>(R.id.rv_weight).currentValue.toInt().toString()

        }

        requireView().findViewById<WheelView<String>>(R.id.wheelview)
            .setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
                override fun onItemSelected(wheel: WheelView<String>?, data: String?, position: Int) {
                    // Uses the same position + 1 mapping as the initial "age" entry.
                    vm?.hashMap?.put("age", (requireView().findViewById<WheelView<String>>(R.id.wheelview).selectedItemPosition + 1).toString())
                }
            })

        // Tapping the only selected sex button does nothing, so one sex always stays selected
        val abSexMan = requireView().findViewById<AppCompatButton>(R.id.ab_sex_man)
        abSexMan.setOnClickListener {
            if (!abSexMan.isSelected || requireView().findViewById<AppCompatButton>(R.id.ab_sex_woman).isSelected) {
                // Selecting this button clears the other one. Deselecting writes nothing to "sex".
                it.setSelected(!it.isSelected)
                if (it.isSelected) {
                    vm?.hashMap?.put("sex", "M")
                    requireView().findViewById<AppCompatButton>(R.id.ab_sex_woman).setSelected(false)
                }
            }
        }
        // Starts with the male button selected, so the guard in the click handlers always has one
        // selected button to keep.
        abSexMan.setSelected(true)

        val abSexWoman = requireView().findViewById<AppCompatButton>(R.id.ab_sex_woman)
        abSexWoman.setOnClickListener {
            if (!abSexWoman.isSelected || requireView().findViewById<AppCompatButton>(R.id.ab_sex_man).isSelected) {
                it.setSelected(!it.isSelected)
                if (it.isSelected) {
                    vm?.hashMap?.put("sex", "F")
                    requireView().findViewById<AppCompatButton>(R.id.ab_sex_man).setSelected(false)

                }
            }
        }



        // Labels show the rulers' starting values before any change event, truncated, e.g. 170.6
        // shows as "170CM".
        requireView().findViewById<TextView>(R.id.tv_height).text =
            requireView().findViewById<RuleView>(R.id.rv_height).currentValue.toInt().toString() + "CM"
        requireView().findViewById<TextView>(R.id.tv_weight).text =
            requireView().findViewById<RuleView>(R.id.rv_weight).currentValue.toInt().toString() + "KG"


        // The label shows the truncated value, but the entry stores the float text, e.g. 170.6
        // shows "170CM" and stores "170.6".
        requireView().findViewById<RuleView>(R.id.rv_height)
            .setOnValueChangedListener(object : RuleView.OnValueChangedListener {
                override fun onValueChanged(value: Float) {
                    requireView().findViewById<TextView>(R.id.tv_height).text =
                        (value.toInt().toString()) + "CM"
                    vm?.hashMap?.put("height", requireView().findViewById<RuleView>(R.id.rv_height).currentValue.toString())
                }
            })

        // Only Item entries are recorded. Any other item type leaves "tastes" unchanged.
        requireView().findViewById<SelectorView>(R.id.select_like).setOnItemClickListener { itemStatus, _ ->
            when (itemStatus) {
                is Item -> {
                    vm?.hashMap?.put("tastes", itemStatus.name)

                }
            }
        }

        requireView().findViewById<RuleView>(R.id.rv_weight)
            .setOnValueChangedListener(object : RuleView.OnValueChangedListener {
                override fun onValueChanged(value: Float) {

                    requireView().findViewById<TextView>(R.id.tv_weight).text =
                        (value.toInt().toString()) + "KG"
                    // Stores the float text, e.g. 65.0 stores "65.0" while the label shows "65KG".
                    vm?.hashMap?.put("weight", value.toString())
                }
            })

    }

    /**
     * Built on first use. Index i - 1 holds the formatted age i, for 1 to 100.
     */
    private val age: ArrayList<String> by lazy {
        arrayListOf<String>().apply { for (i in 1..100) this.add(i.getNumFormat()) }
    }
}
