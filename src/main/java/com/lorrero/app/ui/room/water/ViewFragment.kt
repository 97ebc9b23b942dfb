/*
 * Shows one filter's description and its remaining-life progress, chosen by an index argument.
 * Index 0 selects the first texts and values, and any other index selects the second texts.
 * newInstance stores the index, onCreateView obtains the DeviceModel, and onViewCreated fills the
 * texts and observes the model's actionData while the view lives. Each update is matched by action
 * name and index. For a "pair" update, the index picks which half drives the progress bar.
 */
package com.lorrero.app.ui.room.water

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.ext.Vm
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.RoundProgressBar

class ViewFragment : Fragment() {
    var mModel: DeviceModel? = null

    companion object {
        /**
         * Keeping the index in arguments lets it survive fragment recreation, unlike a constructor
         * parameter.
         */
        fun newInstance(index: Int): ViewFragment {
            val args = Bundle().apply {
                putInt("index", index)
            }
            return ViewFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mModel is assigned here so that it is ready before onViewCreated subscribes to it.
        mModel = Vm(DeviceModel::class.java)
        // Inflating with a null root means the layout's own root layout_ attributes are not
        // applied.
        return inflater.inflate(R.layout.frgament_filter_element, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are absent, the index becomes 0 and the first filter's
        // content is shown.
        val index = arguments?.getInt("index") ?: 0
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.text = if (index == 0)
            "RO滤芯，有效去除水中的重金属离子、农药、细菌、病毒、有机物等对人体有害物质" else
            "3in1滤芯即PP棉、前置活性炭、后置活性炭的复合滤芯，可有效去除水中铁锈、泥沙、悬浮物、胶体等大颗泣物质，同时吸附水中余氯、异色、异味及部分有机物；改善出水口感，出水更甘甜"
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = if (index == 0) "RO滤芯" else "3in1滤芯"
        val rpro = view.findViewById<RoundProgressBar>(R.id.rprogress)
        // Using viewLifecycleOwner stops delivery once the view is destroyed, so rpro is never
        // updated after that.
        mModel?.actionData?.observe(viewLifecycleOwner, Observer {
            if (it.action == "ROFilterLife" && index == 0) {
                // The payload must be a numeric String. Any other type throws ClassCastException,
                // and non-numeric text throws NumberFormatException.
                rpro.progress = (it.data as String).toInt()
            }else if (it.action == "sh1FilterLife" && index == 1) {
                rpro.progress = (it.data as String).toInt()
            } else if (it.action == "pair") {
                @Suppress("UNCHECKED_CAST")
                val pair = it.data as Pair<String, String>
                // Indices other than 0 and 1 ignore pair updates.
                when (index) {
                    0 -> {
                        rpro.progress = pair.first.toInt()
                    }

                    1 -> {
                        rpro.progress = pair.second.toInt()
                    }
                }
            }
        })

    }
}
