/*
 * Builds a control screen for one of two table variants, chosen by an integer intent extra: a lock
 * button, a column of attribute switches and a grid of numbered cooker panels. Each row or panel
 * is paired with a DeviceController made by DeviceControllerBuilder and kept in a list. The
 * lifecycle overrides pass listener setup, observer setup, single pushed attributes and full
 * attribute snapshots to the lock controller, then the row controllers, then the open dialog's
 * controllers. Cooker panels write their switch state and clamped power level into their
 * CookerCtrl, and the bottom dialog reads those values to seed its controls. initView relies on
 * tableType having already been read in initData.
 */
package com.lorrero.app.ui.room.device.table

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.ui.controller.AttrBooleanValueConverter
import cn.calterix.base.ui.controller.AttrFilter
import cn.calterix.base.ui.controller.AttrIntValueConverter
import cn.calterix.base.ui.controller.CommonAttrBooleanParamsGenerator
import cn.calterix.base.ui.controller.DeviceController
import cn.calterix.base.ui.controller.DeviceControllerBuilder
import cn.calterix.base.ui.controller.LoadingHandler
import cn.calterix.base.utils.setClick

import com.lorrero.app.R
import com.lorrero.app.ui.base.BottomDialogFg
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.DeviceAttrControllerVM
import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.layout.QMUIButton

class TableAct : DevBaseAct() {

	companion object {
		/**
		 * Extra key written by generalIntent and read back in initData, with TYPE_AI_TABLE as the
		 * fallback.
		 */
		const val KEY_TABLE_TYPE = "table_type"
		const val LAYOUT_COOKER_PANEL = R.layout.item_table_cooker_pannel
		const val LAYOUT_SWITCHER = R.layout.item_common_separate_attr_switcher
		/**
		 * Only these two values build rows in initView; any other value leaves the screen empty,
		 * and getOfflineDrawable treats every value except TYPE_AI_TABLE as the island counter.
		 */
		const val TYPE_AI_TABLE = 1
		const val TYPE_ISLAND_COUNTER = 2

		/**
		 * The type is stored as given, with no check against the two known values.
		 */
		fun generalIntent(context: Context, tableType: Int): Intent {
			val intent = Intent(context, TableAct::class.java)
			intent.putExtra(KEY_TABLE_TYPE, tableType)
			return intent
		}
	}

	/**
	 * Stays at TYPE_AI_TABLE until initData overwrites it from the intent.
	 */
	private var tableType: Int = TYPE_AI_TABLE//默认为AI餐桌

	/**
	 * One cooker's attribute names to observe, service names to call, and its power range. The two
	 * mutable fields below are written by the panel controllers in addCookerItem and read by
	 * showCookerCtrlPanel when the dialog opens.
	 */
	internal data class CookerCtrl(
		/**
		 * 标题
		 */
		val title: String,
		/**
		 * 开关属性
		 */
		val switcherAttribute: String,
		/**
		 * 功率属性
		 */
		val powerLevelAttribute: String,
		/**
		 * 增加功率服务
		 */
		val increasePowerLevelService: String,
		/**
		 * 降低功率服务
		 */
		val decreasePowerLevelService: String,
		/**
		 * 等待状态下的功率
		 */
		val awaitPowerLevel: Int,
		/**
		 * 最小功率
		 */
		val minPowerLevel: Int,
		/**
		 * 最大功率
		 */
		val maxPowerLevel: Int,
	) {
		var switcher: Boolean = false
		/**
		 * Starts at the waiting level (0 in both cooker lists) and afterwards holds the last
		 * clamped level the panel displayed.
		 */
		var powerLevel: Int = awaitPowerLevel
	}

	/**
	 * @param title 标题
	 * @param attribute 属性
	 * @param iconRes 图标资源文件
	 */
	internal data class SwitcherCtrl(val title: String, val attribute: String, @DrawableRes val iconRes: Int)

	/**
	 * Assigned only by setLockerView, so it stays null when tableType matches neither variant;
	 * every pass over the controllers uses a safe call on it.
	 */
	private var lockerController: DeviceController<Boolean>? = null
	/**
	 * Holds one controller per switch row plus two per cooker panel (switch and power). The lock
	 * controller's delegate calls enabledView on every entry, including the cooker entries.
	 */
	private val controllers = ArrayList<DeviceController<*>>()
	/**
	 * Controllers of the open cooker dialog; showCookerCtrlPanel clears the list before adding its
	 * two, and the dialog's destroy observer clears it again.
	 */
	private val cookerControllers = ArrayList<DeviceController<*>>()
	/**
	 * The lazy delegate reads the loadingHandler getter once, so all controllers share one handler
	 * instance.
	 */
	private val loading: LoadingHandler by lazy { loadingHandler }

