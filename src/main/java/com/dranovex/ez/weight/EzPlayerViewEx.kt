/*
 * Adds a playback control bar to the player view: play/stop, sound, quality, full-screen and a
 * seek bar with elapsed and total time labels. Seek bar progress runs on a fixed 0..1,000,000
 * scale that is mapped linearly onto the start..stop span of the current record file. A one-second
 * Timer reads the player's on-screen time and moves the bar, while user drags and seekTime turn
 * progress back into an absolute time for seek. The overridden state callbacks (loading, success,
 * fail, stop, end, offline) swap icons and enable or disable controls, and they start or stop the
 * timer so polling only runs during playback.
 */
package com.dranovex.ez.weight

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.EzInfo
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.StringUtils
import com.dranovex.ez.R
import com.dranovex.ez.utils.RemoteListUtil
import com.videogo.openapi.EZConstants
import com.videogo.openapi.bean.EZDeviceInfo
import com.videogo.openapi.bean.EZDeviceRecordFile
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class EzPlayerViewEx : EzPlayerView {

    var imgFullScreen: ImageView? = null
    /**
     * The Timer and its task are created together in startTimer and cleared together in stopTimer,
     * so at most one poller runs at a time.
     */
    private var mUpdateTimer: Timer? = null
    private var mUpdateTimerTask: TimerTask? = null
    private var deviceInfo: EzInfo? = null

    private var popupQuality: PopupWindow? = null

    /**
     * Zero until initPopupQuality reads the dimension; it is used to lift the popup above the
     * quality label.
     */
    private var popupQualityHeight = 0

    private val defaultProgress = "00:00:00"

    /**
     * Seek bar resolution. For a one-hour file (3,600,000 ms), one step is 3.6 ms.
     */
    private val maxProgress = 1000000

    private val seekBarView : SeekBar by lazy { findViewById(R.id.seekBarView) }
    private val imgPlayAndStop : ImageView by lazy { findViewById(R.id.imgPlayAndStop) }
    val imgEzVoice : ImageView by lazy { findViewById(R.id.imgEzVoice)}
    private val tvEzQuality : TextView by lazy { findViewById(R.id.tvEzQuality) }
    private val tvVideoDurationTime : TextView by lazy { findViewById(R.id.tvVideoDurationTime) }
    private val tvVideoProgressTime : TextView by lazy { findViewById(R.id.tvVideoProgressTime) }

    val groupSeek : ConstraintLayout by lazy { findViewById(R.id.groupSeek) }

    var onClickFullScreen = {}

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * init runs after the superclass constructor, so the lazy views are looked up only after super
     * has returned.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ez_player_view_ex, this)
    }

    private fun init() {
        imgFullScreen = findViewById(R.id.imgFullScreen)

        imgFullScreen?.setClick {
            onClickFullScreen()
        }

        seekBarView.max = maxProgress

        seekBarView.setOnSeekBarChangeListener(onSeekBarChangeListener)

        initClickListener()
    }

    private fun initClickListener() {
        imgPlayAndStop.setClick {
            findViewById<TextView>(R.id.tvHistoryClick).performClick()
            // A playBackStatus of 0 also restarts the progress poller after the history click is
            // forwarded.
            if(playBackStatus == 0){
                startTimer()
            }
        }

        imgEzVoice.setClick {
            updateSound(!isOpenSound)
        }

        tvEzQuality.setClick {
            // Without a serial number the quality popup is never built or shown.
            if (mSerialNo.isEmpty()) {
                return@setClick
            }
            if (null == popupQuality) {
                initPopupQuality()
            }
            val location = IntArray(2)
            tvEzQuality.getLocationOnScreen(location)
            // The popup's y is the label's screen y minus the popup height, so its bottom edge
            // sits at the top of the label.
            popupQuality?.showAtLocation(
                tvEzQuality,
                Gravity.TOP or Gravity.START,
                location[0],
                location[1] - popupQualityHeight
            )
        }
    }

    override fun updateSound(isOpen: Boolean, isChangeState: Boolean) {
        super.updateSound(isOpen, isChangeState)
        if (isOpen) {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicon_white)
        } else {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicoff_white)
        }
    }

    /**
     * 初始化画质切换弹窗
     */
    private fun initPopupQuality() {
        val popupView = View.inflate(context, R.layout.ez_popup_quality, null)

        val popupQualityWidth = resources.getDimensionPixelOffset(R.dimen.ez_quality_width)
        popupQualityHeight = resources.getDimensionPixelOffset(R.dimen.ez_quality_height)

        // The last argument makes the popup focusable.
        popupQuality = PopupWindow(popupView, popupQualityWidth, popupQualityHeight, true)

        popupView.findViewById<View>(R.id.tvHd).setClick {
            changeEzQuality(2)
            popupQuality?.dismiss()
        }
        popupView.findViewById<View>(R.id.tvBalanced).setClick {
            changeEzQuality(1)
            popupQuality?.dismiss()
        }
        popupView.findViewById<View>(R.id.tvFluent).setClick {
            changeEzQuality(0)
            popupQuality?.dismiss()
        }
        popupQuality?.update()
    }

    override fun setVideoLevel(info: EZDeviceInfo) {
        super.setVideoLevel(info)
        // Posted so the text is set on the UI thread; any level not listed falls back to the
        // balanced label.
        tvEzQuality.post {
            tvEzQuality.text =
                when (videoLevel) {
                    EZConstants.EZVideoLevel.VIDEO_LEVEL_HD -> "高清"
                    EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED -> "均衡"
                    EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET -> "流畅"
                    else -> "均衡"
                }
        }
    }

    private fun checkSerialNo () : Boolean{
        return StringUtils.isEmpty(mSerialNo)
    }

    override fun start(serialNo: String, code: String, recordFile: EZDeviceRecordFile?, channel: Int) {
        super.start(serialNo, code, recordFile, channel)
        recordFile?.apply {
            // A missing start or stop time counts as 0. For example, 10:00:00 to 11:00:00 gives
            // 3,600,000 ms, which is shown as 3600 seconds.
            val duration = (file?.stopTime?.timeInMillis ?: 0L) - (file?.startTime?.timeInMillis ?: 0L)
            tvVideoDurationTime.text = RemoteListUtil.convertToUIDuration((duration / 1000).toInt())
            tvVideoProgressTime.text = defaultProgress
            seekBarView.progress = 0
            startTimer()
        }
    }

    fun start(info: EzInfo) {
        deviceInfo = info
        // A null record file is passed, so this overload skips the duration setup and timer start
        // of the override above.
        start(info.getEzSerialNo(), info.getEzVerifyCode(), null)
    }

    /**
     * Requires a non-null file. Example: a one-hour file with progress 500,000 gives 500,000 × 3.6
     * = 1,800,000 ms, which seeks to start plus 30 minutes.
     */
    private fun seekProgress(progress: Int) {
        val startTime = file!!.startTime.timeInMillis
        val duration = (file!!.stopTime.timeInMillis - startTime).toFloat()
        seek(startTime + (progress * (duration / maxProgress)).toLong())
    }

    fun seekTime(time: Long){
        val startTime = file!!.startTime.timeInMillis
        val stopTime = file!!.stopTime.timeInMillis
        // -20秒
        var remoteTime = time - 20 * 1000

        // Times before the start clamp to the start, and times past the stop also fall back to the
        // start.
        remoteTime = if(remoteTime < startTime) startTime else remoteTime
        remoteTime = if(remoteTime > stopTime) startTime else remoteTime

        // Example: file 10:00:00–11:00:00 and time 10:30:20 give remoteTime 10:30:00, avgTime 3.6,
        // and progress 1,800,000 / 3.6 = 500,000. A zero-length file gives progress 0.
        val avgTime = (stopTime - startTime).toFloat() / maxProgress.toFloat()
        val progress = if (avgTime != 0F) ((remoteTime - startTime).toFloat() / avgTime).toInt() else 0
        seekBarView.progress = progress

        // The bar moves at once, but the pause and seek happen 1.5 s later on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            delay(1500)
            withContext(Dispatchers.Main){
                ezPlayer?.pausePlayback()
                seek(remoteTime)
            }
        }
    }

    private fun seek(target: Long) {
        val time = Calendar.getInstance().also {
            it.time = Date(target)
        }
        ezPlayer?.seekPlayback(time)
        toStartLoading()
        // The poller starts only if none is running, so an active timer is not reset.
        if(null == mUpdateTimer){
            startTimer()
        }
    }

    fun setRealPlayOnly(){
        groupSeek.visibility = View.GONE
    }

    fun setPlaybackOnly(){
        tvEzQuality.visibility = View.GONE
    }

    /**
     * Moves the bar to 0 and seeks to the file's start time; file must be non-null.
     */
    override fun restartHistory() {
        seekBarView.progress = 0
        seekProgress(0)
    }

    private fun startTimer() {
        stopTimer()
        // TimerTask.run executes on the Timer's own thread, so the update is posted to the view's
        // UI thread. The first run is immediate and later runs follow every 1000 ms.
        mUpdateTimer = Timer()
        mUpdateTimerTask = object : TimerTask() {
            override fun run() {
                this@EzPlayerViewEx.post {
                    toUpdatePlayProgress()
                }
            }
        }
        mUpdateTimer?.schedule(mUpdateTimerTask, 0, 1000)
    }

    private fun toUpdatePlayProgress() {
        file?.apply {
            // Skips the update when there is no OSD time or the file lacks start or stop times.
            if(ezPlayer?.getOSDTime() == null) return

            if(startTime == null || stopTime == null) return

            val time = ezPlayer!!.getOSDTime().timeInMillis
            val startTime = startTime.timeInMillis
            val stopTime = stopTime.timeInMillis
            // The multiplication is done in Long. Example: OSD 10:15:00 in a 10:00–11:00 file
            // gives 1,000,000 × 900,000 / 3,600,000 = 250,000.
            val progress = (maxProgress * (time - startTime)).toDouble() / (stopTime - startTime)
            seekBarView.progress = progress.toInt()
        }
    }

    private fun stopTimer() {
        mUpdateTimer?.cancel()
        mUpdateTimer = null
        mUpdateTimerTask?.cancel()
        mUpdateTimerTask = null
    }

    override fun toEndRecord() {
        super.toEndRecord()
        // The bar is pinned to the end and the poller is stopped so no later tick can move it
        // back.
        seekBarView.progress = maxProgress
        stopTimer()
    }

    override fun start() {
        super.start()
        if(playType == 1){
            startTimer()
        }
    }

    override fun changeIsOnline(isOffline: Boolean, text: String) {
        super.changeIsOnline(isOffline, text)

        // Offline dims the four controls to 30% opacity and disables them; online restores both.
        val alpha = if (isOffline) 0.3f else 1f
        imgPlayAndStop.alpha = alpha
        imgEzVoice.alpha = alpha
        tvEzQuality.alpha = alpha
        imgFullScreen?.alpha = alpha

        imgPlayAndStop.isEnabled = !isOffline
        imgEzVoice.isEnabled = !isOffline
        tvEzQuality.isEnabled = !isOffline
        imgFullScreen?.isEnabled = !isOffline
    }

    override fun stop() {
        super.stop()
        stopTimer()
        imgPlayAndStop.setImageResource(R.drawable.ez_icon_videoplayer_play_white)
    }

    override fun toStartLoading() {
        super.toStartLoading()
        imgPlayAndStop.setImageResource(R.drawable.ez_icon_videoplayer_pause_white)
        if (isOpenSound) {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicon_white)
        } else {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicoff_white)
        }
        // The quality label is visible only when there is no record file.
        tvEzQuality.visibility = if (file == null) View.VISIBLE else View.GONE
        imgFullScreen?.setImageResource(R.drawable.ez_icon_videoplayer_fullscreen_white)

        // Dragging is blocked while loading and re-enabled in toStartSuccess.
        seekBarView.isEnabled = false
    }

    override fun toStartSuccess() {
        super.toStartSuccess()
        imgPlayAndStop.setImageResource(R.drawable.ez_icon_videoplayer_pause_white)
        if (isOpenSound) {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicon_white)
        } else {
            imgEzVoice.setImageResource(R.drawable.ez_icon_videoplayer_musicoff_white)
        }
        tvEzQuality.visibility = if (file == null) View.VISIBLE else View.GONE
        imgFullScreen?.setImageResource(R.drawable.ez_icon_videoplayer_fullscreen_white)

        seekBarView.isEnabled = true
    }

    override fun toStartFail(text: String) {
        super.toStartFail(text)
        imgPlayAndStop.setImageResource(R.drawable.ez_icon_videoplayer_play_white)
    }

    override fun toStopSuccess() {
        super.toStopSuccess()
        imgPlayAndStop.setImageResource(R.drawable.ez_icon_videoplayer_play_white)
    }

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            file?.apply {
                // Converts the bar position to elapsed milliseconds. Example: 3,600,000 × 250,000
                // / 1,000,000 = 900,000 ms, shown as 900 seconds. This runs for timer updates as
                // well as drags.
                val per = ((stopTime.timeInMillis - startTime.timeInMillis) * progress / maxProgress).toInt()
                val progressTime = RemoteListUtil.convertToUIDuration(per / 1000)
                tvVideoProgressTime.text = progressTime
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let {
                // Dragging to the very end stops playback without seeking.
                if(maxProgress == seekBar.progress){
                    stop()
                    return@let
                }
                file?.apply {
                    seekProgress(seekBar.progress)
                }
            }
        }

    }
}
