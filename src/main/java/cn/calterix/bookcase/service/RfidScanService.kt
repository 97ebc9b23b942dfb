/*
 * Lets a bound client repeatedly ask one device, named by the product key and device name in the
 * bind intent, to run the "RFIDScanCtrl" service. openIntent builds that intent, and onBind reads
 * both extras before handing out the binder, so startScan only works after binding. On each timer
 * tick, ScanTask launches a coroutine that sends BookScanParams(1, 10, 1) as JSON through
 * AliRepository.roomService.invokeService. The first success shows one tip per task, and any
 * failure shows an error tip and cancels the task. onDestroy stops the timer.
 */
package cn.calterix.bookcase.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import cn.calterix.base.R
import cn.calterix.base.data.model.bookcase.BookScanParams
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @desction：扫描rfid下发指令
 */
class RfidScanService : Service() {
    lateinit var productKey: String
    lateinit var deviceName: String
    private var scanBinder = ScanBinder(this)

    companion object {
        fun openIntent(
            context: Context,
            productKey: String,
            deviceName: String
        ): Intent {
            val intent = Intent(context, RfidScanService::class.java)
            intent.putExtra(KEY_PRODUCT_KEY, productKey)
            intent.putExtra(KEY_DEVICE_NAME, deviceName)
            return intent
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // The !! throws if the intent lacks these extras, so bind with the result of openIntent;
        // both lateinit fields must be set here before startScan reads them.
        productKey = intent.getStringExtra(KEY_PRODUCT_KEY)!!
        deviceName = intent.getStringExtra(KEY_DEVICE_NAME)!!
        return scanBinder
    }

    override fun onDestroy() {
        super.onDestroy()
        scanBinder.stopScan()
    }

    inner class ScanBinder(val context: Context) : Binder() {
        private var timer = Timer()
        private var scanTask: ScanTask? = null
        /**
         * The task first runs 300 ms after startScan, then every 10,000 ms.
         */
        private val delay = 10 * 1000L

        fun startScan() {
            // A cancelled Timer or an already scheduled TimerTask can't be scheduled again, so
            // both are replaced; calling startScan twice restarts the scan instead of doubling it.
            timer.cancel()
            scanTask = ScanTask(context, productKey, deviceName)
            timer = Timer()
            timer.schedule(scanTask, 300L, delay)
        }

        fun stopScan() {
            // This does nothing if no scan was started.
            scanTask ?: return
            timer.cancel()
            scanTask = null
        }
    }

    class ScanTask(
        val context: Context,
        val productKey: String,
        val deviceName: String
    ) : TimerTask() {
        private val openTime = 10
        @Volatile
        private var isOpenSuccess = false

        override fun run() {
            // run returns at once, so a slow call can still be pending when the next tick fires.
            GlobalScope.launch {
                invokeScanService(1, openTime, 1)
            }
        }

        private suspend fun invokeScanService(action: Int, openTime: Int, resetLabel: Int) {
            val args = GsonUtils.toJson(
                BookScanParams(
                    action, openTime, resetLabel
                )
            )
            //执行服务
            try {
                val result = AliRepository.roomService.invokeService(productKey, deviceName, "RFIDScanCtrl", args)
                if (result.isOk()) {
                    onSuccess(Resource.success(result.data, result.msg))
                } else {
                    onError(result.msg)
                }
            } catch (e: Exception) {
                onError(e.message)
            }
        }

        private fun onSuccess(success: Resource<InvokeServiceBean>) {
            // The flag belongs to the task, so each startScan shows the success tip again.
            if (!isOpenSuccess) {
                val msg = context.getString(R.string.openScanSuccess)
                SnackbarExtUtils.showTipView(msg)
            }
            isOpenSuccess = true
        }

        private fun onError(error: String?) {
            val msg = context.getString(R.string.openScanFail, error)
            SnackbarExtUtils.showTipView(msg)
            // This stops only this task's future runs; the Timer thread lives on until stopScan or
            // startScan cancels it.
            cancel()
        }
    }
}

/**
 * openIntent and onBind share these extra keys.
 */
const val KEY_PRODUCT_KEY = "productKey"
const val KEY_DEVICE_NAME = "deviceName"
