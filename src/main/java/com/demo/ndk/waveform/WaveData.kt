/*
 * Binds a device to the waveform handler, then polls it on the IO dispatcher, converting two
 * 360-sample short buffers into float arrays for the registered listener. Every poll runs under
 * one Job, so onDestroy stops the loop and frees the handler only after that job ends.
 */
package com.demo.ndk.waveform

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class WaveData: CoroutineScope {
    val BCGarray by lazy {
        ShortArray(360)
    }
    val RESarray by lazy {
        ShortArray(360)
    }

    var waveform = YuiCareBCGwaveformHandler()
    var job: Job = Job()
    /**
     * Init runs once at construction; if it returns false, the loop still wakes every 3 seconds
     * but never reads.
     */
    var isInit = waveform.Init()
    var listener: ((String, FloatArray, FloatArray)->Unit)? = null
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    fun bindUser(deviceName: String) {
        waveform.setUserInform(deviceName.toCharArray(), 0,
            "YOUR_LICENSE_KEY".toCharArray(), 0)
        // Poll the native handler for new waveform data every 3 seconds
        launch {
            while (true){
                if (isInit) {
                    waveform.lanuchSocket()
                    if (waveform.getUserInform(BCGarray, RESarray)) {
                        // New float arrays each round let a listener keep them while the shared
                        // short buffers are overwritten.
                        val ResultBCG = FloatArray(360){
                            0f
                        }
                        val ResultRES = FloatArray(360){
                            0f
                        }
                        for (i in 0..359) {
                            ResultBCG[i] = BCGarray[i].toFloat()
                            ResultRES[i] = RESarray[i].toFloat()
                        }
                        listener?.invoke(deviceName, ResultBCG, ResultRES)
                    } else {
                        Log.d("Errror Infor. $deviceName", String(waveform.getErrorInfor()))
                    }
                }
                delay(3000)
            }

        }
    }

    fun setOnListener(listener: ((String, FloatArray, FloatArray)->Unit)?) {
        this.listener = listener
    }

    fun onDestroy() {
        job.cancel()
        // Destroy waits for job completion, so a running read finishes before the handler is
        // released.
        job.invokeOnCompletion { waveform.Destroy() }
    }


}
