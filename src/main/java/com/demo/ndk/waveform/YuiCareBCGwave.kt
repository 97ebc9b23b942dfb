/*
 * Runs a repeating coroutine on the IO dispatcher that sets up a native waveform handler with a
 * MAC address. Every three seconds it starts the handler's socket, polls two 360-sample short
 * buffers, widens them to float arrays and passes them to the callback. The native object is
 * destroyed when the job ends.
 */
package com.demo.ndk.waveform

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failing launch from cancelling the scope's other jobs.
 */
class YuiCareBCGwave : CoroutineScope by CoroutineScope(
    Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { c, e ->
        // Exceptions from launched jobs are ignored.
    }
) {

    // Cancelling the returned Job interrupts the loop at its delay, and the finally block then
    // calls Destroy.
    fun launchData(MACaddress: String, block: (FloatArray, FloatArray) -> Unit): Job {
        return launch {
            val bcgHandler = YuiCareBCGwaveformHandler()
            val sInfoX = ShortArray(360)
            val sInfoY = ShortArray(360)
            val mInitId = bcgHandler.Init()

            if (mInitId) {
                bcgHandler.setUserInform(
                    MACaddress.toCharArray(),
                    0,
                    "YOUR_LICENSE_KEY".toCharArray(),
                    0
                )
            }

            try {
                while (true){
                    if (mInitId) bcgHandler.lanuchSocket()
                    if (mInitId && bcgHandler.getUserInform(sInfoX, sInfoY)) {
                        // New arrays are made for each poll, so the callback can keep them after
                        // sInfoX and sInfoY are overwritten by the next poll.
                        val bcgSrcX = FloatArray(360)
                        val bcgSrcY = FloatArray(360)
                        for (i in 0 until 360) {
                            bcgSrcX[i] = sInfoX[i].toFloat()
                            bcgSrcY[i] = sInfoY[i].toFloat()
                        }
                        block(bcgSrcX, bcgSrcY)
                    }

                    delay(3000)
                }
            } finally {
                bcgHandler.Destroy()
            }
        }
    }

}