	/**
	 * 点击事件拦截处理器
	 */
	private val clickViewHandler: (view: View, check: Boolean?) -> Boolean = { _, check ->
		!check!!
	}

	override fun getLayoutId(): Int = R.layout.act_ctrl_table

	/**
	 * Runs the base setup first, then reads the variant from the launch intent.
	 */
	override fun initData() {
		super.initData()
		tableType = intent.getIntExtra(KEY_TABLE_TYPE, TYPE_AI_TABLE)
	}

	/**
	 * Both variants bind the same "isLock" attribute and differ only in switch list, cooker count
	 * (8 or 4), title and image. The lock delegate reads controllers only when it runs, so rows
	 * added after setLockerView are still covered.
	 */
	override fun initView() {
		super.initView()
		if (TYPE_AI_TABLE == tableType) {
			setLockerView("isLock")
			generalSwitcherViews(getAITableSwitchers())
			generalCookerPanelViews(getAITableCookers())
			findViewById<TextView>(R.id.atv_title)
				.setText("餐桌电磁炉控制")
			findViewById<ImageView>(R.id.ivState)
				.setImageResource(R.drawable.ic_dining_table)
		} else if (TYPE_ISLAND_COUNTER == tableType) {
			setLockerView("isLock")
			generalSwitcherViews(getIslandCounterSwitchers())
			generalCookerPanelViews(getIslandCounterCookers())
			findViewById<TextView>(R.id.atv_title)
				.setText("中岛电磁炉控制")
			findViewById<ImageView>(R.id.ivState)
				.setImageResource(R.drawable.ic_island_counter)
		}
	}

	/**
	 * Order is lock, rows, then dialog controllers; the dialog list is usually empty here because
	 * no dialog is open yet.
	 */
	override fun initViewListener() {
		super.initViewListener()
		lockerController?.initListener()
		controllers.forEach { it.initListener() }
		cookerControllers.forEach { it.initListener() }
	}

	override fun setupObserver() {
		super.setupObserver()
		lockerController?.initObserver()
		controllers.forEach { it.initObserver() }
		cookerControllers.forEach { it.initObserver() }
	}

