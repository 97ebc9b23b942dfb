/*
 * Renders a three-button open/pause/close control for one device and forwards taps to a lazily
 * built Dcp001HandlerImp. activate stores the device and subscribes, and dispose unsubscribes.
 * When attributes arrive, onLoadAttrFinish turns provider values into selected icons, and that
 * selection state lives only in the ImageViews. A tap must pass two gates in order: first a fault
 * flag, then an active check that reads the item alpha written by setItemActive and setHasFault.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp
import cn.calterix.base.utils.SnackbarExtUtils

import com.qmuiteam.qmui.kotlin.onClick

import kotlin.LazyThreadSafetyMode

class Dcp001 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseDcp<DcpAttrProvider001, DcpHandler001>(context, attrs, defStyleAttr), DcpView001 {
    /**
     * Every click handler checks this before the active test, so a faulted item runs onFaultClick
     * instead of showing the inactive tip, even though setHasFault also dims the item.
     */
    private var hasFault: Boolean = false
    /**
     * If this is unset, a tap on a faulted item does nothing.
     */
    private var onFaultClick: (() -> Unit)? = null
    /**
     * SnackbarExtUtils shows this text when an inactive item is tapped; it stays empty until
     * setEnActiveTip is called.
     */
    private var enActiveTip: String = ""

    override fun getLayoutRes(): Int = R.layout.dcp_001

    /**
     * The handler is built on first access with whatever deviceInfo holds at that moment, which is
     * why activate assigns deviceInfo before subscribeDevice touches it; the tag is always Dcp001
     * because the class is final.
     */
    private val dcpAttrHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Dcp001HandlerImp(
            this::class.simpleName!!,
            this,
            deviceInfo
        )
    }


    override fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        super.activate(baseView, deviceInfo)
        this.deviceInfo = deviceInfo
        dcpAttrHandler.subscribeDevice()
    }

    /**
     * This removes only the subscription; hasFault, the callbacks and the icon selection are left
     * as they are.
     */
    override fun dispose() {
        dcpAttrHandler.unSubscribeDevice()
    }


    override fun setupItemView() {
        contetView.findViewById<LinearLayout>(R.id.itemOpen).onClick {
            if (hasFault) {
                onFaultClick?.invoke()
                return@onClick
            }
            if (!isActive()) {
                SnackbarExtUtils.showTipView(enActiveTip)
                return@onClick
            }
            dcpAttrHandler.open()
        }
        contetView.findViewById<LinearLayout>(R.id.itemPause).onClick {
            if (hasFault) {
                onFaultClick?.invoke()
                return@onClick
            }
            if (!isActive()) {
                SnackbarExtUtils.showTipView(enActiveTip)
                return@onClick
            }
            dcpAttrHandler.pause()
        }
        contetView.findViewById<LinearLayout>(R.id.itemClose).onClick {
            if (hasFault) {
                onFaultClick?.invoke()
                return@onClick
            }
            if (!isActive()) {
                SnackbarExtUtils.showTipView(enActiveTip)
                return@onClick
            }
            dcpAttrHandler.close()
        }
    }

    /**
     * Active means alpha is exactly 1f; setItemActive writes only 1f or 0.55f, so after
     * setItemActive(false) or setHasFault(true) this stays false until the item is reactivated.
     */
    private fun isActive(): Boolean {
        return contetView.findViewById<ConstraintLayout>(R.id.itemView).alpha == 1f
    }

    override fun getDcpHandler(): DcpHandler001 {
        return dcpAttrHandler
    }

    /**
     * A null attribute leaves that icon's selection as it was rather than clearing it.
     */
    override fun onLoadAttrFinish(attrProvider: DcpAttrProvider001) {
        val attrOpen = attrProvider.obtainOpenAttr()
        if (attrOpen != null) {
            onUpdateOpenAttr(attrOpen.deviceAttrValue)
        }
        val attrPause = attrProvider.obtainPauseAttr()
        if (attrPause != null) {
            onUpdatePauseAttr(attrPause.deviceAttrValue)
        }
        val attrClose = attrProvider.obtainCloseAttr()
        if (attrClose != null) {
            onUpdateCloseAttr(attrClose.deviceAttrValue)
        }

    }

    override fun onUpdateOpenAttr(attrValue: String) {
        // This matches openActionValue from Base001AttrProvider; any other value, such as "0",
        // deselects the open icon.
        isSelectedOpenItem = attrValue == "1"
    }

    /**
     * The pause state never changes the pause icon here; only writes to isSelectedPauseItem can
     * change it.
     */
    override fun onUpdatePauseAttr(attrValue: String) {
    }

    override fun onUpdateCloseAttr(attrValue: String) {
        // The close icon is selected only for "0", which is the closeActionValue.
        isSelectedCloseItem = attrValue == "0"
    }

    override fun hidePauseBtn() {
        contetView.findViewById<LinearLayout>(R.id.itemPause).visibility = View.GONE
    }

    override fun setItemTitle(title: String) {
        contetView.findViewById<TextView>(R.id.tvItemTitle).text = title
    }

    override fun setEnActiveTip(tip: String) {
        enActiveTip = tip
    }

    override fun setItemActive(isActive: Boolean) {
        // 0.55f dims the item and also makes isActive false, which blocks commands.
        contetView.findViewById<ConstraintLayout>(R.id.itemView).alpha =
            if (isActive) 1f else 0.55f
    }

    override fun changeItemPauseVisibility(visibility: Int) {
        contetView.findViewById<LinearLayout>(R.id.itemPause).visibility = visibility
    }

    override fun setOpenIcon(iconRes: Int) {
        contetView.findViewById<ImageView>(R.id.ivOpen).setImageResource(iconRes)
    }

    override fun setPauseIcon(iconRes: Int) {
        contetView.findViewById<ImageView>(R.id.ivPause).setImageResource(iconRes)
    }

    override fun setCloseIcon(iconRes: Int) {
        contetView.findViewById<ImageView>(R.id.ivClose).setImageResource(iconRes)
    }

    override fun setOpenName(text: String) {
        contetView.findViewById<TextView>(R.id.tvOpen).text = text
    }

    override fun setPauseName(text: String) {
        contetView.findViewById<TextView>(R.id.tvPause).text = text
    }

    override fun setCloseName(text: String) {
        contetView.findViewById<TextView>(R.id.tvClose).text = text
    }

    /**
     * No field holds this state; reads and writes go straight to ivOpen's selected flag.
     */
    override var isSelectedOpenItem: Boolean
        get() = contetView.findViewById<ImageView>(R.id.ivOpen).isSelected
        set(isSelected) {
            contetView.findViewById<ImageView>(R.id.ivOpen).isSelected = isSelected
        }

    override var isSelectedPauseItem: Boolean
        get() = contetView.findViewById<ImageView>(R.id.ivPause).isSelected
        set(isSelected) {
            contetView.findViewById<ImageView>(R.id.ivPause).isSelected = isSelected
        }

    override var isSelectedCloseItem: Boolean
        get() = contetView.findViewById<ImageView>(R.id.ivClose).isSelected
        set(isSelected) {
            contetView.findViewById<ImageView>(R.id.ivClose).isSelected = isSelected
        }

    override fun setHasFault(hasFault: Boolean) {
        this.hasFault = hasFault
        // A fault dims the item, and clearing the fault restores full alpha even if
        // setItemActive(false) was called earlier.
        setItemActive(!hasFault)
    }

    override fun setOnFaultClick(onFaultClick: () -> Unit) {
        this.onFaultClick = onFaultClick
    }


}
