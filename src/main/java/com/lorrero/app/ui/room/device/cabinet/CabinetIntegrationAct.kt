/*
 * Runs the control page for a cabinet device. It builds rows of switch and status controls for the
 * cabinet type and feature flags given in the launching intent, and each row is driven by a
 * DeviceController. It also shows the state of the water and gas leak sensors. initView builds the
 * rows and then the one-key all-off controller from the attribute keys it collected, and
 * initViewListener and setupObserver wire every controller in the controllers list. Attribute data
 * arrives either as a whole bean or as one pushed item; either way it goes through setWarning,
 * which folds sensor online and alarm states into two bit words, and is then handed to each
 * controller. Row updates record their state in allStatus, and a debounced runnable tells ldAll
 * whether any row is on.
 */
package com.lorrero.app.ui.room.device.cabinet

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.ui.controller.AttrBooleanValueConverter
import cn.calterix.base.ui.controller.AttrFilter
import cn.calterix.base.ui.controller.CommonAttrBooleanParamsGenerator
import cn.calterix.base.ui.controller.CommonServiceActionBooleanParamsGenerator
import cn.calterix.base.ui.controller.DeviceController
import cn.calterix.base.ui.controller.DeviceControllerBuilder
import cn.calterix.base.ui.controller.IDeviceControllerVM
import cn.calterix.base.ui.controller.ISetRemoteStatusCallback
import cn.calterix.base.ui.controller.LoadingHandler
import cn.calterix.base.ui.controller.RemoteApiParamsGenerator
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.base.CenterDialogFg
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.DeviceAttrControllerVM
import com.lorrero.app.ui.room.device.DeviceServiceControllerVM
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout

/**
 * Supplies DevBaseAct with its layout, its offline image and false for needRefresh, and keeps its
 * own page state in the fields below.
 */
class CabinetIntegrationAct : DevBaseAct() {

    companion object {
        /**
         * Builds the launch intent. The four values are read back lazily by deviceType and the
         * show flags, which fall back to TYPE_LITE and false when an extra is missing.
         */
        fun generalIntent(
            context: Context,
            cabinetType: Int,
            showLiftBasket: Boolean = false,
            showAromatherapy: Boolean = false,
            showOneKeyShutdown: Boolean = false
        ): Intent {
            return Intent(context, CabinetIntegrationAct::class.java).apply {
                putExtra(KEY_CABINET_TYPE, cabinetType)
                putExtra(KEY_SHOW_LIFT_BASKET, showLiftBasket)
                putExtra(KEY_SHOW_AROMATHERAPY, showAromatherapy)
                putExtra(KEY_SHOW_ONE_KEY_SHUTDOWN, showOneKeyShutdown)
            }
        }

        /**
         * Row layouts inflated by addGroupTitle, addSwitcherItem and addStatusItem respectively.
         */
        private val ITEM_LAYOUT_GROUP_TITLE = R.layout.item_cabinet_attrs_group_title
        private val ITEM_LAYOUT_SWITCHER = R.layout.item_common_attr_switcher
        private val ITEM_LAYOUT_STATUS = R.layout.item_cabinet_attr_status
        /**
         * Extra keys shared by generalIntent and the lazy readers below. Changing a string on only
         * one side makes the reader fall back to its default.
         */
        const val KEY_CABINET_TYPE = "cabinet_type"
        const val KEY_SHOW_LIFT_BASKET = "show_lift_basket"
        const val KEY_SHOW_AROMATHERAPY = "show_aromatherapy"
        const val KEY_SHOW_ONE_KEY_SHUTDOWN = "show_one_key_shutdown"
        /**
         * Values for KEY_CABINET_TYPE. initView picks one row builder per value, and any other
         * value builds no rows at all, only the all-off controller.
         */
        const val TYPE_LITE = 1
        const val TYPE_ELITE = 2
        const val TYPE_PREMIUM = 3
        const val TYPE_EXTREME = 4
        /**
         * Values folded into the leak words by setWarning. STATUS_OFFLINE is both the value and
         * the mask for bit 1, while the alarm bit 0 is written with the literal 1.
         */
        private const val STATUS_GOOD = 0
        private const val STATUS_WARNING = 1
        private const val STATUS_OFFLINE = 2
    }

