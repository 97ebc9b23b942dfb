/*
 * Runs voice talkback for one device at a time. start records the talk capability, resets the
 * retry count and, when the serial number changes, builds a new EZPlayer through initStart before
 * calling startVoiceTalk. Results come back through the Handler from getPlayerHandler, which posts
 * "event_ez_talk" true or false on BusUtils and retries failed starts. mSerialNo identifies the
 * current player, so clearing it after a failed build forces a rebuild on the next start.
 */
package com.dranovex.ez.weight

import android.os.Handler

import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.dranovex.ez.support.LanManager
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

class EzTalkPlayer {
    private var ezPlayer: EZPlayer? = null
    /**
     * Restarts after message 114, reset to 0 by each start; the attempt made at retry 2 is the
     * last.
     */
    private var retry = 0
    private lateinit var tag:String
    /**
     * Starts empty, so the first start with a non-empty serial always builds a player.
     */
    var mSerialNo = ""
    var mPwd = ""
    var mChannel = 1
    /**
     * Read by the handler when message 113 arrives.
     */
    private var support = EZConstants.EZTalkbackCapability.EZTalkbackNoSupport

    /**
     * Any earlier player is released first. If creation throws, the error is logged and talk is
     * reported as failed, so the next start builds a new player.
     */
    private fun initStart(serialNo:String,code:String,channel:Int){
        tag = "EzTalkPlayer_$serialNo"
        ezPlayer?.release()
        ezPlayer = null
        mSerialNo = serialNo
        mPwd = code
        mChannel = channel
        try {
            // Devices found in LanManager's map are opened with createPlayerWithUserId; all others
            // go through createPlayer.
            ezPlayer = if (LanManager.getLanDevices()[serialNo] == null){
                EZOpenSDK.getInstance().createPlayer(serialNo, channel)
            }else{
                val deviceInfo = LanManager.getLanDevices()[serialNo]
                if (deviceInfo!=null){
                    EZOpenSDK.getInstance().createPlayerWithUserId(deviceInfo,channel,1)
                }else{
                    null
                }
            }
            // Handler and verify code are set here, before start calls startVoiceTalk.
            ezPlayer?.setHandler(getPlayerHandler())//设置播放回调
            ezPlayer?.setPlayVerifyCode(code)
        }catch (e:Exception){
            LogUtils.eTag(tag,e.toString())
            ezPlayer?.release()
            ezPlayer = null
            mSerialNo = ""
            BusUtils.post("event_ez_talk",false)
        }
    }

    fun start(serialNo:String,code:String,supportTalk:EZConstants.EZTalkbackCapability, channel: Int = 1){
        support = supportTalk
        retry = 0
        // A matching serial reuses the existing player with its earlier code and channel.
        if (serialNo != mSerialNo){
            ezPlayer?.release()
            initStart(serialNo,code,channel)
            // If initStart failed, ezPlayer is null and nothing starts; the failure event was
            // already posted.
            ezPlayer?.startVoiceTalk()
        }else{
            ezPlayer?.startVoiceTalk()
        }
    }

    fun stop(){
        // The player is kept, so a later start with the same serial reuses it.
        ezPlayer?.stopVoiceTalk()
    }


    private fun getPlayerHandler():Handler{
        // Handler(Callback) binds to the calling thread's Looper, so the first start must run on a
        // thread with one.
        return Handler(Handler.Callback { msg ->
            val obj = msg.obj
            LogUtils.iTag(tag,StringBuilder().append("handleMessage:").append(msg.what).append('\n').append(obj?.toString()).toString())
            when(msg.what){
                // 对讲开启成功
                113->{
                    if(support == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex){
                        ezPlayer?.setVoiceTalkStatus(true)
                    }
                    BusUtils.post("event_ez_talk",true)
                }
                // 对讲开启失败，最多重试两次
                114->{
                   // Trace: the first failure moves retry from 0 to 1 and the second from 1 to 2,
                   // each retrying; the third failure posts false and shows a tip.
                   if (retry == 2){
                       BusUtils.post("event_ez_talk",false)
                       if (obj is ErrorInfo){
                           SnackbarExtUtils.showTipView("开启对讲失败:${obj.description}")
                       }else{
                           SnackbarExtUtils.showTipView("开启对讲失败:设备状态异常")
                       }
                   }else{
                       retry++
                       ezPlayer?.startVoiceTalk()
                   }
                }
                // 对讲已停止
                115->{
                    BusUtils.post("event_ez_talk",false)
                }
                else->{
                    (obj as? ErrorInfo)?.apply {
                        // For any other message, only an ErrorInfo with a non-null sulution is
                        // shown to the user.
                        if (sulution != null){
                            SnackbarExtUtils.showTipView(sulution)
                        }
                    }
                }
            }
            // Returning true marks the message as handled.
            true
        })
    }
}