	/**
	 * Hands one pushed attribute to every controller; each controller was built with an AttrFilter
	 * naming its own attribute.
	 */
	override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
		super.onHandleDevAttrForPush(item)
		lockerController?.updateByOne(item)
		controllers.forEach { it.updateByOne(item) }
		cookerControllers.forEach { it.updateByOne(item) }
	}

	/**
	 * Same three-group order as the single-item path, but with the whole attribute snapshot.
	 */
	override fun afterHandleDevAttr(bean: DeviceAttrBean) {
		super.afterHandleDevAttr(bean)
		lockerController?.updateByList(bean)
		controllers.forEach { it.updateByList(bean) }
		cookerControllers.forEach { it.updateByList(bean) }
	}

	/**
	 * Any type except TYPE_AI_TABLE falls to the island counter image.
	 */
	override fun getOfflineDrawable(): Int {
		return if (TYPE_AI_TABLE == tableType) {
			R.drawable.ic_dining_table_offline
		} else {
			R.drawable.ic_island_counter_offline
		}
	}

	private fun setLockerView(attribute: String) {
		// Binds the lock attribute to btnAllOff. clickViewHandler returns the negation of the flag
		// it receives and throws if that flag is null. Needs device, its productKey and its
		// deviceName to be non-null.
		lockerController = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!)
			.lifecycleOwner(this@TableAct)
			.viewModel(setAttrModel)
			.initStatus(false)
			.statusAttrKeyFilter(AttrFilter(arrayOf(attribute), false))
			.attrValueConverter(AttrBooleanValueConverter(false, true))
			.paramsGenerator(CommonAttrBooleanParamsGenerator(attribute))
			.clickViews(arrayListOf(findViewById<QMUIButton>(R.id.btnAllOff)))
			.clickViewHandler(clickViewHandler)
			.updateViewDelegate { isLocked ->
				findViewById<QMUIButton>(R.id.btnAllOff).setText(if (isLocked!!) "一键解锁" else "一键锁定")
				// Locking disables every row and panel in controllers, and unlocking enables them
				// again.
				controllers.forEach { it.enabledView(!isLocked) }
			}
			.loading(loading)
			.build()
	}

	private fun generalSwitcherViews(switchers: List<SwitcherCtrl>) {
		// Rows are added in list order, so the on-screen order matches the order in the switcher
		// list.
		switchers.forEach { addSwitcherItem(it) }
	}

	private fun addSwitcherItem(item: SwitcherCtrl) {
		//添加customView
		val customView = layoutInflater.inflate(R.layout.item_common_separate_attr_switcher, null)
		val ivIcon = customView.findViewById<ImageView>(R.id.ivIcon)
		val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
		val switcher = customView.findViewById<SwitchCompat>(R.id.switcher)
		// Clicks are wired to this mask view, not to the SwitchCompat. The switch's checked state
		// is written only by updateViewDelegate here.
		val vSwitcherMask = customView.findViewById<View>(R.id.vSwitcherMask)
		//icon
		ivIcon.setImageResource(item.iconRes)
		//title
		tvTitle.setText(item.title)
		// The row is attached before its controller exists, so it shows the layout's default state
		// until the first update arrives.
		findViewById<LinearLayout>(R.id.llSwitcherContainer).addView(customView, generalSwitcherItemCommonLayoutParams())
		//控制器
		val controller = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!)
			.lifecycleOwner(this@TableAct)
			.viewModel(setAttrModel)
			.initStatus(false)
			.statusAttrKeyFilter(AttrFilter(arrayOf(item.attribute), false))
			.attrValueConverter(AttrBooleanValueConverter(false, true))
			.paramsGenerator(CommonAttrBooleanParamsGenerator(item.attribute))
			.clickViews(arrayListOf(vSwitcherMask))
			.clickViewHandler(clickViewHandler)
			.updateViewDelegate { check -> switcher.isChecked = check!! }
			.enabledViewDelegate { enabled ->
				switcher.isEnabled = enabled
				vSwitcherMask.isEnabled = enabled
			}
			.loading(loading)
			.build()
		// Adding the controller here is what lets the lock delegate and the fan-out methods reach
		// this row.
		controllers.add(controller)
	}

	private fun generalCookerPanelViews(cookers: List<CookerCtrl>) {
		cookers.forEach { addCookerItem(it) }
	}

	/**
	 * Builds a panel backed by two controllers that only observe: neither gets a view model,
	 * params generator or click views. Tapping the panel opens the dialog.
	 */
	private fun addCookerItem(item: CookerCtrl) {
		//添加customView
		//总布局
		//标题
		//功率
		val customView = layoutInflater.inflate(R.layout.item_table_cooker_pannel, null)
		val clPanelContainer = customView.findViewById<View>(R.id.clPanelContainer)
		val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
		val tvStatus = customView.findViewById<TextView>(R.id.tvStatus)
		val rbPowerLevel = customView.findViewById<AppCompatRatingBar>(R.id.rbPowerLevel)
		//标题
		tvTitle.setText(item.title)
		//整个布局的点击事件
		clPanelContainer.setClick { showCookerCtrlPanel(item) }
		//添加到父容器
		findViewById<FlexboxLayout>(R.id.flCookerContainer).addView(customView, generalCookerItemCommonLayoutParams())
		//开关 状态监听
		var controller: DeviceController<*> = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!)
			.lifecycleOwner(this@TableAct)
			.initStatus(false)
			.statusAttrKeyFilter(AttrFilter(arrayOf(item.switcherAttribute), false))
			.attrValueConverter(AttrBooleanValueConverter(false, true))
			.updateViewDelegate {
				// Besides the label, the switch value is stored in item so a dialog opened later
				// starts from it.
				tvStatus.setText(if (it!!) "已开启" else "关闭")
				item.switcher = it
			}
			.enabledViewDelegate {
				// This is the controller the lock disables; turning off clPanelContainer also
				// blocks opening the dialog.
				tvTitle.isEnabled = it
				clPanelContainer.isEnabled = it
			}
			.build()
		controllers.add(controller)
		//功率状态监听
		controller = DeviceControllerBuilder<Int>(device!!.productKey!!, device!!.deviceName!!)
			.lifecycleOwner(this@TableAct)
			.initStatus(item.awaitPowerLevel)
			.statusAttrKeyFilter(AttrFilter(arrayOf(item.powerLevelAttribute), false))
			.attrValueConverter(AttrIntValueConverter())
			.updateViewDelegate {
				// Clamps to the range but lets the waiting level through. With await 0, min 1 and
				// max 5: 0 stays 0, -1 becomes 1, 7 becomes 5, and 3 stays 3.
				val level = when {
					it!! < item.minPowerLevel && it != item.awaitPowerLevel -> item.minPowerLevel
					it > item.maxPowerLevel -> item.maxPowerLevel
					else -> it
				}
				rbPowerLevel.rating = level.toFloat()
				// Stores the clamped value, not the raw one, for showCookerCtrlPanel.
				item.powerLevel = level
			}
			.build()
		controllers.add(controller)
	}

	private fun generalSwitcherItemCommonLayoutParams(): ViewGroup.LayoutParams {
		val params = ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)
		return params
	}

	private fun generalCookerItemCommonLayoutParams(): ViewGroup.LayoutParams {
		val params = FlexboxLayout.LayoutParams(
			0,
			wrapContent
		)
		// Width 0 with a basis just under half lets two panels share each row.
		params.flexBasisPercent = 0.495f
		return params
	}

	/**
	 * Opens a bottom dialog for one cooker, seeded from item and kept live by two dialog-scoped
	 * controllers.
	 */
	private fun showCookerCtrlPanel(item: CookerCtrl) {
		val fg = BottomDialogFg.Builder(R.layout.dlg_set_table_cooker_power_level)
			.customViewInitializer { customView ->
				//初始化视图和数据
				val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
				val switcher = customView.findViewById<SwitchCompat>(R.id.switcher)
				val vSwitcherMask = customView.findViewById<View>(R.id.vSwitcherMask)
				val ivSubtract = customView.findViewById<ImageView>(R.id.ivSubtract)
				val ivAdd = customView.findViewById<ImageView>(R.id.ivAdd)
				val rbPowerLevel = customView.findViewById<AppCompatRatingBar>(R.id.rbPowerLevel)
				tvTitle.setText(item.title)
				switcher.isChecked = item.switcher
				// The rating shows 0 while the cooker is off, whatever power level is stored.
				rbPowerLevel.rating = if (item.switcher) item.powerLevel.toFloat() else 0f
				// At level 1 the minus button is off; at level 5, the max in both lists, the plus
				// button is off. Both are off while the switch is unchecked.
				ivSubtract.isEnabled = rbPowerLevel.rating > 1 && switcher.isChecked
				ivAdd.isEnabled = rbPowerLevel.rating < item.maxPowerLevel && switcher.isChecked
				//交互
				switcher.setOnCheckedChangeListener { buttonView, isChecked ->
					rbPowerLevel.rating = if (isChecked) item.powerLevel.toFloat() else 0f
					// A local toggle only repaints the controls; item.powerLevel stays as it was,
					// so switching back on shows the stored level.
					ivSubtract.isEnabled = rbPowerLevel.rating > 1 && isChecked
					ivAdd.isEnabled = rbPowerLevel.rating < item.maxPowerLevel && isChecked
				}
				// These buttons call a device service and do not change the rating themselves; a
				// new level shows up only through controller2's update.
				ivSubtract.setOnClickListener { changePower(item.decreasePowerLevelService) }
				ivAdd.setOnClickListener { changePower(item.increasePowerLevelService) }
				//接口
				cookerControllers.clear()
				// Wired like a switch row: clicks go to the mask, and the params generator builds
				// the request for the switch attribute.
				val controller1 = DeviceControllerBuilder<Boolean>(device!!.productKey!!, device!!.deviceName!!)
					.lifecycleOwner(this@TableAct)
					.viewModel(setAttrModel)
					.initStatus(item.switcher)
					.statusAttrKeyFilter(AttrFilter(arrayOf(item.switcherAttribute), false))
					.attrValueConverter(AttrBooleanValueConverter(false, true))
					.paramsGenerator(CommonAttrBooleanParamsGenerator(item.switcherAttribute))
					.clickViews(arrayListOf(vSwitcherMask))
					.clickViewHandler(clickViewHandler)
					.updateViewDelegate {
						switcher.isChecked = it!!
						ivSubtract.isEnabled = rbPowerLevel.rating > 1 && switcher.isChecked
						ivAdd.isEnabled = rbPowerLevel.rating < item.maxPowerLevel && switcher.isChecked
					}
					.loading(loading)
					.build()
				// Observe-only power controller with the same clamp as the panel. It updates only
				// the dialog rating and button states, not item.powerLevel.
				val controller2 = DeviceControllerBuilder<Int>(device!!.productKey!!, device!!.deviceName!!)
					.lifecycleOwner(this@TableAct)
					.initStatus(item.powerLevel)
					.statusAttrKeyFilter(AttrFilter(arrayOf(item.powerLevelAttribute), false))
					.attrValueConverter(AttrIntValueConverter())
					.updateViewDelegate {
						val level = when {
							it!! < item.minPowerLevel && it != item.awaitPowerLevel -> item.minPowerLevel
							it > item.maxPowerLevel -> item.maxPowerLevel
							else -> it
						}
						rbPowerLevel.rating = level.toFloat()
						ivSubtract.isEnabled = rbPowerLevel.rating > 1 && switcher.isChecked
						ivAdd.isEnabled = rbPowerLevel.rating < item.maxPowerLevel && switcher.isChecked
					}
					.build()
				cookerControllers.add(controller1)
				cookerControllers.add(controller2)
				// Started here directly because these controllers exist only once the dialog view
				// has been initialised.
				cookerControllers.forEach {
					//监听和观察
					it.initListener()
					it.initObserver()
				}
			}
			.onCancelClickListener(R.id.ivClose).build()
		// Emptying the list when the dialog is destroyed stops the closed dialog's views from
		// receiving further updates.
		fg.lifecycle.addObserver(LifecycleEventObserver { _, event ->
			if (event == Lifecycle.Event.ON_DESTROY) cookerControllers.clear()
		})
		// The observer above is registered before show, so it is in place for the dialog's whole
		// life.
		fg.show(supportFragmentManager, "CookerCtrlPanel")
	}

	private val loadingHandler: LoadingHandler
		get() = object : LoadingHandler {
			override fun show() {
				this@TableAct.showLoading()
			}

			override fun hide() {
				this@TableAct.dismissLoading()
			}
		}
	/**
	 * Built on first use from vm and the device keys, so device must already be set by then.
	 */
	private val setAttrModel by lazy { DeviceAttrControllerVM(vm, device!!.productKey!!, device!!.deviceName!!) }

	/**
	 * The AI table gets five switches and ends with a single hand-warm row.
	 */
	private fun getAITableSwitchers() = ArrayList<SwitcherCtrl>().apply {
		add(SwitcherCtrl("转盘转动", "turnplateSw", R.drawable.ic_icon_table_lazy_susan))
		add(SwitcherCtrl("收纳模式", "receiveModeSw", R.drawable.ic_icon_table_store))
		add(SwitcherCtrl("清洗模式", "cleaningModeSw", R.drawable.ic_icon_table_clean))
		add(SwitcherCtrl("暖菜加热", "foodAreaHeatSw", R.drawable.ic_icon_table_heat_food))
		add(SwitcherCtrl("台面暖手", "handWarmSw", R.drawable.ic_icon_table_right_warm_hand))
	}

	/**
	 * Indices 0 to 7 give titles 1 to 8 and attribute or service names with suffixes 0 to 7.
	 * Waiting level is 0, range is 1 to 5.
	 */
	private fun getAITableCookers() = ArrayList<CookerCtrl>().apply {
		for (i in 0 until 8) {
			add(
				CookerCtrl("${i + 1}号炉",
					"cookerSw${i}",
					"cookerGear${i}",
					"CookerGearAdd${i}",
					"CookerGearReduce${i}",
					0,
					1,
					5)
			)
		}
	}

	/**
	 * The island counter gets six switches and splits hand warming into left and right rows.
	 */
	private fun getIslandCounterSwitchers() = ArrayList<SwitcherCtrl>().apply {
		add(SwitcherCtrl("转盘转动", "turnplateSw", R.drawable.ic_icon_table_lazy_susan))
		add(SwitcherCtrl("收纳模式", "receiveModeSw", R.drawable.ic_icon_table_store))
		add(SwitcherCtrl("清洗模式", "cleaningModeSw", R.drawable.ic_icon_table_clean))
		add(SwitcherCtrl("暖菜加热", "foodAreaHeatSw", R.drawable.ic_icon_table_heat_food))
		add(SwitcherCtrl("左中岛暖手", "leftHandWarmSw", R.drawable.ic_icon_table_left_warm_hand))
		add(SwitcherCtrl("右中岛暖手", "rightHandWarmSw", R.drawable.ic_icon_table_right_warm_hand))
	}

	/**
	 * Same naming as the AI table, for indices 0 to 3.
	 */
	private fun getIslandCounterCookers() = ArrayList<CookerCtrl>().apply {
		for (i in 0 until 4) {
			add(
				CookerCtrl("${i + 1}号炉",
					"cookerSw${i}",
					"cookerGear${i}",
					"CookerGearAdd${i}",
					"CookerGearReduce${i}",
					0,
					1,
					5)
			)
		}
	}

	/**
	 * 调用设备服务调节功率
	 */
	private fun changePower(service: String) {
		// Sends the service with an empty Any() payload. The observer, scoped to this activity,
		// ignores the result.
		vm.callDeviceService(
			device!!.productKey!!,
			device!!.deviceName!!,
			service,
			Any()
		).observe(this@TableAct) {
		}
	}
}
