/*
 * Walks the user through trying each remote-control model of one brand and device type until the
 * device responds. initData reads the brand and device type from the intent, builds the title
 * texts and loads the model list into brandList. fillData shows the model at the 1-based index,
 * sets the arrow buttons and loads that model's key list, where the power and volume-up positions
 * are found. Pressing power or volume-up sends that key through IRRmtCtlVM and, on success, opens
 * AddRmtCtl1stFg, whose yes callback opens AddRmtCtl2ndFg with modelId. SearchRmtCtlActivity can
 * return a model instead, which moves the index to it.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.data.model.irrc.Brand
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.RmtCtlBrand
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils

import com.calterix.library.TokenStore
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.irrc.fragment.AddRmtCtl1stFg
import com.lorrero.app.ui.room.irrc.fragment.AddRmtCtl2ndFg

/**
 * Des     添加设备遥控器
 * 逐个试用当前品牌下的遥控器型号，或跳转 SearchRmtCtlActivity 从码库中搜索
 * 1、显示当前设备类型，电视、空调等
 * 2、标题：添加 + 品牌 + 设备名称 + 遥控器
 * 3、按下电源/音量+后，弹出“是否有响应”的确认
 */

class AddDeviceRmtCtlActivity : BaseAct(), AddRmtCtl1stFg.OnClickButtonListener {

