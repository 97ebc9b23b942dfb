/*
 * A dialog fragment that shows one of three device warnings, each with its own title, image and
 * message. The warning kind goes in the type property, which newInstance fills in; initView reads
 * it to choose the texts, and the confirm button only closes the dialog.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import cn.calterix.base.ui.BaseDialogFg

import com.lorrero.app.R

/**
 * The layout id is a constructor argument that getRootId returns; it defaults to the warning
 * layout whose ids the code below looks up.
 */
class VentilationWarningFragment(private val rootId: Int = R.layout.fragment_ventilation_warning) :
    BaseDialogFg() {
    var type: WarningType? = null

    override fun getRootId(): Int {
        return rootId
    }

    override fun initView(view: View) {
        super.initView(view)
        // If type is null, no branch runs and the layout's own texts and image stay.
        type?.let { warning ->
            when (warning) {
                // Each branch writes the same three views, so a new WarningType needs its own
                // branch here.
                WarningType.FILTER_REPLACE -> {
                    requireView().findViewById<TextView>(R.id.tv_warning_title).text = "滤网更换"
                    // The image is set as the view's background, not as its source drawable.
                    requireView().findViewById<ImageView>(R.id.iv_warning_img).background =
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_icon_strainer_golden,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_warning_content).text =
                        "滤网更换中\n请稍等。。。"
                }
                WarningType.AROMA_LOW -> {
                    requireView().findViewById<TextView>(R.id.tv_warning_title).text = "香薰异常"
                    requireView().findViewById<ImageView>(R.id.iv_warning_img).background =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_icon_bottle_golden,null)
                    requireView().findViewById<TextView>(R.id.tv_warning_content).text = "香薰缺液\n请及时更换"
                }
                WarningType.HUM_LOW -> {
                    requireView().findViewById<TextView>(R.id.tv_warning_title).text = "加湿水箱异常"
                    requireView().findViewById<ImageView>(R.id.iv_warning_img).background =
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_icon_waterfull_golden,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_warning_content).text =
                        "加湿水位低\n请及时补充"
                }
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<Button>(R.id.btn_warning_confirm)
            .setOnClickListener({ this.dismiss() })
    }

    companion object {
        /**
         * Sets type right after construction, so it is already in place when initView runs.
         */
        fun newInstance(warning: WarningType): VentilationWarningFragment {
            return VentilationWarningFragment().apply {
                type = warning
            }
        }
    }

    enum class WarningType {
        FILTER_REPLACE,
        AROMA_LOW,
        HUM_LOW
    }
}