    /**
     * Set by the online-state keys in setWarning. The sensor-state keys change the words only
     * while the matching flag is true, so a sensor report that comes before any online report is
     * dropped. Both flags start false.
     */
    private var isWaterOnline: Boolean = false
    private var isGasOnline: Boolean = false
    /**
     * Shared click handler for switch and status rows. It returns the negation of the Boolean it
     * receives and throws a NullPointerException if that Boolean is null.
     */
    private val clickViewHandler: (View, Boolean?) -> Boolean = { _, open ->
        !open!!
    }
    /**
     * One LoadingHandler shared by every controller, forwarding to the activity's showLoading and
     * dismissLoading.
     */
    private val loading by lazy { object : LoadingHandler {
        override fun show() {
            showLoading()
        }
        override fun hide() {
            dismissLoading()
        }
    } }
    /**
     * Created on first use by a row builder. device and its productKey and deviceName must be
     * non-null at that moment, or the !! throws. Every row that writes attributes directly shares
     * this one instance.
     */
    private val setAttrModel by lazy {
        DeviceAttrControllerVM(
            vm, device!!.productKey!!, device!!.deviceName!!
        )
    }
    /**
     * Read once on first access. A missing extra means TYPE_LITE.
     */
    private val deviceType by lazy { intent.getIntExtra(KEY_CABINET_TYPE, TYPE_LITE) }
    private val showLiftBasket by lazy { intent.getBooleanExtra(KEY_SHOW_LIFT_BASKET, false) }
    private val showAromatherapy by lazy { intent.getBooleanExtra(KEY_SHOW_AROMATHERAPY, false) }
    private val showOneKeyShutdown by lazy {
        intent.getBooleanExtra(
            KEY_SHOW_ONE_KEY_SHUTDOWN,
            false
        )
    }
    /**
     * Holds every row controller plus ldAll. initViewListener, setupObserver, both attribute
     * handlers and setAllControllersStatus all iterate it, so a controller that is not added here
     * gets no listener, observer or data.
     */
    private val controllers by lazy { mutableListOf<DeviceController<Boolean>>() }
    /**
     * Starts at 0 (normal), like the word setWarning keeps for it. It is written only
     * through computeBitValue.
     */
    private var ldLeakWater =
        MutableLiveData(0) // BIT0 有水浸报警 / BIT1 离线
    /**
     * Same bit layout as ldLeakWater, for the gas sensor: bit 0 is alarm and bit 1 is offline. It
     * is fed only from leakGasWord.
     */
    private var ldLeakGas =
        MutableLiveData(0) // BIT0 有报警 / BIT1 离线
    /**
     * Working copies of the two words, read and rewritten only in setWarning. The LiveData fields
     * only ever receive posted copies of these.
     */
    private var leakWaterWord = 0
    private var leakGasWord = 0

    /**
     * Attribute keys of the rows built for the current type and flags, in build order.
     * setAllOffButton copies them into ldAll's filter, so the list must be complete before it
     * runs. initView clears it before the builders append.
     */
    private val allKeys by lazy { mutableListOf<String>() }
    /**
     * Last state shown for each row, keyed by the row title rather than the attribute key, so two
     * rows with the same title would share one entry. Row view delegates write it and
     * runOnStatusChanged reads it.
     */
    val allStatus by lazy { mutableMapOf<String, Boolean>() }
    /**
     * Controller for the one-key all-off button. It stays null until setAllOffButton assigns it,
     * which is why runOnStatusChanged and the confirm action use safe calls.
     */
    var ldAll: DeviceController<Boolean>? = null
    /**
     * Scans allStatus for any true value and passes the result to ldAll.updateView. An empty map
     * passes false. Example: three entries with one true pass true.
     */
    private val runOnStatusChanged = Runnable {
        var isSomeOn = false
        for (item in allStatus) {
            if (item.value) {
                isSomeOn = true
                break
            }
        }
        ldAll?.updateView(isSomeOn)
    }

