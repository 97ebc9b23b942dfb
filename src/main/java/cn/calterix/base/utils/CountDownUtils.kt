/*
 * Counts down once a second on a Timer thread and reports each new count on the main handler's
 * thread through OnCountDownChanged. start, stop and dispose share the timer and the isRunning
 * flag. The tick task stops the timer itself once the count reaches zero.
 */
package cn.calterix.base.utils

import android.os.Handler

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class CountDownUtils(
    mainHandler: Handler,
    var onCountDownChanged: OnCountDownChanged? = null,
    val maxCount: Long = 60
) {
    private var timer: Timer? = null

    @Volatile
    private var isRunning: Boolean = false

    @Volatile
    private var currCount: Long = maxCount

    /**
     * Held weakly: once the handler is gone, ticks still run but no callback is posted.
     */
    private val mainHandlerRef: WeakReference<Handler> = WeakReference(mainHandler)



    fun start() {
        if (isRunning) {
            return
        }

        currCount = maxCount
        stop()
        timer = Timer()
        // The first tick comes after one second, so with maxCount 60 the listener sees 59, 58 … 0
        // over 60 seconds.
        timer?.schedule(CountDownTask(), 1000, 1000)
        isRunning = true
    }

    fun stop() {
        timer?.cancel()
        timer = null
        isRunning = false
    }

    fun dispose() {
        stop()
        onCountDownChanged = null
    }


    inner class CountDownTask : TimerTask() {
        override fun run() {
            currCount--
            mainHandlerRef.get()?.post {
                onCountDownChanged?.onCountDown(currCount.toInt())
            }
            if (currCount <= 0) {
                stop()
            }
        }
    }

    interface OnCountDownChanged {
        fun onCountDown(count: Int)
    }
}
