/*
 * Sets up the Umeng push SDK in two steps. preInit takes the release key when type is 0 and the
 * test key otherwise. initUmeng runs the full init and device registration on a background
 * coroutine once the privacy flag in the "app_settings" preferences reads true. A successful
 * registration stores the device token in Const.UM and posts a bus event. Pushed messages go to
 * MessageHandler and notification clicks go to UMessageHandler.
 */
package cn.calterix.base.push

import android.app.Application
import android.content.Context
import cn.calterix.base.global.Const
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PushHelper {

    /**
     * Meant to run before initUmeng. SDK logging is switched on for both key choices.
     */
    fun preInit(context: Application, type: Int) {
        UMConfigure.preInit(context, if (type == 0) RELEASE_APP_KEY else TEST_APP_KEY, CHANNEL)
        UMConfigure.setLogEnabled(true)
    }

    fun pushAgent(context: Context): PushAgent {
        return PushAgent.getInstance(context)
    }

    fun initUmeng(context: Context, type: Int) {
        // commit writes synchronously, so the read on the next line sees the stored value.
        setAgreePrivacyAgreement(context, true)
        if (hasAgreePrivacyAgreement(context)) {
            // made here, on the main thread: its LiveData are given values when it is made
            val messageHandler = MessageHandler
            // Init and registration run on Dispatchers.Default, off the calling thread. type picks
            // the key and secret the same way as in preInit.
            GlobalScope.launch(Dispatchers.Default) {
                UMConfigure.init(
                    context,
                    if (type == 0) RELEASE_APP_KEY else TEST_APP_KEY,
                    CHANNEL,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    if (type == 0) RELEASE_MESSAGE_SECRET else TEST_MESSAGE_SECRET
                )
                pushAgent(context).also { u ->
                    u.displayNotificationNumber = 0
                    // Pushed messages (device alarms, attributes, firmware updates) go to MessageHandler.
                    u.messageHandler = messageHandler
                    u.notificationClickHandler = UMessageHandler
                    // Both handlers are assigned before register is called.
                    u.register(object : UPushRegisterCallback {

                        override fun onSuccess(deviceToken: String) {
                            LogUtils.d("PushHelper", "onSuccess: $deviceToken")
                            Const.UM.deviceToken = deviceToken
                            // The token is stored before the event is posted, so handlers of that
                            // tag can read it.
                            BusUtils.post("event_um_set_alias")
                        }

                        // Failure is only logged, and nothing here retries registration.
                        override fun onFailure(p0: String, p1: String) {
                            LogUtils.d("PushHelper", "onFailure: $p0,$p1")
                        }

                    })
                }
            }
        }
    }

    fun hasAgreePrivacyAgreement(context: Context): Boolean = context
        .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        .getBoolean("agreement_accepted", false)

    fun setAgreePrivacyAgreement(context: Context, value: Boolean) {
        context
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("agreement_accepted", value)
            .commit()
    }
}
