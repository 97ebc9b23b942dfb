/*
 * Renders a device switch row whose label and image follow the switch attribute. activate stores
 * the device and subscribes through a lazily built Dcp002HandlerImp, and dispose unsubscribes. The
 * handler sends loaded and changed attribute values back through the DcpView002 callbacks. Tapping
 * the image calls changeSwitch on the handler.
 */
package cn.calterix.base.dev.handler.dcp.dcp002

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp

import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.kotlin.onClick

import kotlin.LazyThreadSafetyMode

class Dcp002 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDcp<DcpAttrProvider002, DcpHandler002>(context, attrs, defStyleAttr), DcpView002 {

    /**
     * Both labels stay empty until setOpenName or setCloseName supplies them.
     */
    private var openText = ""
    private var closeText = ""

    override fun getLayoutRes(): Int = R.layout.dcp_002

    private lateinit var tvSwitch: TextView
    private lateinit var ivSwitch: ImageView
    override fun setupItemView() {
        tvSwitch = findViewById<ConstraintLayout>(R.id.itemSwitch).findViewById(R.id.tvSwitch)
        ivSwitch = findViewById<ConstraintLayout>(R.id.itemSwitch).findViewById<ImageView>(R.id.ivSwitch).apply {
            onClick {
                dcpAttrHandler.changeSwitch()
            }
        }
    }

    override fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        super.activate(baseView, deviceInfo)
        // This is stored before subscribeDevice, so the lazy handler receives this device if it is
        // first built here.
        this.deviceInfo = deviceInfo
        dcpAttrHandler.subscribeDevice()
    }

    override fun dispose() {
        dcpAttrHandler.unSubscribeDevice()
    }

    /**
     * The handler is built once, on first access, and gets the class's simple name as its dcp
     * number.
     */
    private val dcpAttrHandler: DcpHandler002 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Dcp002HandlerImp(javaClass.kotlin.simpleName!!, this, deviceInfo)
    }

    override fun getDcpHandler(): DcpHandler002 = dcpAttrHandler

    override fun onLoadAttrFinish(attrProvider: DcpAttrProvider002) {
        // Nothing is drawn when the provider has no switch attribute.
        attrProvider.obtainSwitchAttr()?.let { onUpdateSwitchAttr(it.deviceAttrValue, attrProvider) }
    }

    override fun onUpdateSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider002) {
        var text = openText
        // Only an exact match with the close value counts as off. With Base002AttrProvider, "0"
        // shows closeText unselected, while "1" or any other value shows openText selected.
        val selected: Boolean = if (attrValue == attrProvider.getCloseAttrValue()) {
            text = closeText
            false
        } else {
            true
        }
        tvSwitch.text = text
        ivSwitch.isSelected = selected
        LogUtils.e("DcpLog", "dcp002>onUpdateSwitchAttr->text=$text")
    }

    override fun setOpenName(text: String) {
        openText = text
    }

    override fun setCloseName(text: String) {
        closeText = text
    }

    override fun hideSwitchBtn() {
        ivSwitch.visibility = View.GONE
    }

}
