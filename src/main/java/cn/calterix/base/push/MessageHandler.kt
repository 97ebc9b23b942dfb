/*
 * Receives Umeng push callbacks, decodes each message's custom JSON as a PushBean, and routes it
 * by its type string. Alarm and property payloads are decoded again from params and published
 * through two LiveData holders that other code observes. Firmware-update pushes instead raise a
 * bus event. Custom and notification messages go through the same routing. Clicks on a
 * notification open a fixed home screen only in one specific app package.
 */
package cn.calterix.base.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

object MessageHandler : UmengMessageHandler() {
    /**
     * Both holders start with a default instance, so an observer that attaches before any push
     * still receives a non-null value.
     */
    val attrPush: MutableLiveData<AttrPush> = MutableLiveData<AttrPush>().apply { value = AttrPush() }
    val alarmPush: MutableLiveData<AlarmPush> = MutableLiveData<AlarmPush>().apply { value = AlarmPush() }

    /**
     * The when takes the first branch whose substring is found, so a type containing both
     * "aliIot.event" and "aliIot.property" is treated as an alarm. postValue may run off the main
     * thread. If several posts arrive before dispatch, observers see only the last one.
     */
    override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
        super.dealWithCustomMessage(context, msg)
        msg?.let {
            val data = GsonUtils.fromJson(it.custom, PushBean::class.java)
            data?.let {
                val params = data.params//参数
                val type = data.type//类型
                when {
                    type.contains("aliIot.event") -> GsonUtils.fromJson(params, AlarmPush::class.java).apply {
                        alarmPush.postValue(this)
                    }
                    type.contains("aliIot.property") -> GsonUtils.fromJson(params, AttrPush::class.java).apply {
                        attrPush.postValue(this)
                    }
                    type.contains("ys.alarm") -> {

                    }
                    // Tells bus subscribers of "Refresh_RedPoint" to refresh, passing true.
                    type.contains("aliIot.deviceFirmwareUpdate") -> {
                        BusUtils.post("Refresh_RedPoint", true)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Notification messages run the same routing as custom messages, after the superclass
     * handling.
     */
    override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        super.dealWithNotificationMessage(context, msg)
        msg?.let {
            val data = GsonUtils.fromJson(it.custom, PushBean::class.java)
            data?.let {
                val params = data.params//参数
                val type = data.type//类型
                when {
                    type.contains("aliIot.event") -> GsonUtils.fromJson(params, AlarmPush::class.java).apply {
                        alarmPush.postValue(this)
                    }
                    type.contains("aliIot.property") -> GsonUtils.fromJson(params, AttrPush::class.java).apply {
                        attrPush.postValue(this)
                    }
                    type.contains("ys.alarm") -> {

                    }
                    type.contains("aliIot.deviceFirmwareUpdate") -> {
                        BusUtils.post("Refresh_RedPoint", true)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Only when the context's package matches does the click open HomeAct, which is loaded by name
     * and throws ClassNotFoundException if it is absent. NEW_TASK is needed to start an activity
     * from a non-activity context. ONE_SHOT lets the intent fire once. Any other package gets
     * Umeng's default intent.
     */
    override fun getClickPendingIntent(context: Context?, msg: UMessage?): PendingIntent {
        return if ("com.lorrero.app" == context?.packageName) {
            val intent = Intent(context, Class.forName("com.lorrero.app.ui.home.HomeAct"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        } else {
            super.getClickPendingIntent(context, msg)
        }
    }
}
