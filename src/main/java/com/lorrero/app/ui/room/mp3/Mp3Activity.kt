/*
 * Screen for a music player device with play/pause, previous, next, play-mode and volume controls.
 * Each control shows a loading indicator, calls the matching Mp3VM request and observes the
 * result; on success it logs the returned data and calls onDelayRefreshData. Device attributes
 * that arrive in afterHandleDevAttr then update the volume bar, play button, mode icon and song
 * title. The view tags of btn_play and btn_play_mode carry the current state between the click
 * handlers and this attribute path.
 */
package com.lorrero.app.ui.room.mp3

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.Mp3VM
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.activity_mp3.*
import okhttp3.WebSocket

class Mp3Activity : DevBaseAct() {

    //播放模式图片
    private val mPlayModeIcon =
        mutableListOf(
            R.drawable.ic_playermode_single_black,
            R.drawable.ic_playermode_singlecycle_black,
            R.drawable.ic_playermode_sequence_black,
            R.drawable.ic_playermode_allcycle_black,
            R.drawable.ic_playermode_random_black,
        )

    override fun initData() {
        super.initData()
        // device!! throws if DevBaseAct has not provided a device by this point.
        mp3VM.dev = device!!
        LogUtils.e("MusicPlayMode", "initData")
    }

    override fun initView() {
        super.initView()

    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        LogUtils.d("Mp3Activity", "onMessage: $text")
    }

    override fun initViewListener() {
        super.initViewListener()
        // This only sends a change-mode request; the new icon appears when the refreshed
        // MusicPlayMode attribute comes back, not from this handler.
        btn_play_mode.setOnClickListener {
            showLoading()
            mp3VM.onChangePlayModeInvokeService()
                .observe(this) {
                    if (it != null && it.status == Status.SUCCESS) {

                        it.data?.let {
                            LogUtils.e("模式", GsonUtils.toJson(it))
                        }
                        onDelayRefreshData()

                    }
                    // Runs on any emitted status, not only SUCCESS, so the loading indicator also
                    // closes on failure.
                    dismissLoading()
                }
        }
        btn_play.setOnClickListener {
            showLoading()
            // A tag that is still null is not equal to 0, so a tap before ucPlayState has arrived
            // takes the pause branch.
            if (btn_play.tag == 0) {
                // The tag and icon flip before the request completes; afterHandleDevAttr later
                // sets both again from ucPlayState.
                btn_play.setTag(1)
                btn_play.setImageResource(R.drawable.ic_player_pause_black)
                mp3VM.onPlay()
                    .observe(this) {
                        if (it != null && it.status == Status.SUCCESS) {

                            it.data?.let {
                                LogUtils.e("播放", GsonUtils.toJson(it))
                            }
                            onDelayRefreshData()
                        }
                        dismissLoading()
                    }
            } else {
                btn_play.setTag(0)
                btn_play.setImageResource(R.drawable.ic_player_play_black)
                mp3VM.onPause()
                    .observe(this) {
                        if (it != null && it.status == Status.SUCCESS) {

                            it.data?.let {
                                LogUtils.e("暂停", GsonUtils.toJson(it))
                            }
                            onDelayRefreshData()
                        }
                        dismissLoading()
                    }
            }
        }
        // Previous and next follow the same request, observe and refresh pattern; the new title
        // comes through the SongName attribute.
        btn_play_previous.setOnClickListener {
            showLoading()
            mp3VM.onPrevious()
                .observe(this) {
                    if (it != null && it.status == Status.SUCCESS) {

                        it.data?.let {
                            LogUtils.e("暂停", GsonUtils.toJson(it))
                        }
                        onDelayRefreshData()
                    }
                    dismissLoading()
                }
        }
        btn_play_next.setOnClickListener {
            showLoading()
            mp3VM.onNext()
                .observe(this) {
                    if (it != null && it.status == Status.SUCCESS) {

                        it.data?.let {
                            LogUtils.e("暂停", GsonUtils.toJson(it))
                        }
                        onDelayRefreshData()
                    }
                    dismissLoading()
                }
        }

        rsb_volume.setOnRangeChangedListener(onRangeChangedListener)
    }

    /**
     * Kept as a field so afterHandleDevAttr can detach and reattach the same instance. Only
     * onStopTrackingTouch acts, so a drag sends one volume request when the touch ends, not one
     * per movement.
     */
    private val onRangeChangedListener = object : OnRangeChangedListener {
        override fun onRangeChanged(
            view: RangeSeekBar?,
            leftValue: Float,
            rightValue: Float,
            isFromUser: Boolean
        ) {

        }

        override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

        }

        override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            showLoading()
            // toInt truncates, e.g. progress 37.8 sends 37; the !! throws if view or its left
            // thumb is null.
            mp3VM.onChangeVolume(view?.leftSeekBar?.progress?.toInt()!!).observe(this@Mp3Activity) {
                if (it != null && it.status == Status.SUCCESS) {

                    it.data?.let {
                        LogUtils.e("音量调节", GsonUtils.toJson(it))
                    }
                    onDelayRefreshData()
                }
                dismissLoading()
            }
        }

    }

    /**
     * Created on first use, which lets the listeners and initData refer to it despite being
     * declared below them.
     */
    private val mp3VM by lazy { getVM(Mp3VM::class.java) }

    /*********Override********/

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        // Each attribute is matched by key, and keys without a branch are ignored.
        bean.forEach { item ->
            LogUtils.e("item", item.toString())
            when (item.deviceAttrKey) {
                "ucVolume" -> {
                    // Detached while the device's value is applied, so setProgress does not reach
                    // the listener during an update not made by the user.
                    rsb_volume.setOnRangeChangedListener(null)
                    rsb_volume.setProgress(item.deviceAttrValue.toFloat())
                    rsb_volume.setOnRangeChangedListener(onRangeChangedListener)
                }
                "ucPlayState" -> {
                    //自定义 0 暂停 1 播放
                    if (item.deviceAttrValue.toInt() != 0) {
                        // Keeping the tag in sync makes the next tap send the opposite command,
                        // e.g. state 1 sets tag 1, so a tap pauses.
                        btn_play.tag = 1
                        btn_play.setImageResource(R.drawable.ic_player_pause_black)
                    } else {
                        btn_play.tag = 0
                        btn_play.setImageResource(R.drawable.ic_player_play_black)
                    }
                }
                "MusicPlayMode" -> {
                    // Values outside 0..4, or not a number, become 0, e.g. 5 shows icon 0, since
                    // mPlayModeIcon has five entries (0..4).
                    btn_play_mode.tag =
                        (item.deviceAttrValue.toIntOrNull() ?: 0).let { if (it !in 0..4) 0 else it }

                    LogUtils.e(
                        "MusicPlayMode",
                        item.deviceAttrValue,
                        btn_play_mode.tag
                    )
                    // The cast holds because the tag was just set to an Int in 0..4.
                    btn_play_mode.setImageResource(mPlayModeIcon[(btn_play_mode.tag as Int)])
                }
                "SongName" -> {
                    tv_song_name.text = item.deviceAttrValue
                }
                else -> {

                }

            }


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mp3
    }

    /**
     * The drawable this activity supplies to DevBaseAct for the device's offline state.
     */
    override fun getOfflineDrawable(): Int {
        return R.drawable.devicepage_pic_player_offline
    }
}
