/*
 * Drives the TV stand control screen. It reads the device passed in the intent and hands it to a
 * TvStandHandlerImp that sends commands, then receives state back through the TvStandView
 * callbacks to update views and the stand animation. The left and right TouchClickViews map quick
 * taps to single turn commands and held presses to start and stop commands, while press and
 * release restyle the buttons. commonlyUsedDevice must be set in initView before attrHandler is
 * first touched, because the lazy handler is built from it. The online and offline callbacks
 * toggle the content area, and going online requests the attributes again.
 */
package com.lorrero.app.ui.room.tvStand

import android.os.Handler
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProvider
import cn.calterix.base.dev.handler.tvStand.TvStandHandler
import cn.calterix.base.dev.handler.tvStand.TvStandHandlerImp
import cn.calterix.base.dev.handler.tvStand.TvStandView
import cn.calterix.base.dev.handler.tvStand.animator.TvStandAnimator
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch

class TvStandActivity : BaseAct(), TvStandView, AdjustDialog.OnAdjustClick {
    private lateinit var commonlyUsedDevice: CommonlyUsedDevice
    private var isLongClick = false
    private var singleClickMillisecond = 0L
    /**
     * Timestamps of the last six taps on the adjust control, oldest first; they stay zero until
     * six taps have been made.
     */
    private var hits: LongArray = LongArray(6)
    private val mainHandler = Handler()
    private var maxSingleClickMillisecond = 500L

    private val animator: TvStandAnimator by lazy {
        TvStandAnimator(
            findViewById(R.id.ivState),
            findViewById(R.id.ivStateShadow)
        )
    }
    /**
     * Built on first use from commonlyUsedDevice, so reading it before initView has set that
     * property throws.
     */
    private val attrHandler: TvStandHandler by lazy {
        TvStandHandlerImp(this, commonlyUsedDevice)
    }

    override fun getLayoutId(): Int = R.layout.activity_tv_stand

    override fun isImmersedStateBarNeeded(): Boolean = true

    fun onBackClick(view: View) {
        finish()
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(commonlyUsedDevice)
    }

    fun onAdjustClick(view: View) {
        // Shifts the taps left and records the new one last, so hits[0] is the tap five taps back.
        // Six taps within 1000 ms open the dialog. For example, taps at 0, 150, 300, 450, 600 and
        // 750 ms pass, since 0 ≥ 750 − 1000. A seventh tap at 1200 ms does not pass, because
        // hits[0] is then 150 and 150 < 200.
        System.arraycopy(hits, 1, hits, 0, hits.size - 1);
        hits[hits.size - 1] = SystemClock.uptimeMillis();
        if (hits[0] >= SystemClock.uptimeMillis() - 1000) {
            AdjustDialog.open(supportFragmentManager, this);
        }
    }

    override fun initView() {
        super.initView()
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("keyDevice")
        // Without a device, the screen closes and returns before the lateinit property or the
        // handler is touched.
        if (parcelableExtra == null) {
            finish()
            return
        }
        commonlyUsedDevice = parcelableExtra as CommonlyUsedDevice
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = commonlyUsedDevice.name
        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }

    override fun initViewListener() {
        super.initViewListener()
        setTurnLeftClick()
        setTurnRightClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because initView may have finished early; touching the lazy handler then would
        // read the uninitialized device.
        if (::commonlyUsedDevice.isInitialized) attrHandler.unSubscribeDevice()
    }

    override fun onLoadAttrFinish(attrProvider: TvStandAttrProvider) {
        // Each attribute is bound only when the provider returns it; a missing one leaves its
        // views as they were.
        attrProvider.obtainAutoTrackSwStaAttr()?.apply {
            bindAutoTrackAttr(deviceAttrValue)
        }

        attrProvider.obtainBracketLocationAttr()?.apply {
            bindBracketLocationAttr(deviceAttrValue)
        }
    }

    /**
     * Only the value "1" counts as on; null or any other value shows the switch as off.
     */
    private fun bindAutoTrackAttr(attrValue: String?) {
        //自动跟踪
        findViewById<ImageView>(R.id.ivSwitchControl).isSelected = (attrValue == "1")
        (findViewById<TextView>(R.id.tvSwitcher)).setText(if (attrValue == "1") R.string.str_on else R.string.str_off)
    }

    private fun bindBracketLocationAttr(attrValue: String) {
        animator.runBracketLocationAnimation(attrValue)
        // A value of "0", which recycling and going offline also pass to the animator, dims the
        // recycle label and icon to 30% opacity; any other value shows them fully.
        val f = if (attrValue == "0") 0.3f else 1.0f
        findViewById<TextView>(R.id.tvRecycle).alpha = f
        findViewById<ImageView>(R.id.ivIconRecycle).alpha = f
    }

