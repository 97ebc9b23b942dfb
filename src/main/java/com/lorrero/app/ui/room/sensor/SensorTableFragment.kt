/*
 * Shows one sensor's history chart, day or month as chosen by the index argument, with an optional
 * note below it, inside a ConstraintLayout built in code. Every iChart call is forwarded to a
 * private SensorChart, whose view is created in onCreateView. After that, the fragment observes
 * actionData on a shared view model. Data actions that match its index go to setData or
 * setDataList, and a "unit" action configures the chart. Build it through newInstance so the
 * arguments that the lazy properties read are present.
 */
package com.lorrero.app.ui.room.sensor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.SensorHistoryPm25Item
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.constraintLayoutParams
import cn.calterix.base.ext.getDp

@SuppressLint("SetTextI18n")
class SensorTableFragment : Fragment(), iChart {
    /**
     * The one chart that receives every forwarded call, so its view and all later data reach the
     * same object.
     */
    private val sensorChart = SensorChart()

    /**
     * Defaults to 0 when the key is missing, and is null when there are no arguments. Only 0 (day)
     * and 1 (month) receive chart data.
     */
    val   index      by lazy { arguments?.getInt("index",0) }
    val   identifier by lazy { arguments?.getString("identifier") }
    val   productName by lazy { arguments?.getString("productName") }
    val   prefix      by lazy { arguments?.getString("prefix") }

    companion object {
        /**
         * Stores the values in the arguments Bundle that the lazy properties read. productName may
         * be null.
         */
        fun newInstance(index: Int, identifier: String, productName: String?, prefix: String): SensorTableFragment {
            val args = Bundle()
            args.putInt("index", index)
            args.putString("identifier", identifier)
            args.putString("productName", productName)
            args.putString("prefix", prefix)
            val fragment = SensorTableFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This fixed id lets the note constrain its top to the chart's bottom.
     */
    val clId = 1000001

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val constraintLayout = ConstraintLayout(requireContext()).apply {
            clipChildren = false
            clipToPadding = false
            productView(requireContext())
                .apply { id = clId }
                .run(::addView)
            // Only WindDirection starts with a note, which explains the degree bearings. Every
            // other identifier gets an empty note.
            var tips = when (identifier) {
                "WindDirection" -> "注释：图标中的0°代表正北朝向，90°代表正东朝向，以此类推"
                else -> ""
            }
            // For this product with PM25, the note is replaced by one saying that PM2.5 decides
            // environment quality.
            if(productName == "KCGL-0101" && identifier == "PM25") {
                tips = "提示：环境质量以PM2.5的值为准"
            }
            // The note view is added even when its text is empty.
            TextView(context).apply {
                this.text = tips
                this.textSize = 12f
                this.setTextColor(0xFF999999.toInt())
                // placed below the chart view
                layoutParams = constraintLayoutParams(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    leftM = getDp(16),
                    topM = getDp(12),
                    rightM = getDp(16),
                    left2L = ConstraintLayout.LayoutParams.PARENT_ID,
                    top2B = clId,
                    right2R = ConstraintLayout.LayoutParams.PARENT_ID
                )
            }.also(::addView)
        }
        return constraintLayout
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If this chain yields null, no observer is registered and the chart gets no data.
        val sharedVM = Vm(BasicViewModel ::class.java)
        sharedVM?.actionData?.observe(viewLifecycleOwner, object : Observer<Action> {
            override fun onChanged(a: Action) {
                // Passes 时 as the unit. A plain value list goes to setData and a
                // SensorHistoryPm25Item list goes to setDataList.
                if (index == 0) { // 日图表数据
                    when (a.action) {
                        "dayArray" -> { setData("时", a.data as ArrayList<Double>) }
                        "dayArrayBean" -> { setDataList("时", a.data as ArrayList<SensorHistoryPm25Item>) }
                    }
                }
                // Uses the same split for month data, with 日 as the unit.
                if (index == 1) { // 月图表数据
                    when (a.action) {
                        "monthArray" -> { setData("日", a.data as ArrayList<Double>) }
                        "monthArrayBean" -> { setDataList("日", a.data as ArrayList<SensorHistoryPm25Item>) }
                    }
                }
                // Handled for any index. The index becomes the chart type, the payload becomes the
                // table unit, and a missing identifier or prefix becomes an empty string.
                if (a.action == "unit") {
                    onViewCreated(view, index ?: 0, a.data as String, identifier ?: "", prefix ?: "")
                }
            }
        })
    }

    /**
     * This iChart overload is separate from the lifecycle callback and is reached only through the
     * unit action.
     */
    override fun onViewCreated(view: View, type: Int, tableUnit: String, identifier: String, prefix: String) {
        sensorChart.onViewCreated(view, type, tableUnit, identifier, prefix)
    }

    /**
     * Called from onCreateView, so the chart view exists before the observer is registered.
     */
    override fun productView(context: Context): View {
        return sensorChart.productView(context)
    }

    override fun setData(unit: String, floatArray: List<Double>) {
        sensorChart.setData(unit, floatArray)
    }

    override fun setDataList(unit: String, floatArray: List<SensorHistoryPm25Item>) {
        sensorChart.setDataList(unit, floatArray)
    }
    
}