    override fun getLayoutId(): Int = R.layout.act_ctrl_cabinet
    override fun needRefresh(): Boolean = false
    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_cupboard_offline

    /**
     * Order matters here: clear the keys, build the rows for the type (which fills controllers and
     * allKeys), then build ldAll from those keys.
     */
    override fun initView() {
        super.initView()
        allKeys.clear()
        when (deviceType) {
            TYPE_LITE -> addForLiteVersion()
            TYPE_ELITE -> addForEliteVersion()
            TYPE_PREMIUM -> addForPremiumVersion()
            TYPE_EXTREME -> addForExtremeVersion()
        }
        setAllOffButton()
        // The button is only hidden; ldAll is still built and kept in controllers. In the same
        // case the last row of each layout hides its bottom divider through showDivider =
        // showOneKeyShutdown.
        if (!showOneKeyShutdown) {
            findViewById<QMUIButton>(R.id.btnAllOff).isVisible = false
        }
    }

    /**
     * Only controllers already in the list get listeners, so the rows must be built before this
     * runs.
     */
    override fun initViewListener() {
        super.initViewListener()
        for (item in controllers) {
            item.initListener()
        }

        // Tapping the water-leak card opens DangerousFunctionAct with the device, two notice
        // texts, a key string and open and close labels. It differs from the gas card below only
        // in the key and the labels, and device!! throws if no device is set at click time.
        findViewById<QMUIConstraintLayout>(R.id.clLeakWaterContainer).setClick {
            val intent = DangerousFunctionAct.generalIntent(
                this, device!!,
                "请在报警触发后\n通知维护人员检修",
                "本页面的阀门开关功能\n用于检修及检修后恢复正常供水供气状态",
                "CBWaterValveSw",
                "打开水阀",
                "关闭水阀"
            )
            startActivity(intent)
        }

        findViewById<QMUIConstraintLayout>(R.id.clLeakGasContainer).setClick {
            val intent = DangerousFunctionAct.generalIntent(
                this, device!!,
                "请在报警触发后\n通知维护人员检修",
                "本页面的阀门开关功能\n用于检修及检修后恢复正常供水供气状态",
                "CBGasValveSw",
                "打开燃气阀",
                "关闭燃气阀"
            )
            startActivity(intent)
        }
    }

