/*
 * Drives a music-player device screen: it mirrors device attributes into the view model's
 * Mp3StateInfo and the widgets, and it sends user actions to the device as attribute writes or
 * service calls. Device attributes, from the full snapshot and from pushes, all go through
 * handleDevAttr, which updates the shared state and the UI. The click handlers read that same
 * state to decide what to send. Most commands are fire-and-forget through ignoreResultObserver, so
 * the screen changes only when the device later pushes new values, except for favourites and the
 * play button, which update locally first. A once-a-second coroutine advances the progress bar
 * between pushes while playback state is 1.
 */
package com.lorrero.app.ui.room.mp3

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.Mp3FavouriteParamInfo
import cn.calterix.base.data.model.room.Mp3MusicInfo
import cn.calterix.base.data.model.room.Mp3PlayParamInfo
import cn.calterix.base.data.model.room.Mp3StateInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.PlayMode
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.device.DevBaseAct
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import kotlinx.android.synthetic.main.activity_mp3_2021.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * Player screen for one device; the device comes from the base activity and is handed to the view
 * model in initData.
 */
class Mp3Activity2021 : DevBaseAct() {

    /**
     * The view model holds the mirrored player state, the three track lists and the list-panel
     * visibility; the fragment below reads the same lists.
     */
    private val mModel by lazy { getVM(Mp3VM2021::class.java) }

    /**
     * A single list fragment is created lazily and then reused: it is added once and afterwards
     * only shown or hidden.
     */
    private val listFg by lazy { Mp3ListFg() }

    /**
     * Tracks whether the list panel is visible so that back hides the panel instead of leaving the
     * screen.
     */
    var isShowing = false

    /**
     * Indexed by play-mode value, so the icon order must match the device's numbering of modes 0
     * to 4.
     */
    private val mPlayModeIcon = mutableListOf(
        R.drawable.ic_playermode_single_black,
        R.drawable.ic_playermode_singlecycle_black,
        R.drawable.ic_playermode_sequence_black,
        R.drawable.ic_playermode_allcycle_black,
        R.drawable.ic_playermode_random_black,
    )

    /**
     * Runs in lifecycleScope, so it is cancelled with the activity.
     */
    private var mProgressJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_mp3_2021

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_player_offline

    override fun refreshWhenReceivedPushMessage(): Boolean = false

    override fun initData() {
        super.initData()
        // Must run before any attribute handling, because the track-name bus event reads the
        // device id from mModel.dev.
        mModel.dev = device
    }

