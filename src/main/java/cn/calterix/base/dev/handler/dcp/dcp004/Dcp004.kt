/*
 * Shows a card with two switch items, left and right, and routes taps to a handler that is created
 * lazily. activate stores the device and subscribes through the handler, and dispose ends that
 * subscription. Once attributes are loaded, onLoadAttrFinish paints each switch from its value,
 * and onLoadAttrAfter dims the right item while the left switch is open. Each item's alpha doubles
 * as its active flag: a tap on a dimmed item only shows a snackbar tip, and a tap on an opaque
 * item asks the handler to exchange that switch.
 */
package cn.calterix.base.dev.handler.dcp.dcp004

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp
import cn.calterix.base.utils.SnackbarExtUtils

import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.android.synthetic.main.dcp_004.view.*

/**
 * 〈控制卡片004〉
 * 左右双开关
 */
class Dcp004 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDcp<DcpAttrProvider004, DcpHandler004>(context, attrs, defStyleAttr), DcpView004 {

    override fun getLayoutRes() = R.layout.dcp_004

    // Holds the text that both click listeners show for an inactive item. It stays empty until
    // setRightEnActiveTip is called.
    private var rightEnActiveTip: String = ""

    override fun setupItemView() {
        // A tap on a dimmed item shows the tip and returns. Only a fully opaque item forwards the
        // tap to the handler.
        contetView.itemLeft.onClick {
            if (!isLeftActive()) {
                SnackbarExtUtils.showTipView(rightEnActiveTip)
                return@onClick
            }
            dcpAttrHandler.exchangeLeftSwitch()
        }
        contetView.itemRight.onClick {
            if (!isRightActive()) {
                SnackbarExtUtils.showTipView(rightEnActiveTip)
                return@onClick
            }
            dcpAttrHandler.exchangeRightSwitch()
        }
    }

    override fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        super.activate(baseView, deviceInfo)
        // This assignment has to come before the first use of dcpAttrHandler, because the lazy
        // initializer reads deviceInfo at that moment.
        this.deviceInfo = deviceInfo
        dcpAttrHandler.subscribeDevice()
    }

    override fun dispose() {
        // Ends the subscription started in activate.
        dcpAttrHandler.unSubscribeDevice()
    }

    // Built once, under a lock, on first access, with this class's simple name as dcpNum. Every
    // later call reuses this handler and the device it captured when it was created.
    private val dcpAttrHandler: DcpHandler004 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Dcp004HandlerImp(
            dcpNum = this::class.simpleName!!,
            view = this,
            device = deviceInfo
        )
    }

    override fun getDcpHandler(): DcpHandler004 {
        return dcpAttrHandler
    }

    // Paints each side from its loaded value. A side whose attribute the provider lacks keeps its
    // current look.
    override fun onLoadAttrFinish(attrProvider: DcpAttrProvider004) {
        //初始化左开关
        attrProvider.obtainLeftSwitchAttr()?.let {
            onUpdateLeftSwitchAttr(it.deviceAttrValue, attrProvider)
        }

        //初始化右开关
        attrProvider.obtainRightSwitchAttr()?.let {
            onUpdateRightSwitchAttr(it.deviceAttrValue, attrProvider)
        }


    }

    // Runs the base step first. While the left value equals leftOpenActionValue, the right item
    // gets alpha 0.55 and right taps only show the tip; any other left value restores alpha 1.
    // With no left attribute, the right item is left unchanged.
    override fun onLoadAttrAfter(attrProvider: DcpAttrProvider004) {
        super.onLoadAttrAfter(attrProvider)
        attrProvider.obtainLeftSwitchAttr()?.let {
            //左控制为打开的时候 不能处理右控制
            setRightItemActive(it.deviceAttrValue != attrProvider.leftOpenActionValue)
        }

    }

    override fun onUpdateLeftSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider004) {
        // The open value shows the state text and tints the icon with the main color. Any other
        // value hides the text and uses the normal font color.
        if (attrValue == attrProvider.leftOpenActionValue) {
            contetView.tvLeft.visibility = View.VISIBLE
            contetView.ivLeft.setColorFilter(ContextCompat.getColor(context, R.color.dcp_app_main))
        } else {
            contetView.tvLeft.visibility = View.GONE
            contetView.ivLeft.setColorFilter(ContextCompat.getColor(context, R.color.dcp_font_normal))
        }
    }

    override fun onUpdateRightSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider004) {
        if (attrValue == attrProvider.rightOpenActionValue) {
            contetView.tvRight.visibility = View.VISIBLE
            contetView.ivRight.setColorFilter(ContextCompat.getColor(context, R.color.dcp_app_main))
        } else {
            contetView.tvRight.visibility = View.GONE
            contetView.ivRight.setColorFilter(ContextCompat.getColor(context, R.color.dcp_font_normal))
        }
    }

    override fun setLeftTip(text: String) {
        contetView.tvLeftTip.text = text
    }

    override fun setLeftText(text: String) {
        contetView.tvLeft.text = text
    }

    override fun setLeftIcon(imgRes: Int) {
        contetView.ivLeft.setBackgroundResource(imgRes)
    }

    override fun setRightTip(text: String) {
        contetView.tvRightTip.text = text
    }

    override fun setRightText(text: String) {
        contetView.tvRight.text = text
    }

    override fun setRightIcon(imgRes: Int) {
        contetView.ivRight.setBackgroundResource(imgRes)
    }

    override fun hideLeftText() {
        contetView.tvLeft.visibility = View.GONE
    }

    override fun hideRightText() {
        contetView.tvRight.visibility = View.GONE
    }

    override fun hideLeftMoreIcon() {
        contetView.ivMoreLeft.visibility = View.GONE
    }

    override fun hideRightMoreIcon() {
        contetView.ivMoreRight.visibility = View.GONE
    }

    override fun setLeftItemActive(isActive: Boolean) {
        // An alpha of 0.55 marks an inactive item. isLeftActive and isRightActive read this alpha
        // back, so only exactly 1f counts as active.
        val alphaV = if (!isActive) .55f else 1f
        contetView.itemLeft.alpha = alphaV
    }

    override fun setRightItemActive(isActive: Boolean) {
        val alphaV = if (!isActive) .55f else 1f
        contetView.itemRight.alpha = alphaV
    }

    override fun setRightEnActiveTip(tip: String) {
        rightEnActiveTip = tip
    }

    // Alpha is the only active flag kept. Setting it anywhere else to a value other than 1f also
    // blocks taps on this item.
    private fun isLeftActive(): Boolean {
        return contetView.itemLeft.alpha == 1f
    }

    private fun isRightActive(): Boolean {
        return contetView.itemRight.alpha == 1f
    }


}
