/*
 * Shows a device card whose single seek bar and two step buttons drive either curtain angle or
 * position, chosen by the useAngleAttr flag. User input goes to a lazily built Dcp003HandlerImp,
 * which is subscribed in activate and unsubscribed in dispose. Attribute values come back through
 * onLoadAttrFinish, onUpdateAngle and onUpdatePosition. The flag should be set before
 * onLoadAttrFinish, because setRange reads it there to pick the bar's bounds, and both update
 * methods read it to decide whether to move the bar.
 */
package cn.calterix.base.dev.handler.dcp.dcp003

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import com.lorrero.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 窗帘正向控制设备卡片
 */
class Dcp003 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDcp<DcpAttrProvider003, DcpHandler003>(context, attrs, defStyleAttr), DcpView003 {

    /**
     * 是否使用角度属性。
     */
    private var useAngleAttr = false

    /**
     * Suffix shown after the seek bar's indicator number; setUnitText replaces it.
     */
    private var unitText = "\u2103"

    /**
     * Created on first access with the deviceInfo held at that moment; the lock makes concurrent
     * first calls share one instance.
     */
    private val dcpAttrHandler: DcpHandler003 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Dcp003HandlerImp(this::class.simpleName!!, this, deviceInfo)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dcp_003
    }

    override fun setupItemView() {
        // Each step button reads the flag at click time, not at setup, so a later useAngleAttr
        // call changes what the buttons adjust.
        contetView.findViewById<ImageView>(R.id.ivJia).onClick {
            if (useAngleAttr) {
                dcpAttrHandler.jiaAngle()
            } else {
                dcpAttrHandler.jiaPosition()
            }
        }

        contetView.findViewById<ImageView>(R.id.ivJian).onClick {
            if (useAngleAttr) {
                dcpAttrHandler.jianAngle()
            } else {
                dcpAttrHandler.jianPosition()
            }
        }

        contetView.findViewById<RangeSeekBar>(R.id.seekBar)
            .setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Keeps the indicator current while dragging, using whole-number progress:
                    // 37.6 shows as 37 followed by unitText.
                    super.onRangeChanged(view, leftValue, rightValue, isFromUser)
                    view.setIndicatorText(
                        view.leftSeekBar.progress.toInt().toString() + unitText
                    )
                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // Only the release sends a value to the handler, so intermediate drag
                    // positions are not sent; progress is truncated, so 42.9 is sent as 42.0.
                    val degree = view.leftSeekBar.progress.toInt()
                    view.setIndicatorText(degree.toString() + unitText)
                    if (useAngleAttr) {
                        dcpAttrHandler.setAngle(degree.toFloat())
                    } else {
                        dcpAttrHandler.setPosition(degree.toFloat())
                    }
                }
            })

    }

    /**
     * @see BaseDcp.activate
     */
    override fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        // The field is set before subscribeDevice, which also builds the handler with this device
        // if it was not built yet.
        super.activate(baseView, deviceInfo)
        this.deviceInfo = deviceInfo
        dcpAttrHandler.subscribeDevice()
    }

    /**
     * @see BaseDcp.dispose
     */
    override fun dispose() {
        // Only unsubscribes; the cached handler stays, so a later activate reuses it.
        dcpAttrHandler.unSubscribeDevice()
    }

    override fun getDcpHandler(): DcpHandler003 = dcpAttrHandler

    override fun onLoadAttrFinish(attrProvider: DcpAttrProvider003) {
        // 设置范围
        setRange(attrProvider)
        // The range is set first so that progress is applied against the bounds of the selected
        // mode; both attributes are pushed, and the update methods ignore the one the flag does
        // not select.
        attrProvider.obtainCurtainPositionAttr()?.let {
            onUpdatePosition(it.deviceAttrValue)
        }
        attrProvider.obtainCurtainAngleAttr()?.let {
            onUpdateAngle(it.deviceAttrValue)
        }
    }

    override fun onUpdateAngle(attrValue: String) {
        if (useAngleAttr) {
            // toFloat throws NumberFormatException on a non-numeric value.
            contetView.findViewById<RangeSeekBar>(R.id.seekBar).setProgress(attrValue.toFloat())
        }
    }

    override fun onUpdatePosition(attrValue: String) {
        // Position is ignored in angle mode, mirroring onUpdateAngle, which ignores angle in
        // position mode.
        if (useAngleAttr) return
        contetView.findViewById<RangeSeekBar>(R.id.seekBar).setProgress(attrValue.toFloat())
    }

    override fun useAngleAttr(useAngleAttr: Boolean) {
        this.useAngleAttr = useAngleAttr
    }

    /**
     * 设置seekBar的范围。
     */
    private fun setRange(attrProvider: DcpAttrProvider003){
        if (useAngleAttr){
            contetView.findViewById<RangeSeekBar>(R.id.seekBar)
                .setRange(attrProvider.getAngleMinValue(), attrProvider.getAngleMaxValue())
        }else{
            contetView.findViewById<RangeSeekBar>(R.id.seekBar)
                .setRange(attrProvider.getPositionMinValue(), attrProvider.getPositionMaxValue())
        }
    }

    override fun setSupportStepBtn(enable: Boolean) {
        // Both buttons are hidden first and shown again only when enabled, so false always leaves
        // them gone.
        contetView.findViewById<ImageView>(R.id.ivJia).visibility = View.GONE
        contetView.findViewById<ImageView>(R.id.ivJian).visibility = View.GONE
        if (enable) {
            contetView.findViewById<ImageView>(R.id.ivJia).visibility = View.VISIBLE
            contetView.findViewById<ImageView>(R.id.ivJian).visibility = View.VISIBLE
        }
    }

    override fun setItemActive(isActive: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setItemTitle(title: String) {
        contetView.findViewById<TextView>(R.id.tvItemTitle).text = title
    }

    override fun setLeftText(text: String) {
        contetView.findViewById<TextView>(R.id.tvLeftText).text = text
    }

    override fun setRightText(text: String) {
        contetView.findViewById<TextView>(R.id.tvRightText).text = text
    }

    override fun setUnitText(text: String) {
        // Rebuilds the indicator at once with the new unit; unlike the drag callbacks it appends
        // .0, so progress 45 with unit % shows 45.0%.
        unitText = text
        contetView.findViewById<RangeSeekBar>(R.id.seekBar).setIndicatorText(
            buildString {
                append(contetView.findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.progress.toInt())
                append(".0")
                append(text)
            }
        )
    }
}