    /**
     * As with listeners, only controllers already in the list start observing.
     */
    override fun setupObserver() {
        super.setupObserver()
        for (item in controllers) {
            item.initObserver()
        }

        // Checks bit 0 before bit 1, so alarm wins over offline: word 3 shows the alarm text, word
        // 2 the offline text and word 0 the normal text. Only the normal case sets isActivated to
        // true and the tint mode to SRC_IN; the other two cases use ADD.
        ldLeakWater.observe(this) { status ->
            if (status and 1 > 0) { // 有报警
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).text = "报警"
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).isActivated = false
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus), PorterDuff.Mode.ADD
                )
            } else if (status and 2 > 0) { // 离线
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).text = "离线"
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).isActivated = false
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus), PorterDuff.Mode.ADD
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).text = "正常"
                findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus).isActivated = true
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakWaterStatus), PorterDuff.Mode.SRC_IN
                )
            }
        }

        // Same rendering as the water observer, applied to the gas word and tvLeakGasStatus.
        ldLeakGas.observe(this) { status ->
            if (status and 1 > 0) { // 有报警
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).text = "报警"
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).isActivated = false
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakGasStatus), PorterDuff.Mode.ADD
                )
            } else if (status and 2 > 0) { // 离线
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).text = "离线"
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).isActivated = false
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakGasStatus), PorterDuff.Mode.ADD
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).text = "正常"
                findViewById<AppCompatTextView>(R.id.tvLeakGasStatus).isActivated = true
                TextViewCompat.setCompoundDrawableTintMode(
                    findViewById<AppCompatTextView>(R.id.tvLeakGasStatus), PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    /**
     * For a single pushed attribute, the leak words are updated first, then each controller picks
     * up the item through updateByOne.
     */
    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        super.onHandleDevAttrForPush(item)
        setWarning(item)
        for (controller in controllers) {
            controller.updateByOne(item)
        }
    }

    /**
     * Items go through setWarning in list order. An online item must therefore come before its
     * sensor-state item in the same list for that state to apply, unless the sensor is already
     * marked online. After that, each controller gets the whole list.
     */
    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        for (item in bean) {
            setWarning(item)
        }

        for (controller in controllers) {
            controller.updateByList(bean)
        }
    }

    /**
     * Maps four attribute keys onto the leak words and ignores any other key. A value counts as
     * true only when it equals the string form of BaseDeviceVm.BooleanValue.TRUE.value; any other
     * string counts as false.
     */
    private fun setWarning(item: DeviceAttrBeanItem) {
        when (item.deviceAttrKey) {
            "gasOnlineSt" -> {
                // The flag is set true here and flipped back in the else branch, so it ends up
                // equal to whether the value was TRUE. Bit 1 is rewritten and bit 0 is kept.
                // Example: word 3 with an online report gives 0 or (~2 and 3) = 1.
                isGasOnline = true
                val status = if (item.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()) {
                    STATUS_GOOD
                } else {
                    isGasOnline = false
                    STATUS_OFFLINE
                }
                // The word is kept in leakGasWord, since value lags until a post applies. postValue
                // delivers on the main thread later, and the observer sees only the latest posted word.
                leakGasWord = computeBitValue(status, STATUS_OFFLINE, leakGasWord)
                ldLeakGas.postValue(leakGasWord)
            }
            "YDEWDTOnlineSt" -> {
                // Same handling as for gas. Example: word 0 with an offline report gives 2 or (~2
                // and 0) = 2, which shows as offline.
                isWaterOnline = true
                val status = if (item.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()) {
                    STATUS_GOOD
                } else {
                    isWaterOnline = false
                    STATUS_OFFLINE
                }
                leakWaterWord = computeBitValue(status, STATUS_OFFLINE, leakWaterWord)
                ldLeakWater.postValue(leakWaterWord)
            }
            "WaterLeachState" -> {
                // Alarm report: bit 0 is set to 1 or 0 using mask 1. Example: word 2 with TRUE
                // gives 1 or (~1 and 2) = 3, which the observer shows as alarm.
                val status = if (item.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()) {
                    1
                } else {
                    0
                }
                // While the sensor is offline the report is dropped, and the word keeps its old
                // bit 0.
                if (isWaterOnline) {
                    leakWaterWord = computeBitValue(status, 1, leakWaterWord)
                    ldLeakWater.postValue(leakWaterWord)
                }
            }
            "GasSensorState" -> {
                // Gas alarm report, handled like the water one: bit 0 only, and only while
                // isGasOnline is true.
                val status = if (item.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()) {
                    1
                } else {
                    0
                }
                if (isGasOnline) {
                    leakGasWord = computeBitValue(status, 1, leakGasWord)
                    ldLeakGas.postValue(leakGasWord)
                }
            }
            else -> {
            }
        }
    }

    /** 设置 item view 的布局参数 */
    private fun generalItemCommonLayoutParams() = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * 功能名称分组标题
     *
     * @param title 分组标题
     */
    private fun addGroupTitle(title: String) {
        // Inflating with a null parent ignores the layout's own root layout params. addView
        // therefore supplies full width and wrapped height from generalItemCommonLayoutParams.
        val v = layoutInflater.inflate(ITEM_LAYOUT_GROUP_TITLE, null).apply {
            findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = title
        }

        findViewById<LinearLayout>(R.id.llCtrlContainer).addView(
            v, generalItemCommonLayoutParams()
        )
    }

    /**
     * 开关项
     * @param icon 图标资源
     * @param attrName 标题
     * @param vm 监听方法的 [IDeviceControllerVM]
     * @param attrKeyFilter 设置属性值的过滤条件
     * @param paramsGenerator 设置属性值的参数生成器
     * @param showDivider 底部的分割线是否可见
     */
    private fun addSwitcherItem(
        @DrawableRes icon: Int,
        attrName: String,
        vm: IDeviceControllerVM,
        attrKeyFilter: AttrFilter,
        paramsGenerator: RemoteApiParamsGenerator<Boolean>,
        showDivider: Boolean = true
    ) {
        // Same null-parent inflate. The icon, the title and the divider visibility are set before
        // the row is attached.
        val v = layoutInflater.inflate(ITEM_LAYOUT_SWITCHER, null).apply {
            findViewById<ImageView>(com.dranovex.ez.R.id.ivIcon).setImageResource(icon)
            findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = attrName
            if (!showDivider) {
                findViewById<View>(R.id.vBottomDivider).isInvisible = true
            }
        }
        // The switch is changed only by the view delegate. Taps land on switcherMaskView, which is
        // the only click view given to the controller.
        val switcher = v.findViewById<SwitchCompat>(R.id.switcher)
        val switcherMaskView = v.findViewById<View>(R.id.vSwitcherMask)
        findViewById<LinearLayout>(R.id.llCtrlContainer).addView(
            v, generalItemCommonLayoutParams()
        )
        // Builds a Boolean controller bound to this activity's lifecycle and the device; device,
        // productKey and deviceName must be non-null here. Values are read through
        // AttrBooleanValueConverter(trueJustOne = true), and writes use the given paramsGenerator.
        val controller = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!).run {
            lifecycleOwner(this@CabinetIntegrationAct)
            viewModel(vm)
            initStatus(false)
            statusAttrKeyFilter(attrKeyFilter)
            attrValueConverter(
                AttrBooleanValueConverter(
                    trueJustOne = true
                )
            )
            paramsGenerator(paramsGenerator)

            clickViews(arrayListOf(switcherMaskView))
            clickViewHandler(clickViewHandler)
            // Each view update sets the switch, records the state under the row title and
            // schedules the debounced all-off check. A null value throws at it!!.
            updateViewDelegate {
                switcher.isChecked = it!!
                allStatus[attrName] = it!!
                notifyStatusChanged()
            }
            loading(loading)
            build()
        }
        // Adding the controller here is what lets listener setup, observer setup and data dispatch
        // reach it.
        controllers.add(controller)
    }

    /**
     * 状态项
     * @param icon 图标资源
     * @param attrName 标题
     * @param vm 监听方法的 [IDeviceControllerVM]
     * @param attrKeyFilter 设置属性值的过滤条件
     * @param convertStatusDelegate 通过状态值来转为状态字符串的代理
     * @param showDivider 底部的分割线是否可见
     */
    private fun addStatusItem(
        @DrawableRes icon: Int,
        attrName: String,
        vm: IDeviceControllerVM,
        attrKeyFilter: AttrFilter,
        convertStatusDelegate: (status: Boolean) -> String,
        showDivider: Boolean = true
    ) {
        // Same inflate and attach steps as a switch row, but the row shows a status text instead
        // of a switch.
        val v = layoutInflater.inflate(ITEM_LAYOUT_STATUS, null).apply {
            findViewById<ImageView>(com.dranovex.ez.R.id.ivIcon).setImageResource(icon)
            findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = attrName
            if (!showDivider) {
                findViewById<View>(R.id.vBottomDivider).isInvisible = true
            }
        }
        val tvStatus = v.findViewById<TextView>(R.id.tvStatus)
        findViewById<LinearLayout>(R.id.llCtrlContainer).addView(
            v, generalItemCommonLayoutParams()
        )
        // Built like a switch row, except that no click views are set and writes always use
        // CommonServiceActionBooleanParamsGenerator, whichever vm is passed.
        val controller = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!).run {
            lifecycleOwner(this@CabinetIntegrationAct)
            viewModel(vm)
            initStatus(false)
            statusAttrKeyFilter(attrKeyFilter)
            attrValueConverter(
                AttrBooleanValueConverter(
                    trueJustOne = true
                )
            )
            paramsGenerator(CommonServiceActionBooleanParamsGenerator())

            clickViewHandler(clickViewHandler)
            // Shows the text from convertStatusDelegate and records the state just as a switch row
            // does.
            updateViewDelegate {
                tvStatus.text = convertStatusDelegate(it!!)
                allStatus[attrName] = it!!
                notifyStatusChanged()
            }
            loading(loading)
            build()
        }
        controllers.add(controller)
    }

    /**
     * Creates a new view model on each call, bound to the device and the given service name, so
     * each status row that uses it, and ldAll, gets its own instance.
     */
    private fun getDeviceServiceControllerVM(serviceName: String): DeviceServiceControllerVM {
        return DeviceServiceControllerVM(vm, device!!.productKey!!, device!!.deviceName!!, serviceName)
    }

    /**
     * Lite builds three cleaning switches and one lamp status row, and no show flag applies. Each
     * row's key is also appended to allKeys for the all-off filter.
     */
    private fun addForLiteVersion() {

        addGroupTitle("厨房清洁")

        addSwitcherItem(
            icon = R.drawable.ic_icon_rangehood_golden,
            attrName = "余烟收集",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBsmokeCollectSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBsmokeCollectSw")
        )
        allKeys += "CBsmokeCollectSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_cleaning_golden,
            attrName = "洗墙",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBwallCleanSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBwallCleanSw")
        )
        allKeys += "CBwallCleanSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_floordrying_golden,
            attrName = "地面烘干",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBheaterSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBheaterSw")
        )
        allKeys += "CBheaterSw"

        addGroupTitle("橱柜照明")
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "无影灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBShadowlessSw"), false),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" },
            showDivider = showOneKeyShutdown
        )
        allKeys += "CBShadowlessSw"

    }

    /**
     * Elite builds the cleaning switches, an aroma switch when showAromatherapy is set, a door
     * status row and, when showLiftBasket is set, a lift-basket row, both backed by service view
     * models, then the lamp row.
     */
    private fun addForEliteVersion() {

        addGroupTitle("厨房清洁")
        addSwitcherItem(
            icon = R.drawable.ic_icon_rangehood_golden,
            attrName = "余烟",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBsmokeCollectSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBsmokeCollectSw")
        )
        allKeys += "CBsmokeCollectSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_cleaning_golden,
            attrName = "洗墙",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBwallCleanSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBwallCleanSw")
        )
        allKeys += "CBwallCleanSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_floordrying_golden,
            attrName = "烘干",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBheaterSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBheaterSw")
        )
        allKeys += "CBheaterSw"

        if (showAromatherapy) {
            addSwitcherItem(
                icon = R.drawable.ic_icon_aromatherapy_golden,
                attrName = "香薰",
                vm = setAttrModel,
                attrKeyFilter = AttrFilter(arrayOf("CBAromaSw"), false),
                paramsGenerator = CommonAttrBooleanParamsGenerator("CBAromaSw")
            )
            allKeys += "CBAromaSw"
        }

        addGroupTitle("橱柜空间")
        addStatusItem(
            icon = R.drawable.ic_icon_cupboarddoor_golden,
            attrName = "吊柜门",
            vm = getDeviceServiceControllerVM("oneKeyDoorSw"),
            attrKeyFilter = AttrFilter(arrayOf("CBUpDoorSta"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBUpDoorSta"
        if (showLiftBasket) {
            addStatusItem(
                icon = R.drawable.ic_icon_liftbasket_golden,
                attrName = "升降篮",
                vm = getDeviceServiceControllerVM("oneKeyLifterUpSw"),
                attrKeyFilter = AttrFilter(arrayOf("CBLiftBasketSta"), true),
                convertStatusDelegate = { if (it) "已打开" else "已关闭" }
            )
            allKeys += "CBLiftBasketSta"
        }

        addGroupTitle("橱柜照明")
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "无影灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBShadowlessSw"), false),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" },
            showDivider = showOneKeyShutdown
        )
        allKeys += "CBShadowlessSw"

    }

    /**
     * Premium builds the same rows as Elite, but its lighting group has two status rows filtered
     * with flag true. The second of them is last and follows the divider rule.
     */
    private fun addForPremiumVersion() {

        addGroupTitle("厨房清洁")

        addSwitcherItem(
            icon = R.drawable.ic_icon_rangehood_golden,
            attrName = "余烟",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBsmokeCollectSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBsmokeCollectSw")
        )
        allKeys += "CBsmokeCollectSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_cleaning_golden,
            attrName = "洗墙",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBwallCleanSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBwallCleanSw")
        )
        allKeys += "CBwallCleanSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_floordrying_golden,
            attrName = "烘干",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBheaterSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBheaterSw")
        )
        allKeys += "CBheaterSw"

        if (showAromatherapy) {
            addSwitcherItem(
                icon = R.drawable.ic_icon_aromatherapy_golden,
                attrName = "香薰",
                vm = setAttrModel,
                attrKeyFilter = AttrFilter(arrayOf("CBAromaSw"), false),
                paramsGenerator = CommonAttrBooleanParamsGenerator("CBAromaSw")
            )
            allKeys += "CBAromaSw"
        }

        addGroupTitle("橱柜空间")
        addStatusItem(
            icon = R.drawable.ic_icon_cupboarddoor_golden,
            attrName = "吊柜门",
            vm = getDeviceServiceControllerVM("oneKeyDoorSw"),
            attrKeyFilter = AttrFilter(arrayOf("CBUpDoorSta"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBUpDoorSta"
        if (showLiftBasket) {
            addStatusItem(
                icon = R.drawable.ic_icon_liftbasket_golden,
                attrName = "升降篮",
                vm = getDeviceServiceControllerVM("oneKeyLifterUpSw"),
                attrKeyFilter = AttrFilter(arrayOf("CBLiftBasketSta"), true),
                convertStatusDelegate = { if (it) "已打开" else "已关闭" }
            )
            allKeys += "CBLiftBasketSta"
        }

        addGroupTitle("橱柜照明")
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "无影灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBshadowlessSw"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBshadowlessSw"
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "轮廓灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBProfileLtSw"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" },
            showDivider = showOneKeyShutdown
        )
        allKeys += "CBProfileLtSw"

    }

    /**
     * Extreme builds the Premium rows plus a lift-cabinet status row backed by the oneKeyCabinetSw
     * service, which is always shown.
     */
    private fun addForExtremeVersion() {

        addGroupTitle("厨房清洁")
        addSwitcherItem(
            icon = R.drawable.ic_icon_rangehood_golden,
            attrName = "余烟",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBsmokeCollectSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBsmokeCollectSw")
        )
        allKeys += "CBsmokeCollectSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_cleaning_golden,
            attrName = "洗墙",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBwallCleanSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBwallCleanSw")
        )
        allKeys += "CBwallCleanSw"

        addSwitcherItem(
            icon = R.drawable.ic_icon_floordrying_golden,
            attrName = "烘干",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBheaterSw"), false),
            paramsGenerator = CommonAttrBooleanParamsGenerator("CBheaterSw")
        )
        allKeys += "CBheaterSw"

        if (showAromatherapy) {
            addSwitcherItem(
                icon = R.drawable.ic_icon_aromatherapy_golden,
                attrName = "香薰",
                vm = setAttrModel,
                attrKeyFilter = AttrFilter(arrayOf("CBAromaSw"), false),
                paramsGenerator = CommonAttrBooleanParamsGenerator("CBAromaSw")
            )
            allKeys += "CBAromaSw"
        }

        addGroupTitle("橱柜空间")
        addStatusItem(
            icon = R.drawable.ic_icon_cupboarddoor_golden,
            attrName = "吊柜门",
            vm = getDeviceServiceControllerVM("oneKeyDoorSw"),
            attrKeyFilter = AttrFilter(arrayOf("CBUpDoorSta"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBUpDoorSta"
        if (showLiftBasket) {
            addStatusItem(
                icon = R.drawable.ic_icon_liftbasket_golden,
                attrName = "升降篮",
                vm = getDeviceServiceControllerVM("oneKeyLifterUpSw"),
                attrKeyFilter = AttrFilter(arrayOf("CBLiftBasketSta"), true),
                convertStatusDelegate = { if (it) "已打开" else "已关闭" }
            )
            allKeys += "CBLiftBasketSta"
        }
        addStatusItem(
            icon = R.drawable.ic_icon_liftcupboard_golden,
            attrName = "升降柜",
            vm = getDeviceServiceControllerVM("oneKeyCabinetSw"),
            attrKeyFilter = AttrFilter(arrayOf("CBLiftCabinetSta"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBLiftCabinetSta"

        addGroupTitle("橱柜照明")
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "无影灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBshadowlessSw"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" }
        )
        allKeys += "CBshadowlessSw"
        addStatusItem(
            icon = R.drawable.ic_icon_shadowlesslamp_golden,
            attrName = "轮廓灯",
            vm = setAttrModel,
            attrKeyFilter = AttrFilter(arrayOf("CBProfileLtSw"), true),
            convertStatusDelegate = { if (it) "已打开" else "已关闭" },
            showDivider = showOneKeyShutdown
        )
        allKeys += "CBProfileLtSw"

    }

    /**
     * Passes the same status to every controller's updateView, ldAll included.
     */
    private fun setAllControllersStatus(status: Boolean) {
        controllers.forEach {
            it.updateView(status)
        }
    }

    /**
     * Must run after the row builders, because the filter takes a copy of allKeys at this point.
     * The controller starts with status true.
     */
    private fun setAllOffButton() {
        ldAll = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!).run {
            lifecycleOwner(this@CabinetIntegrationAct)
            viewModel(getDeviceServiceControllerVM("oneKeyAllSw"))
            initStatus(true)
            // toTypedArray copies the list, so keys added later are not seen by this filter.
            statusAttrKeyFilter(AttrFilter(allKeys.toTypedArray(), true))
            attrValueConverter(
                AttrBooleanValueConverter(
                    trueJustOne = true
                )
            )
            paramsGenerator(CommonServiceActionBooleanParamsGenerator())

            val btnAllOff = findViewById<QMUIButton>(R.id.btnAllOff)
            clickViews(arrayListOf(
                btnAllOff
            ))

            // A click opens a confirm dialog instead of acting at once. Cancel does nothing, and
            // confirm asks to move the remote state from true to false. The handler itself returns
            // true.
            clickViewHandler { _, _ ->
                // 弹窗确认后再一键关闭
                CenterDialogFg.Builder(R.layout.dfg_message_two_button)
                    .customViewInitializer { v ->
                        v.findViewById<TextView>(R.id.tvContent).text = "是否一键关闭当前所有\n正在运行的功能？"
                        v.findViewById<TextView>(R.id.btn2).text = "确认关闭"
                    }
                    .onCancelClickListener(R.id.btn1, null)
                    .onConfirmClickListener(R.id.btn2) {
                        // The safe call is needed because ldAll is assigned only after build
                        // returns. By the time the user can click, it is set.
                        ldAll?.setRemoteStatus(newStatus = false, oldStatus = true)
                    }
                    .build().show(supportFragmentManager, "shutdown_all")
                true
            }
            // The button's enabled state follows this controller's value, and a null value throws.
            updateViewDelegate {
                btnAllOff.isEnabled = it!!
            }

            loading(loading)
            setRemoteStatusCallback(object : ISetRemoteStatusCallback {
                // On success every controller, this one included, is told false without waiting
                // for device reports. onError and onStart do nothing.
                override fun onSuccess(result: Resource<*>?) {
                    setAllControllersStatus(false)
                }

                override fun onError(result: Resource<*>?) {
                }

                override fun onStart() {
                }
            })

            build()
        }
        // Added so that it receives listener, observer and attribute updates like the rows.
        controllers.add(ldAll!!)
    }

    /**
     * Each call cancels any pending run and posts a new one 500 ms later, so a burst of row
     * updates leads to one check 500 ms after the last update.
     */
    internal fun notifyStatusChanged() {
        // 减少更新频率
        handler.run {
            removeCallbacks(runOnStatusChanged)
            postDelayed(runOnStatusChanged, 500)
        }
    }

    /**
     * Replaces the bits that mask `bit` selects in destValue with newValue. newValue must have no
     * bits outside the mask, or they carry into the result. Example: newValue 1, bit 1 and
     * destValue 2 give 1 or (~1 and 2) = 3.
     */
    private fun computeBitValue(newValue: Int, bit: Int, destValue: Int): Int {
        return newValue or (bit.inv() and destValue)
    }
}