    /*
    *右键点击
    */
    private fun setTurnRightClick() {
        // Press turns the right button gold and starts the turn animation, and release restores
        // it. A quick tap sends one right click, while a long press starts turning and its release
        // stops it 500 ms later through onEndClick.
        findViewById<TouchClickView>(R.id.rightTouch).onTouchClickListener =
            object : TouchClickView.OnTouchClickListener {
                override fun onSingleClick() {
                    attrHandler.performRightClick()
                }

                override fun onSingleAnimator() {
                    animator.runSingleClickTurnRight()
                }

                override fun onStartClick() {
                    attrHandler.performStartTurnRight()
                }

                override fun onForwardAnimator() {
                    animator.isFingerUp = false
                    animator.runTurnRightAnimation()
                    val ivIcon: ImageView = findViewById<ImageView>(R.id.imageBtRight)
                    val tvTurn: TextView = findViewById<TextView>(R.id.tvTrunRight)
                    showPressState(ivIcon, tvTurn)
                    findViewById<ImageView>(R.id.ivRightControl).background =
                        getDrawable(R.drawable.ic_button_right_golden)
                }

                override fun onEndClick() {
                    attrHandler.performStopTurnRight()
                }

                override fun onReverseAnimator() {
                    animator.isFingerUp = true
                    animator.runTurnUpAnimation()
                    val ivIcon: ImageView = findViewById<ImageView>(R.id.imageBtRight)
                    val tvTurn: TextView = findViewById<TextView>(R.id.tvTrunRight)
                    showDefaultState(ivIcon, tvTurn)
                    findViewById<ImageView>(R.id.ivRightControl).background =
                        getDrawable(R.drawable.ic_button_right_white)
                }
            }
    }

    /*
    * 左键
    * */
    private fun setTurnLeftClick() {
        // Mirrors the right button, using the left views, drawables and turn commands.
        findViewById<TouchClickView>(R.id.leftTouch).onTouchClickListener =
            object : TouchClickView.OnTouchClickListener {
                override fun onSingleClick() {
                    attrHandler.performLeftClick()
                }

                override fun onSingleAnimator() {
                    animator.runSingleClickTurnLeft()
                }

                override fun onForwardAnimator() {
                    animator.isFingerUp = false
                    animator.runTurnLeftAnimation()
                    val ivIcon: ImageView = findViewById<ImageView>(R.id.imageBtLeft)
                    val tvTurn: TextView = findViewById<TextView>(R.id.tvTrunLeft)
                    showPressState(ivIcon, tvTurn)
                    findViewById<ImageView>(R.id.ivLeftControl).background =
                        getDrawable(R.drawable.ic_button_left_golden)
                }

                override fun onStartClick() {
                    attrHandler.performStartTurnLeft()
                }

                override fun onReverseAnimator() {
                    animator.isFingerUp = true
                    animator.runTurnUpAnimation()
                    val ivIcon: ImageView = findViewById<ImageView>(R.id.imageBtLeft)
                    val tvTurn: TextView = findViewById<TextView>(R.id.tvTrunLeft)
                    showDefaultState(ivIcon, tvTurn)
                    findViewById<ImageView>(R.id.ivLeftControl).background =
                        getDrawable(R.drawable.ic_button_left_white)
                }

                override fun onEndClick() {
                    attrHandler.performStopTurnLeft()
                }
            }
    }

    /*
    * 该button的弹起样式
    * */
    private fun showDefaultState(ivIcon: ImageView, tvTurn: TextView) {
        // Released look: plain icon and black text, shared by both turn buttons.
        ivIcon.setImageResource(R.drawable.ic_icon_right)
        tvTurn.setTextColor(resources.getColor(R.color.black))


    }

    /*
    * 该button的按压样式
    * */
    private fun showPressState(ivIcon: ImageView, tvTurn: TextView) {
        // Pressed look: outlined white icon and white text, undone by showDefaultState on release.
        ivIcon.setImageResource(R.drawable.ic_icon_right_white_stroke)
        tvTurn.setTextColor(resources.getColor(R.color.white))
    }

    /*
    * 回收点击
    * */
    fun onRecycleClick(view: View) {
        // Asks the handler first, so an already recycled stand only shows a tip. Otherwise the
        // animation is set to "0" before the recycle command is sent.
        if (attrHandler.isRecycle()) {
            SnackbarExtUtils.showTipView(getString(R.string.tv_stand_is_recycle))
            return
        }
        animator.runBracketLocationAnimation("0")
        attrHandler.performRecycle()
    }

    /*
    * 自动跟踪点击
    * */
    fun onAutoTrackClick(view: View) {
        attrHandler.switchAutoTrackSw()
    }

    /*
    * 刷新按钮点击
    * */
    fun onRefreshDeviceClick(view: View) {
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }

    /**
     * Called from AdjustDialog, which the six-tap gesture opens, to send the inner level
     * calibration.
     */
    override fun onAdjustInner() {
        attrHandler.performInnerLevelCalibrate()
    }

    override fun onAdjustOuter() {
        attrHandler.performOutLevelCalibrate()
    }


    override fun onUpdateAutoTrackSwState(attr: DeviceChangeProperties) {
        bindAutoTrackAttr(attr.deviceAttrValue)
    }

    override fun onUpdateBracketRunState(attr: DeviceChangeProperties) {

    }

    override fun onUpdateLocationState(attr: DeviceChangeProperties) {
        // Location pushes reuse the same binding as the initial load, so the animation and the
        // recycle dimming follow live changes.
        bindBracketLocationAttr(attr.deviceAttrValue)
    }

    override fun showOnlineState() {
        // Online hides the offline notice and the retry button, and shows the controls.
        findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_tv)


        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.VISIBLE
        val btnRefresh = findViewById<Button>(R.id.btnRefresh)
        // Each switch to online requests the device attributes again, the same as tapping refresh.
        onRefreshClick(btnRefresh)
    }

    override fun showOfflineState() {
        findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_tv_offline)

        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.GONE
        // Offline also sets the stand animation to "0", the same value recycling uses.
        animator.runBracketLocationAnimation("0")
    }
}
