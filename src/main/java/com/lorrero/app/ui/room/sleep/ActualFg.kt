/*
 * Fragment that, when the shared SleepSensorModel posts a "deviceName" action, clears two
 * HeartRateView charts and starts two streams keyed by the model's equalDeviceName. The wave
 * stream hands over two arrays, plotted on heart_rate and breathe_rate. The cluster stream hands
 * over one record whose seven fields fill TextViews. Each callback posts its UI work through
 * lifecycleScope.launchWhenResumed, so views are touched only while the fragment is resumed. Jobs
 * kept from an earlier start are cancelled before a restart, and both stream objects are cancelled
 * in onDestroy.
 */
package com.lorrero.app.ui.room.sleep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.ext.Vm
import cn.calterix.base.widget.HeartRateView
import cn.calterix.mobile.ndk.cluster.YuiCareBCGcluster
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.demo.ndk.waveform.YuiCareBCGwave
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import android.widget.TextView

class ActualFg:Fragment() {
    /**
     * Null until onCreateView assigns it, so every use goes through a safe call.
     */
    var sleepSensorModel: SleepSensorModel?=null
    var yuiCareBCGcluster: YuiCareBCGcluster = YuiCareBCGcluster()
    var yuiCareBCGwave: YuiCareBCGwave = YuiCareBCGwave()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sleepSensorModel = this.Vm(SleepSensorModel::class.java)
        return inflater.inflate(R.layout.fg_actual,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer is dropped along with the view; actions
        // other than "deviceName" do nothing.
        sleepSensorModel?.actionData?.observe(viewLifecycleOwner){
            if(it.action == "deviceName") {
                LogUtils.d("ActualFg","onViewCreated: ")
                requireView().findViewById<HeartRateView>(R.id.heart_rate).reset()
                requireView().findViewById<HeartRateView>(R.id.breathe_rate).reset()
                // Any throwable from lauchTop is swallowed, which leaves the freshly reset, empty
                // charts on screen.
                try {
                    lauchTop()
                } catch ( throwable: Throwable) {
                    // a failure while starting the streams is ignored
                }
            }
        }

    }

    /**
     * Handles from the latest lauchTop call; they are set from inside the async blocks, not at the
     * moment lauchTop returns.
     */
    var job1: Job? = null
    var job2: Job? = null
    fun lauchTop()
    {
        // Without a model or an equalDeviceName, nothing is started and the old jobs are left
        // running.
        var title = sleepSensorModel?.equalDeviceName ?: return
        job1?.cancel()
        job2?.cancel()
        GlobalScope.async {
            job1 = yuiCareBCGwave.launchData(title)
            { BCGarray_f, RESarray_f ->
                lifecycleScope.launchWhenResumed {
                    // The scale is set again on every batch, before the new points are appended.
                    requireView().findViewById<HeartRateView>(R.id.heart_rate).setScale(16f)
                    requireView().findViewById<HeartRateView>(R.id.heart_rate)
                        .addList(BCGarray_f)
                    requireView().findViewById<HeartRateView>(R.id.breathe_rate).setScale(64f)
                    requireView().findViewById<HeartRateView>(R.id.breathe_rate).addList(RESarray_f)
                }

            }
        }

        GlobalScope.async {
            job2 = yuiCareBCGcluster.lauchData(title) { it ->
                lifecycleScope.launchWhenResumed {
                    requireView().findViewById<TextView>(R.id.tv_cl1_rate).text = it.HRinstant
                        .toString()
                    requireView().findViewById<TextView>(R.id.tv_cl1_avg_rate).text =
                        it.HRaverage.toString()
                    requireView().findViewById<TextView>(R.id.tv_cl2_rate).text =
                        it.RRinstant.toString()
                    requireView().findViewById<TextView>(R.id.tv_cl2_avg_rate).text =
                        it.RRaverage.toString()
                    requireView().findViewById<TextView>(R.id.tv_cl3_minute).text =
                        it.BDMin1Min.toString()
                    requireView().findViewById<TextView>(R.id.tv_cl3_ten).text =
                        it.BDMin10Min.toString()
                    requireView().findViewById<TextView>(R.id.tv_cl3_times).text =
                        it.BDMtotal.toString()
                }
            }
        }
    }

    /**
     * Both stream objects are cancelled only when the fragment is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        yuiCareBCGcluster.cancel()
        yuiCareBCGwave.cancel()
    }
}
