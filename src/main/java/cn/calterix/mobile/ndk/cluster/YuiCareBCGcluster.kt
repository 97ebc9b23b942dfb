package cn.calterix.mobile.ndk.cluster

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The handler logs every exception, and SupervisorJob keeps one failed job from cancelling the
 * others; a failed session's Job completes with the exception as its cause.
 */
class YuiCareBCGcluster : CoroutineScope by CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, e -> Log.e("YuiCareBCGcluster", "data session failed", e) }) {

    fun lauchData(MACaddress:String,block: (VitalSignUnit) -> Unit) = launch {
        val channel:Int = 0 //通道为０，代表仅仅传输一路数据
        val kHandler = YuiCareBCGclusterVitalSignsHandler()

        val vitalSign:IntArray = IntArray(33)
        var result:Boolean=false
        result = kHandler.Init()
        kHandler.insetUser(MACaddress,channel,"YOUR_CLUSTER_KEY",0)

        try {
            // threadStart may trap its caller, so it runs in its own IO coroutine, one second after
            // the user is inserted.
            async { delay(1_000); kHandler.threadStart() }

            delay(4_000)

            // Polls every 4 s until the scope is cancelled. If Init failed, it keeps looping but never
            // calls block.
            while (true) {
                if (result) {
                    kHandler.getUserHashMap()
                    if (kHandler.getUserVitalSigns(MACaddress, channel, vitalSign)) {
                        block(VitalSignUnit.build(vitalSign))
                    }
                }
                delay(4_000)
            }
        } finally {
            // Releases the handler's resources and ends its thread.
            kHandler.Destory()
        }
    }
}
