/*
 * Shows one filter's name, tip and remaining life in a round progress bar. newInstance stores the
 * identifier, tip and name in the arguments, and onViewCreated reads them back. The fragment then
 * observes the model's actionData and updates progress when an action names its identifier or when
 * an "array" action carries all four values.
 */
package com.lorrero.app.ui.room.water

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.ext.Vm
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.RoundProgressBar
import kotlinx.android.synthetic.main.frgament_filter_element.view.*

class FilterFragment : Fragment() {
    var mModel: DeviceModel? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Obtains the model before inflation, so it already exists when onViewCreated starts
        // observing.
        mModel = Vm(DeviceModel::class.java)
        // With a null root, the layout's own root layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.frgament_filter_element, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val identifier = arguments?.getString("identifier")
        val filterTip = arguments?.getString("filterTip")
        val filterName = arguments?.getString("filterName")
        view.tv_filter_tip.text = filterTip
        view.tv_name.text  = filterName
        val rpro  = view.findViewById<RoundProgressBar>(R.id.rprogress)
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, not
        // when the fragment is.
        mModel?.actionData?.observe(viewLifecycleOwner, Observer{action->
            if(identifier == action.action)
                // The data must be a numeric String: "80" sets progress to 80, while non-numeric
                // text throws NumberFormatException.
                rpro.progress = (action.data as String).toInt()
            if("array"==action.action) {
                // Reads the array at fixed positions: pp is 0, c1 is 1, ro is 2 and c2 is 3. Any
                // other identifier leaves progress unchanged.
                when (identifier) {
                    "pp_filter_life" -> rpro.progress = (action.data as Array<String>)[0].toInt()
                    "c1_filter_life" -> rpro.progress = (action.data as Array<String>)[1].toInt()
                    "ro_filter_life" -> rpro.progress = (action.data as Array<String>)[2].toInt()
                    "c2_filter_life" -> rpro.progress = (action.data as Array<String>)[3].toInt()
                }

            }

        })
    }

    companion object {
        fun newInstance(
                identifier: String,
                filterTip: String,
                filterName: String
        ): FilterFragment {
            val args = Bundle().apply {
                putString("identifier", identifier)
                putString("filterTip", filterTip)
                putString("filterName", filterName)
            }
            return FilterFragment().apply { arguments = args }
        }

    }

}
