/*
 * Hosts a day report page and a month report page in tabs over a ViewPager, with a date bar for
 * picking, stepping back or stepping forward a day. The chosen date is kept in the shared
 * SleepSensorModel and shown in the date TextView. Each change posts a "data" action on the model
 * so other code can reload. Subclasses can override fragments() and titles() to supply other
 * pages.
 */
package com.lorrero.app.ui.room.sleep.sleep

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.sp
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.utils.FormatUtils
import com.blankj.utilcode.util.TimeUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.DateDialog
import com.lorrero.app.ui.room.sleep.ReportAdapter
import com.lorrero.app.ui.room.sleep.SleepSensorModel
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

open class SleepReportFg : Fragment(), QMUIBasicTabSegment.TabBuilderUpdater {
    /**
     * Null until onCreateView runs, so every use goes through a safe call.
     */
    var sleepSensorModel: SleepSensorModel? = null

    /**
     * Built on first access in initTabs, which calls fragments() and titles() once; pages and
     * titles pair up by index.
     */
    private val vpAdapter by lazy {
        ReportAdapter(childFragmentManager, fragments(), titles())
    }

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val dateDialog by lazy {
        DateDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Created here so the date is available when onViewCreated fills the date label.
        sleepSensorModel = Vm(SleepSensorModel::class.java)
        return inflater.inflate(R.layout.fg_sleep_report, null)
    }

    open fun fragments(): List<Fragment> {
        return listOf(DayReportFg(), MonthReportFg())
    }

    open fun titles(): List<String> {
        return listOf("日报", "月报")
    }

    /**
     * Listeners are set again on every resume; setOnClickListener replaces the previous one rather
     * than adding another.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.tv_date).apply {
            setOnClickListener {
                // Preselects the dialog with whatever date the label currently shows.
                dateDialog.setSelectedTime(requireView().findViewById<TextView>(R.id.tv_date).text.toString())
                dateDialog.show()
            }
        }
        dateDialog.setListener(object : DateDialog.OnConfirmClickListener {
            override fun onConfirm(year: String, month: String, day: String) {
                sleepSensorModel?.apply {
                    // Joined as year-month-day from the dialog's strings as given, with no padding
                    // added here.
                    val date = "$year-$month-$day"
                    requireView().findViewById<TextView>(R.id.tv_date).text = date
                    this.date = date
                    actionData.postValue(Action("data", date))
                    dateDialog.setSelectedTime(date)
                    dateDialog.dismiss()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_pre).apply {
            setOnClickListener {
                sleepSensorModel?.apply {
                    // Steps one day back with no lower limit.
                    date = FormatUtils.calculateUsDay(date, -1)
                    requireView().findViewById<TextView>(R.id.tv_date).text = date
                    actionData.postValue(Action("data", this@SleepReportFg))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_next).apply {
            setOnClickListener {
                sleepSensorModel?.apply {
                    // Candidate date only; the model keeps the old date unless the check below
                    // passes.
                    val date = FormatUtils.calculateUsDay(date, 1)
                    // Only move forward while the next day is not in the future
                    if (TimeUtils.date2Millis(FormatUtils.string2Date(date)) < System.currentTimeMillis()) {
                        this.date = date
                        requireView().findViewById<TextView>(R.id.tv_date).text = this.date
                        actionData.postValue(Action("data", this@SleepReportFg))
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sleepSensorModel?.apply {
            requireView().findViewById<TextView>(R.id.tv_date).text = date
        }
        initTabs()
    }

    private fun initTabs() {
        // Must run before setupWithViewPager so the tabs it builds pick up the styling from
        // update().
        requireView().findViewById<QMUITabSegment>(R.id.tabs).updateParentTabBuilder(this)

        // The !! throws if the fragment has no context.
        val indicator = CalterixIndicator(
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.shape_indicator
                )
            }!!,
            false,
            false,
            16,
            Color.parseColor("#FFFFFF")
        )
        requireView().findViewById<QMUITabSegment>(R.id.tabs).setIndicator(indicator)
        // Lets a subclass returning a single page show no indicator.
        requireView().findViewById<QMUITabSegment>(R.id.tabs).setHideIndicatorWhenTabCountLessTwo(true)
        requireView().findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(
            R.id.vp), true, true)
        // A limit of 3 keeps both default pages alive when switching tabs.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.vp).adapter = vpAdapter
    }

    override fun update(builder: QMUITabBuilder) {
        // Both text sizes are 16sp, so the selected tab does not resize. Colours are ARGB with the
        // same RGB: the unselected colour has 0x80 alpha and the selected colour is fully opaque.
        builder.setTextSize(16.sp, 16.sp)
            .setColor(Color.parseColor("#801D202F"), Color.parseColor("#FF1D202F"))
            .setDynamicChangeIconColor(false)
    }

}
