/*
 * Wraps an EZOpenSDK EZPlayer in a ConstraintLayout that plays either live video or a recorded
 * file onto a SurfaceView, with overlays for loading state, sound, talkback, PTZ and video
 * quality. start(serialNo, code, recordFile, channel) calls initStart, which releases any previous
 * player and builds a new one. The new player gets the current surface holder and a Handler whose
 * messages drive toStartLoading, toStartSuccess, toStartFail, toStopSuccess and toEndRecord. These
 * update playBackStatus, and the no-argument start() and stop(), the history button and the
 * surface callbacks read it together with playType. Device queries and PTZ commands run on
 * background threads or GlobalScope, and their view changes go back to the main thread through
 * withContext or post.
 */
package com.dranovex.ez.weight

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.dranovex.ez.R
import com.dranovex.ez.support.EZErrorCode
import com.dranovex.ez.support.LanManager
import com.dranovex.ez.utils.EZUtils
import com.dranovex.ez.weight.loading.LoadingView
import com.videogo.errorlayer.ErrorInfo
import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.bean.EZCameraInfo
import com.videogo.openapi.bean.EZDeviceInfo
import com.videogo.openapi.bean.EZDeviceRecordFile

import java.util.Random

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 萤石播放view
 */
open class EzPlayerView : ConstraintLayout {
    /**
     * All six states share the single playBackStatus field: the PLAY_BACK values are for recorded
     * playback and the PLAY_REAL values are for live play.
     */
    companion object {
        const val PLAY_BACK_UNSTART = 0
        const val PLAY_BACK_PLAYING = 1
        const val PLAY_BACK_PAUSE = 2
        const val PLAY_BACK_FINISH = 3
        const val PLAY_REAL_PAUSE = 5
        const val PLAY_REAL_PLAYING = 4
    }

    /**
     * Camera list from the last successful refreshEzDeviceInfo, read by amplify and reduce to pick
     * a channel.
     */
    var camerInfos: List<EZCameraInfo>? = null
    protected var ezPlayer: EZPlayer? = null
    /**
     * The user's chosen sound state. Talkback mutes the player without changing this flag, so the
     * sound can be restored when talkback closes.
     */
    protected var isOpenSound: Boolean = false
    /**
     * 0 means live play and 1 means playback of file. It is set in start(serialNo, ...) and
     * selects the branch in start() and stop().
     */
    protected var playType = 0
    private lateinit var surface: SurfaceView
    /**
     * Kept even when no player exists, so initStart can attach the current holder to a newly
     * created player.
     */
    private var surfaceHolder: SurfaceHolder? = null
    protected var playBackStatus = PLAY_BACK_UNSTART
    /**
     * A non-null value marks playback mode, which blocks talkback and hides PTZ.
     */
    protected var file: EZDeviceRecordFile? = null
    protected var logTag = ""
    /**
     * Keeps this half-duplex default until refreshEzDeviceInfo replaces it with the device's
     * value.
     */
    var talkCapability: EZConstants.EZTalkbackCapability =
        EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex
    var videoLevel: EZConstants.EZVideoLevel =
        EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
    protected var ezTalk = EzTalkPlayer()
    var isSupportZoom: Boolean = false // 是否支持放大缩小
    var isSupportPTZ: Boolean = false // 是否支持全向控制功能
    var isShowPTZ = false
    /**
     * The direction code currently held by ptz(action), or -1 when none is active.
     */
    private var lastPtzCommand = -1
    protected var mSerialNo = ""
    protected var mPwd = ""
    protected var mChannel: Int = 1

