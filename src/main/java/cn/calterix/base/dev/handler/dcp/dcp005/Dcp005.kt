/*
 * Shows two device readings, left and right, as text with a unit appended, by default ℃ on the
 * left and % on the right. Activate records the device and subscribes through a handler that is
 * built lazily from the class's simple name, this view and the device info, and dispose
 * unsubscribes. When the attributes finish loading, each attribute that is present writes its
 * value to its TextView. Later left or right updates overwrite the same views.
 */
package cn.calterix.base.dev.handler.dcp.dcp005

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp

class Dcp005 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDcp<DcpAttrProvider005, DcpHandler005>(context, attrs, defStyleAttr), DcpView005 {

    /**
     * Units are appended only when a value is written, so changing a unit affects later updates
     * and not text already shown.
     */
    private var leftUnitText = "℃"
    private var rightUnitText = "%"
    private var leftTipText = "温度"
    private var rightTipText = "湿度"

    override fun getLayoutRes(): Int = R.layout.dcp_005

    /**
     * The handler is built on first use, which in activate comes after deviceInfo is assigned, so
     * it captures that device. Later activations reuse the same handler.
     */
    private val dcpAttrHandler: DcpHandler005 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Dcp005HandlerImp(this::class.simpleName!!, this, deviceInfo)
    }


    override fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        super.activate(baseView, deviceInfo)
        this.deviceInfo = deviceInfo
        dcpAttrHandler.subscribeDevice()
    }

    override fun dispose() {
        dcpAttrHandler.unSubscribeDevice()
    }

    override fun setupItemView() {

    }

    override fun getDcpHandler(): DcpHandler005 {
        return dcpAttrHandler
    }

    override fun onLoadAttrFinish(attrProvider: DcpAttrProvider005) {
        //属性数据加载完成
        attrProvider.obtainLeftAttr()?.let {
            onUpdateLeftAttr(it.deviceAttrValue)
        }
        attrProvider.obtainRightAttr()?.let {
            onUpdateRightAttr(it.deviceAttrValue)
        }


    }

    override fun onUpdateLeftAttr(attrValue: String) {
        // For example, a value of 25 with the default unit shows as 25℃.
        contetView.findViewById<TextView>(R.id.tvLeft).text = attrValue+leftUnitText

        //更新左侧属性显示
    }

    override fun onUpdateRightAttr(attrValue: String) {
        //更新右侧属性显示
        contetView.findViewById<TextView>(R.id.tvRight).text = attrValue+rightUnitText

    }

    override fun setLeftTipText(text: String) {
        leftTipText = text
    }

    override fun setRightTipText(text: String) {
        rightTipText = text
    }

    override fun setLeftUnit(text: String) {
        leftUnitText = text
    }

    override fun setRightUnit(text: String) {
        rightUnitText = text
    }
}