    companion object {
        const val TAG = "AddDeviceRmtCtlActivity"
        /**
         * Writes the three extras; initData reads back "deviceType" and "brand", while the
         * deviceId field takes its value from IRRmtCtlDevListActivity.deviceId, not from this
         * extra.
         */
        fun generalIntent(context: Context, deviceId: String, deviceType: DeviceType, brand: Brand): Intent {
            val intent = Intent(context, AddDeviceRmtCtlActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("brand", brand)
            LogUtils.e("generalIntent: $deviceType ", "$brand")
            return intent
        }
    }

    private val rmtCtlVm by lazy { getVM(IRRmtCtlVM::class.java) }

    var deviceType: DeviceType? = null
    /**
     * Id of the current model; pressButton and getKeyList copy it from curRcBrand, and onClickYes
     * passes it to AddRmtCtl2ndFg, so it stays empty until a model has been shown.
     */
    var modelId: String = ""
    /**
     * Filled from deviceType in initData and left at 0 when that extra is missing; it picks the
     * icon in initView and goes into every view-model call.
     */
    var deviceTypeId: Int = 0
    var brandId: Int = 0
    private var isBackPressed = false
    private var brand: Brand? = null
    /**
     * Read once, when the activity object is built.
     */
    private var deviceId = IRRmtCtlDevListActivity.deviceId
    private val brandList = ArrayList<RmtCtlBrand>()
    private var curRcBrand: RmtCtlBrand? = null
    /**
     * 1-based position of the shown model, so the shown entry is brandList[index - 1] and the
     * counter reads "index / size".
     */
    private var index = 1 // 当前索引
    /**
     * Positions of "电源" and "音量+" in the current model's keylist; they stay 0, or keep the
     * previous model's values, when a keylist lacks that name.
     */
    private var keyIndexOfPower = 0
    private var keyIndexOfVolume = 0

    // 去码库选择遥控器，需在界面启动前注册
    private val searchLauncher = registerForActivityResult(SearchActivityResultContract()) {
        LogUtils.e("result = $it")
        // A null result, meaning no intent came back, does nothing.
        it?.apply {
            // The returned model is matched by id; if it is not in brandList, index is left as it
            // was while the returned model is still shown. Example: ids [a, b, c] with b returned
            // gives index 2.
            val pos = brandList.indexOfFirst { b -> b.id == id }
            if (pos >= 0) index = pos + 1
            fillData(this)
            showAddRmtCtl1stFg() // 显示第一个页面
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_device_rmt_ctl
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            // "Not on yet" answer: hides the question and offers only the power key to test.
            R.id.tv_is_power_off -> {
                findViewById<ConstraintLayout>(R.id.cl_dev_status).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_select_type).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_power_onoff).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_volume_up).visibility = View.INVISIBLE
            }
            // "Already on" answer: hides the question and offers only the volume-up key to test.
            R.id.tv_is_power_on -> {
                findViewById<ConstraintLayout>(R.id.cl_dev_status).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_select_type).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_power_onoff).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_volume_up).visibility = View.VISIBLE
            }
            R.id.iv_left -> {
                // Steps back but clamps at 1, so at the first model the same model is shown again
                // and its keys reloaded.
                if (brandList.size != 0) {
                    if (index > 1) index--
                    fillData(brandList[index - 1])
                } else SnackbarExtUtils.showTipView("当前没有遥控器")
            }
            R.id.iv_right -> {
                if (brandList.size != 0) {
                    // Clamps at brandList.size; with 3 models and index 3, a press shows the third
                    // model again.
                    if (index < brandList.size) index++
                    fillData(brandList[index - 1])
                } else SnackbarExtUtils.showTipView("当前没有遥控器")
            }
            R.id.iv_power_onoff -> { // 打开关闭电源
                // Sends the power position found by getKeyList; until that call succeeds, it still
                // holds the default or the previous model's value.
                pressButton(keyIndexOfPower)
            }
            R.id.iv_volume_up -> { // 音量加
                pressButton(keyIndexOfVolume)
            }
            R.id.tv_search_rmt_ctl -> {
                startSearchActivity() // 没有遥控器就从码库中搜索
            }
        }
    }

    override fun initView() {
        super.initView()
        ivRefresh?.visibility = View.GONE
        ivMore?.visibility = View.GONE
        // Picks the icon by type id; 5 and 6 share the fan icon, and any other id keeps the
        // layout's icon.
        when (deviceTypeId) {
            1 -> findViewById<ImageView>(R.id.iv_device_icon).setImageResource(com.lorrero.app.R.drawable.icon_aircontrol) // 空调
            2 -> findViewById<ImageView>(R.id.iv_device_icon).setImageResource(com.lorrero.app.R.drawable.icon_tv) // 电视
            // 风扇
            5 -> findViewById<ImageView>(R.id.iv_device_icon).setImageResource(com.lorrero.app.R.drawable.icon_fan_3)
            6 -> findViewById<ImageView>(R.id.iv_device_icon).setImageResource(com.lorrero.app.R.drawable.icon_fan_3)
            8 -> findViewById<ImageView>(R.id.iv_device_icon).setImageResource(com.lorrero.app.R.drawable.icon_projector) // 投影仪
        }
    }

    override fun initData() {
        super.initData()
        // The title becomes "添加" + brand name + device name + "遥控器", and a null brand or device
        // type drops its part. Example: brand "A" and device "电视" give "添加A电视遥控器".
        val sbTitle = StringBuilder().append("添加")
        val sbTip = StringBuilder().append("然后确认")
        val sbDeviceStatus = StringBuilder()

        brand = intent.getParcelableExtra<Brand>("brand")
        brand?.run {
            brandId = id
            sbTitle.append(bn)
            LogUtils.e("initData: bn $sbTitle")
        } ?: LogUtils.e("AddDeviceRmtCtlActivity", "initData: brand is null")

        deviceType = intent.getParcelableExtra<DeviceType>("deviceType")
        deviceType?.run {
            this@AddDeviceRmtCtlActivity.deviceTypeId = this.deviceTypeId
            sbTitle.append(deviceName)
            sbTip.append(deviceName)
            sbDeviceStatus.append(deviceName)
            LogUtils.e("initData: dt $sbTitle")
        } ?: LogUtils.e("initData: deviceType is null")

        sbTitle.append("遥控器")
        sbTip.append("是否有响应")
        sbDeviceStatus.append("当前是否已开机？")

        tvCenter?.text = sbTitle.toString()
        findViewById<TextView>(R.id.tv_title2).text = sbTip.toString()
        findViewById<TextView>(R.id.tv_tip_dev_status).text = sbDeviceStatus.toString()

        LogUtils.e(TAG, "initData: $deviceId, $deviceTypeId")
        // On SUCCESS the list is replaced and the first entry shown, while index keeps its value
        // (1 at start). SUCCESS with null data clears the list without refreshing the view.
        rmtCtlVm.getModelList(deviceId, deviceTypeId, brandId, TokenStore.token, TokenStore.accessToken)
            .observe(this) {
                LogUtils.e("initData: $it")
                it?.apply {
                    when (status) {
                        Status.SUCCESS -> {
                            dismissLoading()
                            LogUtils.e("initData: ${data}")
                            brandList.clear()
                            data?.run {
                                brandList.addAll(this)
                                fillData(brandList.getOrNull(0))
                            }
                        }
                        Status.ERROR -> {
                            dismissLoading()
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                    }
                }
            }
    }

    /**
     * Makes the given model current, or shows an empty state for null. With more than one model,
     * left is disabled at index 1 and right at the last index, and both are enabled otherwise.
     * With zero or one model, both are disabled. The second size check sets the final arrow state.
     * Example: 4 models at index 4 gives left enabled and right disabled.
     */
    private fun fillData(rmtCtlBrand: RmtCtlBrand?) {
        rmtCtlBrand?.run {
            curRcBrand = rmtCtlBrand
            findViewById<ImageView>(R.id.iv_power_onoff).apply { isEnabled = true }
            findViewById<TextView>(R.id.tv_index_total).text = "${this@AddDeviceRmtCtlActivity.index} / ${brandList.size}"
            if (brandList.size <= 1) {
                findViewById<ImageView>(R.id.iv_left).apply { isEnabled = false }
                findViewById<ImageView>(R.id.iv_right).apply { isEnabled = false }
            } else { // 假设长度不是1
                findViewById<ImageView>(R.id.iv_left).apply { isEnabled = false }
                findViewById<ImageView>(R.id.iv_right).apply { isEnabled = true }
            }
            if (brandList.size > 1) { // 假设长度大于1，不管是不是2
                findViewById<ImageView>(R.id.iv_left).apply { isEnabled = true }
                findViewById<ImageView>(R.id.iv_right).apply { isEnabled = true }
                val index = this@AddDeviceRmtCtlActivity.index
                if (index == 1) {
                    findViewById<ImageView>(R.id.iv_left).apply { isEnabled = false }
                } else if (index == brandList.size) {
                    findViewById<ImageView>(R.id.iv_right).apply { isEnabled = false }
                }
            } else { // 长度为0或1
                findViewById<ImageView>(R.id.iv_left).apply { isEnabled = false }
                findViewById<ImageView>(R.id.iv_right).apply { isEnabled = false }
            }
            // Reloads the key positions for the model that has just become current.
            getKeyList()

        } ?: run {
            // Null model: the counter shows "-- / --" and the power and arrow buttons are
            // disabled.
            findViewById<TextView>(R.id.tv_index_total).text = "-- / --"
            findViewById<ImageView>(R.id.iv_power_onoff).apply { isEnabled = false }
            findViewById<ImageView>(R.id.iv_left).apply { isEnabled = false }
            findViewById<ImageView>(R.id.iv_right).apply { isEnabled = false }
        }

    }

    override fun initViewListener() {
        findViewById<TextView>(R.id.tv_is_power_off).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_is_power_on).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.iv_power_onoff).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.iv_volume_up).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_search_rmt_ctl).setOnClickListener(onClickListener)
    }

    // 去码库选择遥控器
    private fun startSearchActivity() {
        // Hands the current model list to SearchRmtCtlActivity through the contract below.
        searchLauncher.launch(brandList)
    }

    // 按键
    private fun pressButton(keyIndex: Int) {
        // Uses the current model; if none has been shown, modelId stays empty.
        curRcBrand?.run { modelId = id }
        LogUtils.i(TAG, "pressButton: $deviceId, $modelId, $deviceTypeId, $keyIndexOfPower")
        // The last argument is always an empty string here. On SUCCESS the response dialog opens,
        // and on ERROR only the loading indicator is dismissed.
        rmtCtlVm.pressButton(deviceId, modelId, deviceTypeId, keyIndex, TokenStore.token, TokenStore.accessToken, "")
            .observe(this) {
                it?.apply {
                    LogUtils.e("pressButton: $it")
                    when (status) {
                        Status.SUCCESS -> {
                            dismissLoading()
                            LogUtils.i("pressButton: SUCCESS")
                            showAddRmtCtl1stFg()
                        }
                        Status.ERROR -> {
                            dismissLoading()
                            LogUtils.i("pressButton: ERROR")
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                    }
                }
            }
    }

    /**
     * 显示确认是否有响应的第一步弹窗
     */
    private fun showAddRmtCtl1stFg() {
        // Nothing opens when deviceType is null. The activity is passed in as the listener, so the
        // dialog's yes answer arrives at onClickYes.
        deviceType?.run {
            val addRmtCtlFg = AddRmtCtl1stFg.newInstance(this, this@AddDeviceRmtCtlActivity)
            addRmtCtlFg.show(supportFragmentManager, AddRmtCtl1stFg::class.java.simpleName)
        }
    }

    // 获取keylist
    private fun getKeyList() {
        curRcBrand?.run { modelId = id }
        val t = TokenStore.token
        val at = TokenStore.accessToken
        LogUtils.e("getKeyList: modelId = $modelId")
        rmtCtlVm.getKeyList(deviceId, modelId, t, at).observe(this) {
            it?.apply {
                LogUtils.e("getKeyList: $it")
                when (status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        // Key names must match exactly, and with duplicates the last position
                        // wins. Example: ["电源", "模式", "音量+"] gives power 0 and volume 2.
                        data?.keylist?.forEachIndexed { i, s ->
                            LogUtils.e("getKeyList: $s")
                            if (s == "电源") keyIndexOfPower = i
                            else if (s == "音量+") {
                                keyIndexOfVolume = i
                            }
                        }
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        LogUtils.e("pressButton: ERROR")
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                }
            }
        }
    }

    /**
     * Opens the second step with the model id last set by getKeyList or pressButton; nothing opens
     * when deviceType is null.
     */
    override fun onClickYes() {
        deviceType?.run {
            val frgAddRmtCtl2 = AddRmtCtl2ndFg.newInstance(modelId, this)
            frgAddRmtCtl2.show(supportFragmentManager, AddRmtCtl2ndFg::class.java.simpleName)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super, so onDestroy can tell a back-press exit from any other.
        isBackPressed = true
    }

    override fun onDestroy() {
        // Any destroy not preceded by a back press, such as a finish from elsewhere, posts this
        // bus tag.
        if (!isBackPressed) BusUtils.post("event_app_tag_ir_act_finish")
        super.onDestroy()
    }

    inner class SearchActivityResultContract : ActivityResultContract<ArrayList<RmtCtlBrand>, RmtCtlBrand>() {
        override fun createIntent(context: Context, input: ArrayList<RmtCtlBrand>?): Intent {
            return Intent(context, SearchRmtCtlActivity::class.java).apply {
                // Sends the list under "data"; parseResult below reads the pick back under
                // "selectedData".
                putParcelableArrayListExtra("data", input)
            }
        }

        /**
         * The result code is ignored: a pick is read whenever an intent comes back, and the result
         * is null otherwise.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): RmtCtlBrand? {
            LogUtils.e("parseResult, $resultCode")
            return intent?.getParcelableExtra("selectedData")
        }
    }
}