    /**
     * Both constructors end here, so every instance inflates its layout and wires its listeners at
     * construction time.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }
    constructor(context: Context) : this(context,null)

    /**
     * An override must inflate a layout with every id that init and the other methods look up, or
     * findViewById will fail on them.
     */
    open fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.ez_player_view,
            this
        )
    }

    private fun init(context: Context) {
        inflateLayout(context)
        setupSurfaceHolder()
        setupHistoryClick()
        // Tapping the status text or the refresh icon retries through start(). While loading,
        // toStartLoading disables the status text.
        findViewById<TextView>(R.id.tvStatus).setOnClickListener(OnClickListener { start() })
        findViewById<ImageView>(R.id.imgRefresh).setOnClickListener { start() }

        findViewById<ImageView>(R.id.imgPTZUp).setOnTouchListener(
            PTZTouchListener(EZConstants.EZPTZCommand.EZPTZCommandUp)
        )
        findViewById<ImageView>(R.id.imgPTZDown).setOnTouchListener(
            PTZTouchListener(EZConstants.EZPTZCommand.EZPTZCommandDown)
        )
        findViewById<ImageView>(R.id.imgPTZLeft).setOnTouchListener(
            PTZTouchListener(EZConstants.EZPTZCommand.EZPTZCommandLeft)
        )
        findViewById<ImageView>(R.id.imgPTZRight).setOnTouchListener(
            PTZTouchListener(EZConstants.EZPTZCommand.EZPTZCommandRight)
        )
    }

    /**
     * Calls setPTZVisibility right away, passing whether live play is active (file == null).
     */
    fun setIsShowPTZ(isShow: Boolean){
        this.isShowPTZ = isShow
        setPTZVisibility(file == null)
    }

    /**
     * With isChangeState false, only the audio and its icon change and isOpenSound keeps its
     * value. updateTalk uses this to mute and later restore sound.
     */
    open fun updateSound(isOpen: Boolean, isChangeState: Boolean = true) {
        if (isOpen) {
            ezPlayer?.openSound()
            findViewById<ImageView>(R.id.imgEzVoice).setImageResource(R.drawable.ez_icon_videoplayer_musicon_white)
        } else {
            ezPlayer?.closeSound()
            findViewById<ImageView>(R.id.imgEzVoice).setImageResource(R.drawable.ez_icon_videoplayer_musicoff_white)
        }
        if(isChangeState){
            this.isOpenSound = isOpen
        }
    }

    fun isSupportTalk():Boolean{
        return talkCapability != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport
    }

    fun updateTalk(isOpen: Boolean) {
        // Talkback is ignored during recorded playback.
        if (file != null) {//回放中不能操作对讲
            return
        }
        if (isOpen) {
            ezTalk.start(mSerialNo, mPwd, talkCapability, mChannel)
            // Mutes playback while talkback runs but keeps isOpenSound, so closing talkback can
            // restore the sound.
            updateSound(false, false)
        } else {
            ezTalk.stop()
            if (this.isOpenSound) {
                updateSound(true, false) // 恢复播放音频
            }
        }
    }

    /**
     * Works as a direction switch. Starting from -1, ptz(2) starts Down. ptz(3) then stops Down
     * and starts Left. ptz(-1) stops Left and starts nothing. A repeated ptz(3) returns at once.
     */
    fun ptz(action: Int) {
        if (action == lastPtzCommand) {
            return
        }
        LogUtils.eTag("617233617", "action:$action,lastPtzCommand:$lastPtzCommand")
        // The previous direction is stopped before the new one starts, so only one PTZ command
        // runs at a time.
        if (lastPtzCommand != -1) {
            LogUtils.eTag("617233617", "stop:$lastPtzCommand")
            ptz(getCommand(lastPtzCommand), false)
        }
        lastPtzCommand = action
        if (action != -1) {
            LogUtils.eTag("617233617", "start:$action")
            ptz(getCommand(lastPtzCommand), true)
        }
    }

    /**
     * 1 is right, 2 down, 3 left, 4 zoom out, 5 zoom in. Any other value, 0 included, falls back
     * to up.
     */
    private fun getCommand(action: Int) = when (action) {
        1 -> EZConstants.EZPTZCommand.EZPTZCommandRight
        2 -> EZConstants.EZPTZCommand.EZPTZCommandDown
        3 -> EZConstants.EZPTZCommand.EZPTZCommandLeft
        4 -> EZConstants.EZPTZCommand.EZPTZCommandZoomOut
        5 -> EZConstants.EZPTZCommand.EZPTZCommandZoomIn
        else -> {
            EZConstants.EZPTZCommand.EZPTZCommandUp
        }
    }

    /**
     * ACTION_DOWN starts the command and ACTION_UP or ACTION_CANCEL stops it. Consuming
     * ACTION_DOWN keeps the rest of the gesture coming to this listener, so the release is seen.
     */
    inner class PTZTouchListener(private val type: EZConstants.EZPTZCommand) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    ptz(this.type, true)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ptz(this.type, false)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Does nothing until a serial number has been set by start(serialNo, ...). Every call runs on
     * its own new thread.
     */
    fun ptz(type: EZConstants.EZPTZCommand, isStart: Boolean) {
        if (mSerialNo.isEmpty()) return
        thread {
            try {
                val ptzAction = if (isStart) EZConstants.EZPTZAction.EZPTZActionSTART
                else EZConstants.EZPTZAction.EZPTZActionSTOP
                EZOpenSDK.getInstance().controlPTZ(mSerialNo, 1, type, ptzAction, 1)
                Thread.sleep(300)
            } catch (e: BaseException) {
                // SDK errors show a tip built from the error code, and any other exception is
                // dropped silently.
                SnackbarExtUtils.showTipView("云台控制失败：${EZErrorCode.getErrorStr(e.errorCode)}")
            } catch (e: Exception) {

            }
        }
    }

    private fun setupSurfaceHolder() {
        findViewById<SurfaceView>(R.id.surfaceView).apply {
            surface = this
        }.holder.apply {
            surfaceHolder = this
            // surfaceCreated attaches the new holder and calls start(), so playback resumes
            // whenever the SurfaceView is re-added. surfaceDestroyed detaches the holder from the
            // player.
            addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    surfaceHolder = holder
                    ezPlayer?.setSurfaceHold(holder)
                    start()
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    ezPlayer?.setSurfaceHold(holder)
                    surfaceHolder = holder
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    ezPlayer?.setSurfaceHold(null)
                }
            })
        }
    }

    private fun setupHistoryClick() {
        findViewById<View>(R.id.tvHistoryClick).setOnClickListener {
            // Toggles by state: a playing state stops, a paused state starts, and a finished
            // playback restarts from the file's start. PLAY_BACK_UNSTART does nothing.
            when (playBackStatus) {
                PLAY_BACK_PLAYING -> {
                    stop()
                }
                PLAY_BACK_PAUSE -> {
                    start()
                }
                PLAY_BACK_FINISH -> {
                    restartHistory()
                }
                PLAY_REAL_PLAYING -> {
                    stop()
                }
                PLAY_REAL_PAUSE -> {
                    start()
                }
            }
        }
    }

    /**
     * Seeks back to the file's start time and shows loading only when both file and startTime are
     * set. playBackStatus changes later, through the player's handler messages.
     */
    open fun restartHistory(){
        file?.startTime?.also {
            ezPlayer?.seekPlayback(it)
            toStartLoading()
        }
    }

    open fun start(serialNo: String, code: String, recordFile: EZDeviceRecordFile?, channel: Int = 1) {
        // initStart must run first, because setPTZVisibility checks the mSerialNo it sets.
        this.initStart(serialNo, code, channel)
        this.setPTZVisibility(recordFile == null)
        this.file = recordFile
        // A null recordFile selects live play with playType 0, and a non-null one selects playback
        // of that file with playType 1.
        if (recordFile == null) {
            playType = 0
            ezPlayer?.startRealPlay()
        } else {
            playType = 1
            ezPlayer?.startPlayback(recordFile)
        }
        this.toStartLoading()
    }

    // 放大
    fun amplify(serialNo: String,code: String){
        // With at least two cameras it plays the second camera's cameraNo. With a null list or
        // only one camera it uses channel 1.
        start(serialNo,code,null,if(camerInfos != null && camerInfos!!.size > 1){
            camerInfos?.get(1)?.cameraNo!!
        }else 1)
    }

    // 缩小
    fun reduce(serialNo: String,code: String){
        // With at least one camera it plays the first camera's cameraNo, and otherwise it uses
        // channel 1.
        start(serialNo,code,null,if(camerInfos != null && camerInfos!!.size > 0){
            camerInfos?.get(0)?.cameraNo!!
        }else 1)
    }

    /**
     * Queries the device on the IO dispatcher and updates the camera list, PTZ, zoom and talk
     * flags and videoLevel, then posts the serial number on the bus. A failure triggers one retry
     * with isRetry false, so at most two attempts are made.
     */
    fun refreshEzDeviceInfo(isRetry: Boolean = true){
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mSerialNo)
                camerInfos = deviceInfo.cameraInfoList
                isSupportPTZ = deviceInfo.isSupportPTZ
                val cameraSize:Int = deviceInfo.cameraInfoList.size
                LogUtils.d("EzPlayerView","refreshEzDeviceInfo: $cameraSize")
                // Zoom counts only when the device reports it and has more than one camera. With
                // two cameras this is true, with one it is false.
                isSupportZoom = deviceInfo.isSupportZoom && cameraSize > 1
                talkCapability = deviceInfo.isSupportTalk()
                setVideoLevel(deviceInfo)
                BusUtils.post("event_ez_DEVICE_INFO",mSerialNo)
            } catch (e: Exception) {
                LogUtils.eTag(logTag, "获取设备信息失败：${e.message}")
                if(isRetry) {
                    refreshEzDeviceInfo(false)
                }
            }
            // Runs after both success and failure. On failure, visibility uses the isSupportPTZ
            // value that was already there.
            withContext(Dispatchers.Main){
                findViewById<ConstraintLayout>(R.id.rootPTZ).visibility =
                    if(isSupportPTZ && isShowPTZ && file == null) View.VISIBLE else View.GONE
            }
        }
    }

    open fun setVideoLevel(info: EZDeviceInfo){
        // mChannel starts at 1 but the index starts at 0, so channel 1 reads index 0.
        videoLevel = EZUtils.getDeviceVideoLevel(info,mChannel - 1) // 这里由于channel是从1开始的
    }

    /**
     * PTZ controls appear only when isShowPTZ is set, a serial exists, live play is active and the
     * device reports PTZ support. The panel is hidden first and may be shown after the device
     * query returns.
     */
    private fun setPTZVisibility(isPlayReal: Boolean) {
        if( !isShowPTZ){
            findViewById<ConstraintLayout>(R.id.rootPTZ).visibility = View.GONE
            return
        }
        // 判断加载支持云台
        if (mSerialNo.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.rootPTZ).visibility = View.GONE
            return
        }
        if (isPlayReal) {
            findViewById<ConstraintLayout>(R.id.rootPTZ).visibility = View.GONE
            GlobalScope.launch(Dispatchers.IO) {
                val isSupport = try {
                    EZOpenSDK.getInstance().getDeviceInfo(mSerialNo).isSupportPTZ
                } catch (e: Exception) {
                    LogUtils.eTag(logTag, "获取设备信息失败：${e.message}")
                    // A failed query counts as no PTZ support, so the panel stays hidden.
                    false
                }
                withContext(Dispatchers.Main){
                    findViewById<ConstraintLayout>(R.id.rootPTZ).visibility = if(isSupport) View.VISIBLE else View.GONE
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.rootPTZ).visibility = View.GONE
        }
    }

    /**
     * Releases the old player before building a new one, so two players never hold the surface
     * together. If creation throws, the error is logged and ezPlayer stays null, so later player
     * calls made through ?. do nothing.
     */
    private fun initStart(serialNo: String, code: String, channel: Int) {
        logTag = "EzPlayerView_$serialNo"
        ezPlayer?.setSurfaceHold(null)
        ezPlayer?.release()
        ezPlayer = null

        mSerialNo = serialNo
        mPwd = code
        mChannel = channel

        try {
            // Serials found in LanManager's map get a player built from that map entry. All others
            // get a player from createPlayer.
            ezPlayer = if (LanManager.getLanDevices()[serialNo] == null) {
                EZOpenSDK.getInstance().createPlayer(serialNo, channel)
            } else {
                LanManager.getLanDevices()[serialNo]?.let {
                    EZOpenSDK.getInstance().createPlayerWithUserId(it, channel, 1)
                }
            }
            // The handler must be set before play starts so that status messages arrive. The
            // holder may still be null here, in which case surfaceCreated attaches it later.
            ezPlayer?.setHandler(getPlayerHandler())
            ezPlayer?.setSurfaceHold(surfaceHolder)
            ezPlayer?.setPlayVerifyCode(code)
        } catch (e: Exception) {
            LogUtils.eTag(logTag, e.toString())
        }
    }

    /**
     * Indexed by level in changeEzQuality, so level must lie in 0..3.
     */
    private val qualityString = arrayOf("流畅", "均衡", "高清", "超清")
    /**
     * The label changes at once. A background thread then sets the level, releases the player,
     * waits 500 ms and posts a fresh live start on the same serial and channel.
     */
    open fun changeEzQuality(level: Int) {
        // 修改清晰度
        findViewById<TextView>(R.id.tvEzQuality).text = qualityString[level]
        thread {
            try {
                EZOpenSDK.getInstance().setVideoLevel(mSerialNo, mChannel, level)
                ezPlayer?.release()

                SystemClock.sleep(500)
                post {
                    start(mSerialNo, mPwd, null, mChannel)
                }
            } catch (e: Exception) {
                // On failure the label keeps the new level text.
                EZErrorCode.handleErrorDefault(e)
            }
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that calls initStart. Messages with a
     * null obj are consumed and ignored.
     */
    private fun getPlayerHandler(): Handler {
        return Handler(
            Handler.Callback { msg ->
                if (msg.obj == null) {
                    return@Callback true
                }

                val errorInfo = msg.obj
                LogUtils.iTag(logTag, "handleMessage:${msg.what}\n${errorInfo?.toString()}")
                when (msg.what) {
                    // Codes 101 and 103 carrying an ErrorInfo show its description as both the
                    // failure text and the offline text.
                    101, 103 -> {
                        if (errorInfo is ErrorInfo) {
                            toStartFail(errorInfo.description)
                            changeIsOnline(true,errorInfo.description)
                        } else {
                            toStartFail()
                        }
                    }
                    // Codes 201 and 380061 end recorded playback.
                    201, 380061 -> {
                        toEndRecord()
                    }
                    102, 134, 205 -> {
                        toStartSuccess()
                    }
                    206 -> {
                        toStartFail()
                    }
                    // Codes 100, 125, 126 and 127 step the shown progress through 20, 40, 60 and
                    // 80.
                    100 -> {
                        updateLoadingProgress(20)
                    }
                    125 -> {
                        updateLoadingProgress(40)
                    }
                    133, 221 -> {
                        toStopSuccess()
                    }
                    126 -> {
                        updateLoadingProgress(60)
                    }
                    127 -> {
                        updateLoadingProgress(80)
                    }
                    else -> {
                        // Unlisted codes carrying an ErrorInfo show its solution as a tip and fail
                        // with its description. Any other non-null object is treated as success.
                        if (errorInfo is ErrorInfo) {
                            errorInfo.sulution?.apply {
                                SnackbarExtUtils.showTipView(this)
                            }
                            toStartFail(errorInfo.description ?: "加载失败，点击重试")
                        } else if (msg.obj != null) {
                            toStartSuccess()
                        }
                    }
                }
                // This runs after the branch above. For a 101 whose description contains the
                // offline text, it replaces the shown description with the default offline text.
                if (errorInfo is ErrorInfo && errorInfo.description.contains("不在线")) { // 摄像头不在线
                    changeIsOnline(true)
                }
                return@Callback true
            })
    }

    /**
     * Only the offline case changes visibility. The alpha and the bus event carrying the pair of
     * serial and flag are updated on every call.
     */
    open fun changeIsOnline(isOffline: Boolean,text: String = "不在线") {
        if (isOffline) {
            findViewById<TextView>(R.id.tvStatus).text = text
            findViewById<TextView>(R.id.tvStatus).visibility = VISIBLE
            findViewById<ImageView>(R.id.imgRefresh).visibility = GONE
            findViewById<LoadingView>(R.id.playerLoading).visibility = GONE
        }
        findViewById<TextView>(R.id.tvStatus).alpha = if(isOffline) 0.3F else 1F
        BusUtils.post("event_ez_DEVICE_OFFLINE",mSerialNo to isOffline)
    }

    /**
     * playBackStatus is set to FINISH before stop(), so stop keeps FINISH instead of switching to
     * PAUSE.
     */
    open fun toEndRecord() {
        playBackStatus = PLAY_BACK_FINISH
        findViewById<ImageView>(R.id.imgPlayHistory).visibility = VISIBLE
        findViewById<TextView>(R.id.tvHistoryClick).visibility = VISIBLE
        stop()
    }

    open fun toStartSuccess() {
        findViewById<LoadingView>(R.id.playerLoading).visibility = GONE
        findViewById<TextView>(R.id.tvStatus).visibility = GONE
        findViewById<ImageView>(R.id.imgRefresh).visibility = GONE
        findViewById<TextView>(R.id.tvBlackBg).visibility = GONE

        // Live play becomes PLAY_REAL_PLAYING. Playback becomes PLAY_BACK_PLAYING and hides the
        // history button.
        if (file == null) {
            playBackStatus = PLAY_REAL_PLAYING
        } else {
            playBackStatus = PLAY_BACK_PLAYING
            findViewById<TextView>(R.id.tvHistoryClick).visibility = GONE
        }
        // Reaching success also marks the camera online.
        changeIsOnline(false)
    }

    open fun toStopSuccess() {
        // Leaves the overlays alone while loading is visible, so a restart's loading state is not
        // replaced by the black background.
        if (findViewById<LoadingView>(R.id.playerLoading).visibility != VISIBLE) {
            findViewById<TextView>(R.id.tvStatus).visibility = GONE
            findViewById<ImageView>(R.id.imgRefresh).visibility = GONE
            findViewById<TextView>(R.id.tvBlackBg).visibility = VISIBLE
        }
    }

    open fun toStartLoading() {
        findViewById<LoadingView>(R.id.playerLoading).visibility = VISIBLE
        findViewById<TextView>(R.id.tvStatus).visibility = VISIBLE
        findViewById<ImageView>(R.id.imgRefresh).visibility = GONE
        findViewById<ImageView>(R.id.imgPlayHistory).visibility = GONE
        findViewById<TextView>(R.id.tvHistoryClick).visibility = GONE

        // Disabling the status text blocks its retry click until toStartFail enables it again.
        findViewById<TextView>(R.id.tvStatus).isEnabled = false
        findViewById<TextView>(R.id.tvStatus).text = "加载中···"
    }

    open fun toStartFail(text: String = "加载失败，点击重试") {
        findViewById<LoadingView>(R.id.playerLoading).visibility = GONE
        findViewById<TextView>(R.id.tvStatus).visibility = VISIBLE
        findViewById<ImageView>(R.id.imgRefresh).visibility = VISIBLE

        findViewById<TextView>(R.id.tvStatus).isEnabled = true
        findViewById<TextView>(R.id.tvStatus).text = text
    }

    /**
     * Stores progress in tvStatus's tag. After 500 ms the text is shown only if no later stage has
     * replaced the tag. For 40 the text reads a value from 40% to 59%.
     */
    private fun updateLoadingProgress(progress: Int) {
        findViewById<TextView>(R.id.tvStatus).tag = progress
        findViewById<TextView>(R.id.tvStatus).postDelayed({
            val showProgress = findViewById<TextView>(R.id.tvStatus).tag as Int
            if (showProgress == progress) {
                val random = Random()
                findViewById<TextView>(R.id.tvStatus).text =
                    "${progress + random.nextInt(20)}%"
            }
        }, 500)
    }

    /**
     * Does nothing without a player. Live play restarts unless already PLAY_REAL_PLAYING. Playback
     * resumes unless already PLAY_BACK_PLAYING, and it is marked successful at once instead of
     * waiting for a handler message.
     */
    open fun start() {
        ezPlayer?.let {
            when (playType) {
                0 -> {
                    if (playBackStatus != PLAY_REAL_PLAYING) {
                        ezPlayer?.startRealPlay()
                        toStartLoading()
                    }
                }
                1 -> {
                    if (playBackStatus != PLAY_BACK_PLAYING) {
                        it.resumePlayback()
                        toStartLoading()
                        toStartSuccess()
                    }
                }
            }
        }
    }

    /**
     * Live play stops and becomes PLAY_REAL_PAUSE. Playback pauses, and it shows the history
     * button and becomes PAUSE unless it has already finished.
     */
    open fun stop() {
        when (playType) {
            0 -> {
                ezPlayer?.stopRealPlay()
                playBackStatus = PLAY_REAL_PAUSE
            }
            1 -> {
                ezPlayer?.pausePlayback()
                if (playBackStatus != PLAY_BACK_FINISH) {
                    playBackStatus = PLAY_BACK_PAUSE
                    findViewById<TextView>(R.id.tvHistoryClick).visibility = VISIBLE
                    findViewById<ImageView>(R.id.imgPlayHistory).visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Shows the black background, mutes, detaches and releases the player. The ezPlayer reference
     * is kept until the next initStart replaces it.
     */
    fun release() {
        findViewById<LoadingView>(R.id.playerLoading).visibility = GONE
        findViewById<TextView>(R.id.tvStatus).visibility = GONE
        findViewById<ImageView>(R.id.imgRefresh).visibility = GONE
        findViewById<TextView>(R.id.tvBlackBg).visibility = VISIBLE

        ezPlayer?.closeSound()
        ezPlayer?.setSurfaceHold(null)
        ezPlayer?.release()
    }

    /**
     * Checks only the direct children of view.
     */
    private fun hasPlayer(view: ViewGroup): Boolean {
        for (i in 0 until view.childCount) {
            if (view.getChildAt(i) is SurfaceView) {
                return true
            }
        }
        return false
    }

    /**
     * Hiding stops play and removes the SurfaceView, which destroys its surface. Showing re-adds
     * it, and the new surface's surfaceCreated calls start().
     */
    fun surfaceVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ConstraintLayout>(R.id.rootPlayerView).apply {
                if (!hasPlayer(this)) {
                    addView(surface)
                }
            }
        } else {
            stop()
            findViewById<ConstraintLayout>(R.id.rootPlayerView).apply {
                if (hasPlayer(this)) {
                    removeView(surface)
                }
            }
        }
    }
}