    override fun initView() {
        super.initView()
        // Local ticker that moves the bar one unit per second while playing, so time appears to
        // advance between progress pushes. It stops at the maximum; for example, at 59 of a 60
        // maximum it steps once more and then holds.
        mProgressJob = lifecycleScope.launch {
            delay(1000)
            while (true) {
                if (mModel.mStateInfo.ucPlayState == 1) {
                    val curProgress = seekProgress.leftSeekBar.progress
                    if (curProgress != seekProgress.maxProgress)
                        seekProgress.setProgress(curProgress + 1)
                }
                delay(1000)
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        setupFavourite()
        setupProgress()
        setupVolume()
        setupSwitchMode()
        setupSwitchMusic()
        setupImgPlay()
        setupMenu()
    }

    private fun setupFavourite() {
        // Toggles the current track: if the track is not yet a favourite, it sends flag 0 with the
        // current track number; otherwise it sends flag 1 with the favourite number found for that
        // name.
        imgFavourite.setClick {
            val trackName = mModel.mStateInfo.ucTrackName
            val numInFav = mModel.findFavTrackNum(trackName)
            vm.callDeviceService(
                device?.productKey ?: "", device?.deviceName ?: "", "favoriteListSet",
                Mp3FavouriteParamInfo(
                    if (numInFav != null) 1 else 0,
                    numInFav ?: mModel.mStateInfo.ucTrackNum,
                    trackName
                )
            ).observe(this, updateFavObserver(numInFav, trackName))
        }
    }

    /**
     * On success the cached favourite list is edited locally rather than waiting for a push;
     * posting it fires the favList observer, which repaints the heart icon.
     */
    private fun updateFavObserver(
        numInFav: Int?,
        trackName: String
    ) = Observer<Resource<InvokeServiceBean>> {
        when (it.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                val list = mModel.favList.value?.toMutableList() ?: mutableListOf()
                if (numInFav == null) {
                    addFavDefaultData(list, trackName)
                } else {
                    // numInFav is used here as a position in the list, not looked up by trackNum.
                    list.removeAt(numInFav)
                }
                mModel.favList.postValue(list)
                dismissLoading()
            }
            Status.ERROR -> {
                dismissLoading()
            }
            else -> {
            }
        }
    }

    private fun addFavDefaultData(
        favList: MutableList<Mp3MusicInfo>,
        trackName: String
    ) {
        // Appends at the end, numbered one past the highest number in the list: entries 0, 1 and
        // 2 give the new one number 3. Its duration is taken from the current bar maximum.
        favList.add(
            favList.size, Mp3MusicInfo(
                trackName,
                (favList.maxOfOrNull { it.trackNum } ?: -1) + 1,
                mModel.mStateInfo.ucTrackSinger,
                seekProgress.maxProgress.toInt()
            )
        )
    }

    private fun setupProgress() {
        seekProgress.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

            // Only the final position is sent when the drag ends; the intermediate values just
            // refresh the elapsed-time label.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val progress = view?.leftSeekBar?.progress?.toInt() ?: return
                vm.setDeviceAttr(
                    device?.productKey ?: "",
                    device?.deviceName ?: "",
                    "ucPlayPerm",
                    progress.toString()
                ).observe(this@Mp3Activity2021, ignoreResultObserver)
            }

            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Fires for user drags, the ticker and pushed progress alike, so the label always
                // follows the bar.
                tvPlayTime.text = getTimeFormat(leftValue.toInt())
            }

        })
    }

    private fun setupVolume() {
        seekVolume.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

            // The volume is written once, on release; pushed ucVolume values move the bar back if
            // the device disagrees.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val progress = view?.leftSeekBar?.progress?.toInt() ?: return
                vm.setDeviceAttr(
                    device?.productKey ?: "",
                    device?.deviceName ?: "",
                    "ucVolume",
                    progress.toString()
                ).observe(this@Mp3Activity2021, ignoreResultObserver)
            }

            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
            }
        })
    }

    private fun setupSwitchMode() {
        // Starts at mode 2 until the device reports ucPlayMode.
        imgModel.tag = 2
        imgModel.setClick {
            // Advances to the next mode, wrapping after the last one; from tag 2 the click shows
            // icon 3 and sends "3" to the device.
            val curTagIndex = (imgModel.tag as Int + 1) % PlayMode.values().size
            imgModel.setImageResource(mPlayModeIcon[curTagIndex])
            imgModel.tag = curTagIndex
            vm.setDeviceAttr(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                "ucPlayMode",
                curTagIndex.toString()
            ).observe(this, ignoreResultObserver)
        }
    }

    private fun setupSwitchMusic() {
        imgPrevious.setClick {
            vm.callDeviceService(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                "tracksToggle",
                mModel.buildSwitchMusicInfo(false)
            ).observe(this, ignoreResultObserver)
        }
        imgNext.setClick {
            vm.callDeviceService(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                "tracksToggle",
                mModel.buildSwitchMusicInfo(true)
            ).observe(this, ignoreResultObserver)
        }
    }

    private fun setupImgPlay() {
        imgPlay.setClick {
            // ucPlayState is a state code despite the variable's name: 0 or 2 means not playing,
            // so the click asks to play, and otherwise it asks to pause.
            val time = mModel.mStateInfo.ucPlayState
            val needPlay = time == 0 || time == 2
            // The animation and icon change at once; the next ucPlayState push confirms or reverts
            // them.
            startAnimPlay(needPlay)
            val param = mModel.buildTogglePlayInfo(needPlay)
            imgPlay.setImageResource(if (needPlay) R.drawable.ic_player_pause_black else R.drawable.ic_player_play_black)
            vm.callDeviceService(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                if (mModel.sourceType.value == 3) "sync_trackPlayCtrl" else "trackPlayCtrl",
                param.apply {
                    if (mModel.sourceType.value == 3) (this as Mp3PlayParamInfo).playMode = 0     // sourceType 为 3 时强制 playMode = 0
                }).observe(this, ignoreResultObserver)
        }
    }

    private fun setupMenu() {
        // null means the panel has not been toggled yet, so it is ignored.
        mModel.listFgShowing.observe(this) {
            if (it == null) return@observe

            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom)
                if (it) {
                    isShowing = true
                    show(listFg)
                } else {
                    isShowing = false
                    hide(listFg)
                }
                frameBg.visibility = getVisibility(!it)
                commit()
            }
        }
        imgMenu.setClick {
            // The first click adds the fragment directly; later clicks only flip listFgShowing,
            // and a missing value counts as showing, so that click hides.
            if (supportFragmentManager.fragments.size == 0) {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom)
                    add(R.id.frame, listFg, Mp3ListFg::class.java.simpleName)
                    show(listFg)
                    isShowing = true
                    frameBg.visibility = View.VISIBLE
                    commit()
                }
            } else {
                mModel.listFgShowing.postValue(!(mModel.listFgShowing.value ?: true))
            }
        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        // Attribute handling touches views, so it waits until the activity is resumed; snapshots
        // and pushes share handleDevAttr.
        lifecycleScope.launchWhenResumed {
            bean.forEach {
                handleDevAttr(it)
            }
        }
    }

    override fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.afterHandleDevAttrForPush(list)
        lifecycleScope.launchWhenResumed {
            list.forEach { item ->
                handleDevAttr(item)
            }
        }
    }

    /**
     * Unknown keys are ignored. Unparsable numbers fall back to per-key defaults, for example
     * volume 0, source 2, play state 0 and play mode 1.
     */
    private fun handleDevAttr(it: DeviceAttrBeanItem) {
        when (it.deviceAttrKey) {
            "ucVolume" -> {
                val volume = it.deviceAttrValue.toIntOrNull() ?: 0
                mModel.mStateInfo.ucVolume = volume
                seekVolume.setProgress(volume.toFloat())
            }
            "ucPlaySource" -> {
                val source = it.deviceAttrValue.toIntOrNull() ?: 2
                // Only sources 2, 3 and 4 are stored and posted; other values still run the
                // visibility updates below.
                if ("2,4,3".contains(source.toString())) {
                    mModel.mStateInfo.ucPlaySource = source
                    mModel.sourceType.postValue(source)
                }
                // Source 3 hides favourite, previous, next, mode and volume, and it locks the
                // progress bar, leaving play/pause as the only control.
                imgFavourite.visibility = if (source == 3) View.GONE else View.VISIBLE
                imgPrevious.visibility = if (source == 3) View.GONE else View.VISIBLE
                imgNext.visibility = if (source == 3) View.GONE else View.VISIBLE
                imgModel.visibility = if (source == 3) View.GONE else View.VISIBLE
                seekVolume.visibility = if (source != 3) View.VISIBLE else View.GONE
                seekProgress.isEnabled = source != 3
            }
            "ucTrackName" -> {
                it.deviceAttrValue.let {
                    mModel.mStateInfo.ucTrackName = it
                    tvMusicName.text = mModel.mStateInfo.getMusicName()
                    // The favourite icon depends on the track name, so it is refreshed whenever
                    // the name changes.
                    updateImgFav()
                    // Other screens receive the new name paired with the device id, or with "" if
                    // the view model has no device.
                    BusUtils.post("CL_music_name", Pair(it, mModel.dev?.id ?: ""))
                }
            }
            "ucTrackSinger" -> {
                mModel.mStateInfo.ucTrackSinger = it.deviceAttrValue
                tvPlayerName.text = mModel.mStateInfo.getPlayerName()
            }
            "ucPlayState" -> {
                val time = it.deviceAttrValue.toIntOrNull() ?: 0
                // Only state 1 counts as playing here, matching the ticker's check.
                val isOpen = (time == 1)
                startAnimPlay(isOpen)
                imgPlay.setImageResource(if (isOpen) R.drawable.ic_player_pause_black else R.drawable.ic_player_play_black)
                mModel.mStateInfo.ucPlayState = time
            }
            "ucTrackTime" -> {
                val totalTime = it.deviceAttrValue.toIntOrNull() ?: 0
                // A length of 0 is replaced by a 1000 maximum so the bar keeps a non-empty range.
                val realMax = if (totalTime == 0) 1000 else totalTime
                // The range is reset only when the length changes, so repeated pushes of the same
                // value do not disturb the bar.
                if (seekProgress.maxProgress.toInt() != realMax) {
                    seekProgress.setRange(0f, realMax.toFloat())
                    tvMusicTime.text = getTimeFormat(realMax)
                }
            }
            "ucTrackNum" -> {
                mModel.mStateInfo.ucTrackNum = Mp3StateInfo.getTrackNum(it.deviceAttrValue)
                // curMusicId receives the raw number, or -1 if it is not numeric, while the state
                // stores the value parsed by Mp3StateInfo.getTrackNum.
                mModel.curMusicId.postValue(it.deviceAttrValue.toIntOrNull() ?: -1)
            }
            "ucPlayMode" -> {
                val mode = it.deviceAttrValue.toIntOrNull() ?: 1
                mModel.mStateInfo.ucPlayMode = mode
                // A value outside the PlayMode range falls back to 0, so the mPlayModeIcon lookup
                // below stays in range.
                imgModel.tag =
                    if (mode in 0 until PlayMode.values().size) mode else 0
                imgModel.setImageResource(mPlayModeIcon[imgModel.tag as Int])
            }
            "ucPlayPerm" -> {
                val progress = it.deviceAttrValue.toFloatOrNull() ?: 0f
                // For example, with the bar at 100, a pushed 103 is ignored and a pushed 107 moves
                // the bar.
                if (abs(seekProgress.leftSeekBar.progress - progress) > 5)              // 容错：相差超过 5 时才同步进度
                    seekProgress.setProgress(progress)
            }
            "BackgroudTrackList" -> {
                // Each list attribute is a JSON array of Mp3MusicInfo that replaces the whole
                // cached list.
                val list = Gson().fromJson<ArrayList<Mp3MusicInfo>>(
                    it.deviceAttrValue,
                    object : TypeToken<ArrayList<Mp3MusicInfo>>() {}.type
                )
                mModel.bgmList.postValue(list)
            }
            "CollectTrackList" -> {
                val favList = Gson().fromJson<ArrayList<Mp3MusicInfo>>(
                    it.deviceAttrValue,
                    object : TypeToken<ArrayList<Mp3MusicInfo>>() {}.type
                )
                // Posting here also triggers updateImgFav through the observer in setupObserver.
                mModel.favList.postValue(favList)
            }
            "TotalTrackList" -> {
                val localList = Gson().fromJson<ArrayList<Mp3MusicInfo>>(
                    it.deviceAttrValue,
                    object : TypeToken<ArrayList<Mp3MusicInfo>>() {}.type
                )
                mModel.localList.postValue(localList)
            }
        }
    }

    private val animRotate by lazy {
        // One full turn every 5 seconds, applied to the record and its background together.
        ValueAnimator.ofFloat(360f).apply {

            interpolator = LinearInterpolator()          //动画速度,线性（匀速）

            duration = 5000                             //动画持续时间
            repeatCount = ValueAnimator.INFINITE        //重复次数
            addUpdateListener {
                imgRecord.rotation = it.animatedValue as Float
                imgRecordBg.rotation = it.animatedValue as Float
            }
        }
    }

    /**
     * Pausing keeps the current angle, so resuming continues from where the record stopped, while
     * the first play starts the animator.
     */
    private fun startAnimPlay(isOpen: Boolean) {
        if (isOpen)
            if (animRotate.isStarted)
                animRotate.resume()
            else
                animRotate.start()
        else
            animRotate.pause()
    }

    override fun setupObserver() {
        super.setupObserver()
        // Any change to the favourite list, whether pushed or edited locally, repaints the heart
        // icon.
        mModel.favList.observe(this) {
            updateImgFav()
        }
    }

    private fun updateImgFav() {
        // A favourite number is found for the current track name only when that name is in the
        // favourite list.
        val index = mModel.findFavTrackNum(mModel.mStateInfo.ucTrackName)
        imgFavourite.setImageResource(if (index != null) R.drawable.ic_icon_fav_selected_golden else R.drawable.ic_icon_fav_normal_black)
    }

    override fun onBackPressed() {
        // While the list panel is open, back closes it through the same LiveData path the menu
        // button uses.
        if (isShowing) {
            mModel.listFgShowing.postValue(false)
        } else {
            super.onBackPressed()
        }
    }

    //获取时长：分：秒格式
    private fun getTimeFormat(time: Int): String {
        // For example, 125 gives "02:05"; values of 6000 or more give three-digit minutes.
        val minutes = time / 60
        val seconds = time % 60
        return "${if (minutes < 10) "0" else ""}${minutes}:${if (seconds >= 10) "" else "0"}${seconds}"
    }

    override fun onMore() {
        device?.let {
            // The footer is named by class string, so renaming Mp3FooterFragment requires updating
            // this literal.
            DevMoreLauch.lauch(
                this, it, footer =
                "com.lorrero.app.ui.more.Mp3FooterFragment"
            )
        }
    }

    /**
     * Only the loading indicator is handled and the result is discarded; the device's later
     * attribute pushes are what update the screen.
     */
    private val ignoreResultObserver = Observer<Resource<*>> {
        when (it.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                dismissLoading()
            }
            Status.ERROR -> {
                dismissLoading()
            }
            else -> {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads device data when the user returns to the screen, so state missed while it was
        // stopped is refreshed.
        requestBaseData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator repeats forever, so it is cancelled here explicitly; the progress ticker
        // ends with lifecycleScope.
        animRotate.cancel()

    }
}
