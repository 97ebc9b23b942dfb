/*
 * Lets the user edit one custom lighting mode of a device: its name, how many times it runs (a
 * 0–20 wheel), its direction (three radio buttons) and an ordered list of step actions shown in a
 * list with a header and a footer. All editable values live in one ModeActionBean held by the
 * `setting` LiveData; the wheel, radio group, step editor results and row deletes change that bean
 * in place, then the adapter is refreshed. Saving writes two device properties in a chain: the
 * name record first, and only after it succeeds the content command. After either a save or a
 * delete succeeds, the screen reports RESULT_OK and closes 3 seconds later.
 */
package com.lorrero.app.ui.room.tree

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.EnCoderUtils
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.home.stuff.adapter.UIUtils
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.room.wardrobe.WardrobeVm
import com.zyyoona7.wheel.WheelView
import kotlinx.android.synthetic.main.act_custom_light.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomAct : DevBaseAct(), WheelView.OnItemSelectedListener<String>,
    OnRvItemClickedListener<ModeActionUtil.ModeActionBean.Action, CustAdapter> {


    override val vm: WardrobeVm by lazy {
        getVM(WardrobeVm::class.java)
    }

    val header: View by lazy {
        LayoutInflater.from(this)
            .inflate(
                R.layout.layout_header,
                findViewById(android.R.id.content),
                false
            )
    }
    val footer: View by lazy {
        layoutInflater.inflate(R.layout.layout_footer, rv.parent as ViewGroup, false)
    }

    private lateinit var custAdapter: CustAdapter

    val wv: WheelView<String> by lazy {
        UIUtils.findView(header, R.id.wv)
    }

    val etName: EditText by lazy { UIUtils.findView(header, R.id.etName) }
    val rg: RadioGroup by lazy { UIUtils.findView(header, R.id.rg) }
    val bean: LightModeBean by lazy {
        intent.getParcelableExtra<LightModeBean>("keyLM")!!
    }
    /**
     * Stays null when the launcher passed no "lightModeList" extra; save then writes straight into
     * the edited mode's own slot.
     */
    private var lightModeList: ArrayList<LightModeBean>? = null
    /**
     * Defaults used until initData replaces them with the mode's stored content: no steps,
     * direction 0, modeId -1 and runTimes 1.
     */
    val setting = MutableLiveData<ModeActionUtil.ModeActionBean>().apply {
        value = ModeActionUtil.ModeActionBean().apply {
            actionList = arrayListOf()
            actionNum = actionList.size
            direction = 0
            modeId = -1
            runTimes = 1
        }

    }

    /**
     * 88 picks the "LfTreeMode…" property names and any other value picks "BasicLtMode…"; it is
     * overwritten from the "keyType" extra, which also defaults to 88.
     */
    var type = 88

    override fun initData() {
        super.initData()
        lightModeList = intent.getParcelableArrayListExtra<LightModeBean>("lightModeList")

        // Flags the list entry with the same modeId as the edited mode, so the save dialog can
        // show it as current and selected.
        lightModeList?.forEachIndexed { index, lightMode ->
            if (lightMode.modeId == bean.modeId) {
                lightMode.isCurrEdit = true
                lightMode.isSelected = true
                // On a tree-light device, the first four modes in the list cannot be deleted from
                // this screen.
                if (index < 4 && isTreeLight()) {
                    btnDel.visibility = View.GONE
                }
            }
        }

        LogUtils.d("ModeActionBean = " + bean)

        // Every time the settings bean is replaced, the adapter is reloaded from its action list.
        // The adapter is created in initRv, so that must run before any value is delivered here.
        setting.observe(this) {
            custAdapter.updateAll(it.actionList)
        }

        // Names starting with "FFFF" get the placeholder title, and the name field is left empty.
        if (bean.modeName?.startsWith("FFFF") == true) {
            tvCenter?.text = "未定义"
        } else {
            tvCenter?.text = bean.cnName
            etName.setText(bean.cnName)
        }
        // Replaces the default bean with the mode's stored content and stamps the mode's id on it,
        // so the commands built later carry that id.
        setting.value = bean.content?.apply { modeId = bean.modeId }
        setting.value!!.modeId = bean.modeId
        type = intent?.getIntExtra("keyType", 88) ?: 88

        // Loads the device's tab data so that group-type steps can show a readable group name.
        BaseAttrHandler.customizeSuccessObserver(this, vm.queryTabData(device!!.id!!)) { tabData ->
            LogUtils.e("devtag","tabData?.size=${tabData?.size}")
            if (tabData != null) {
                bindGroupNames(tabData)
            }
        }

    }

    private fun isTreeLight(): Boolean {
        return DeviceUtil.instance.checkDeviceType("DDDT", device!!.productName!!)
    }

    /**
     * For each step of type 1, copies the name of the tab entry whose number equals the step's
     * serial into both the settings list and the adapter row at the same index. For example,
     * serial 3 matching an entry numbered 3 named "A" shows "A". The two lists are read in
     * parallel by index.
     */
    private fun bindGroupNames(tabData: TabDataBean) {
        if (tabData.isEmpty()) return

        val dataSet = custAdapter.dataSet
        val actionList = setting.value!!.actionList
        actionList.forEachIndexed { index, action ->
            if (action.type == 1) {
                tabData.forEach {
                    if (action.serial == it.number) {
                        action.groupName = it.name
                        dataSet[index].groupName = it.name
                    }
                }
            }
        }
        custAdapter.notifyDataSetChanged()
    }

    private fun initWv() {
        // Text size and line spacing are given in sp and converted to pixels.
        val textSize = sp2px(this, 40f)
        wv.setTextSize(textSize, false)
        wv.setSelectedItemTextColor(Color.parseColor("#DFA95A"))
        wv.setNormalItemTextColor(Color.parseColor("#DFA95A"))
        val lineSpacing = sp2px(this, 20f)
        wv.setLineSpacing(lineSpacing.toFloat())

        wv.setOnItemSelectedListener(this)

        // Entries are "0" to "20", so a wheel position equals its value, and onItemSelected stores
        // the position directly as runTimes.
        val arrayList = arrayListOf<String>()
        for (i in 0..20) {
            arrayList.add(i.toString())
        }
        wv.setData(arrayList)
    }

    override fun initView() {
        initRv()
        initWv()
        initRg()

        initToolbar()
        initEt()
        // Opens the step editor for a new step (serial 0, interval 100) with no list position;
        // onActivityResult appends results that have no position.
        footer.setClick {
            StepAct.startAct(
                this,
                ModeActionUtil.ModeActionBean.Action().apply {
                    serial = 0; interval = 100
                },
                device!!, type = type
            )
        }

        btnDel.setOnClickListener {
            showDelTipDialog()
        }

        val value = setting.value!!
        LogUtils.v(" setting.value.apply  " + value)
        // Restores the saved run count and direction into the header controls. Setting the wheel
        // position also goes through onItemSelected, which writes runTimes back.
        wv.setSelectedItemPosition(value.runTimes, true)
        when (value.direction) {
            0 -> header.findViewById<RadioButton>(R.id.rbFlow).isChecked = true
            1 -> header.findViewById<RadioButton>(R.id.rbReverse).isChecked = true
            2 -> header.findViewById<RadioButton>(R.id.rbCircle).isChecked = true
        }
    }

    private fun showDelTipDialog() {
        // The callback returns true whether or not the user confirmed; only confirmation sends the
        // delete.
        val tipDialogFg = TipDialogFg(tip = "是否删除该模式") {
            if (it) {
                requestDeleteMode()
            }
            true
        }
        tipDialogFg.show(supportFragmentManager, "TipDialogFg")
    }

    /**
     * 单独删除灯光模式
     */
    private fun requestDeleteMode() {

        // Asks the device to delete the mode with this screen's modeId. The observer reacts to
        // every status the request emits.
        vm.invokeDeviceService(
            device!!.productKey ?: "",
            device!!.deviceName ?: "",
            "oneKeyModeDel", "{\"modeId\":${bean.modeId}}"
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    delayFinish()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }

        }
    }

    private fun initEt() {
        etName.clearFocus()
        // Mirrors each edit of the name into the toolbar title; the name is only written to the
        // device on save.
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvCenter?.text = s.toString()
            }

        })
    }

    private fun initToolbar() {
        tvMore?.setBackgroundResource(R.drawable.shape_orange)
        tvMore?.text = "保存"
        ivMore?.visibility = View.GONE
        tvMore?.visibility = View.VISIBLE
        tvMore?.setOnClickListener {
            val modeName = etName.text.toString()

            // Rejects an empty name or the placeholder text itself.
            if (modeName.isEmpty() || "未定义" == modeName) {
                SnackbarExtUtils.showTipView("请输入合法的中文模式名字！")
                return@setOnClickListener
            }

            if (setting.value!!.actionList.isEmpty()) {
                SnackbarExtUtils.showTipView("请添加步骤！")
                return@setOnClickListener
            }

            // With no mode list to choose from, the edited mode's own slot is the save target.
            if(CollectionUtils.isEmpty(lightModeList)){
                saveModeName(modeName, bean)
                return@setOnClickListener
            }

            // Lets the user pick the slot to save into; the chosen mode's id is copied into the
            // settings bean, so the content command is keyed and built for that slot.
            SaveModeDialog.open(
                supportFragmentManager, isTreeLight(), lightModeList!!,
                object : SaveModeDialog.OnSaveClick {
                    override fun onSaveClick(itemData: LightModeBean) {
                        setting.value?.modeId = itemData.modeId
                        saveModeName(modeName, itemData)
                    }
                })
        }
    }

    /**
     *保存模式的名字
     */
    fun saveModeName(modeName: String, lightMode: LightModeBean) {
        // Writes the name record first, with the name hex-encoded. For type 88 and modeId 5, the
        // payload is {"LfTreeModeBsInfor5":{…}}. Content is written only after this write
        // succeeds.
        vm.changeDevState(
            device!!.productKey ?: "", device!!.deviceName ?: "",
            "{\"${if (type == 88) "LfTreeModeBsInfor" else "BasicLtModeBsInfor"}${lightMode.modeId}\":" +
                    "${GsonUtils.toJson(LightModeParams(lightMode.modeId, EnCoderUtils.str2hex(modeName)))}" +
                    "}"
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> saveMode(lightMode)
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }

        }
    }

    /**
     * 保存模式
     */
    private fun saveMode(lightMode: LightModeBean) {
        LogUtils.v(" setting.value  " + setting.value)
        // Writes the step program as a string property keyed by type and slot. For example,
        // "LfTreeModeContent5" holds the command that GetCmdByBean builds from the current
        // settings bean.
        vm.changeDevState(
            device!!.productKey ?: "", device!!.deviceName ?: "",
            "{\"${
                if (type == 88) "LfTreeModeContent"
                else "BasicLtModeContent"
            }${lightMode.modeId}\":\"${
                ModeActionUtil.ModeActionBean.GetCmdByBean(setting.value!!.apply {
                    LogUtils.e("inside  setting.value  " + setting.value)
                })
            }\"}"
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    delayFinish()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }

                else -> {}
            }


        }
    }

    /**
     * 刷新灯光模式的内容
     */
    private fun refreshModeContent() {
        // Handles only the loading and error states; success leaves the loading state and the
        // screen as they are.
        vm.invokeDeviceService(
            device!!.productKey ?: "",
            device!!.deviceName ?: "",
            "refreshModeContent", "{\"modeId\":${bean.modeId}}"
        ).observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }

        }
    }


    /**
     * 刷新模式的基础信息
     */
    private fun refreshModeInfo() {
        // Asks the device to refresh the basic info of all modes; on success it closes the screen
        // the same way a save does.
        vm.invokeDeviceService(
            device!!.productKey ?: "", device!!.deviceName ?: "", "refreshModeBsInfor", "{}"
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    delayFinish()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }

        }
    }

    private fun delayFinish() {
        // Runs in lifecycleScope, so the delayed finish is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            delay(3000L)
            finish()
        }
    }


    private fun initRv() {
        rv.setPullRefreshEnabled(false)
        // The header holds the wheel, name field and radio group, so it must be added before those
        // lazy views are configured by initWv, initRg and initEt.
        rv.addHeaderView(header)
        rv.addFooterView(footer)
        rv.layoutManager = LinearLayoutManager(this)
        val actionList = setting.value!!.actionList
        LogUtils.d("actionList = " + actionList)
        // The adapter is built over the settings bean's action list as it is at this moment.
        custAdapter = CustAdapter(actionList, this, this)
        rv.adapter = custAdapter
    }


    private fun initRg() {
        rg.setOnCheckedChangeListener { group, checkedId ->
            setting.value!!.direction = when (checkedId) {
                R.id.rbFlow -> 0
                R.id.rbReverse -> 1
                R.id.rbCircle -> 2
                else -> 1
            }
        }
    }

    override fun getLayoutId() = R.layout.act_custom_light

    override fun needRefresh() = false

    override fun hasToRequestAttr() = false

    /**
     * Position equals the shown number (0–20), so it is stored as runTimes unchanged.
     */
    override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
        setting.value!!.runTimes = position
    }

    override fun onItemClick(
        v: View?,
        adapter: CustAdapter?,
        data: ModeActionUtil.ModeActionBean.Action?,
        pos: Int
    ) {
        when (v?.id) {
            // Passes the row position, so the edited step comes back with "keyPos" and replaces
            // this row.
            R.id.clItem -> {
                StepAct.startAct(this, data!!, device!!, pos, type)
            }
            R.id.ivDel -> {
                // Removes the step from the settings list in place and reloads the adapter from
                // it.
                setting.value!!.actionList.let { actionList ->
                    actionList.removeAt(pos)
                    custAdapter.updateAll(actionList)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 is the request code used when launching the step editor, which returns the step as
        // "keyResult" and, for edits, its position as "keyPos".
        if (requestCode == 888) {
            data ?: return
            val action = data.getParcelableExtra<ModeActionUtil.ModeActionBean.Action>("keyResult")
            LogUtils.v("action = " + action)
            val actionList = setting.value!!.actionList
            val intExtra = data.getIntExtra("keyPos", -99)
            // A position of 0 or more replaces that step; for example, keyPos 2 swaps the third
            // step. A missing position (-99) or any negative one appends the step.
            if (intExtra >= 0) {
                actionList.removeAt(intExtra)
                actionList.add(intExtra, action)
            } else {
                actionList.add(action)
            }
            custAdapter.updateAll(actionList)
        }
    }

    companion object {
        fun startAct(
            ctx: Context,
            bean: LightModeBean,
            device: CommonlyUsedDevice,
            type: Int = 88
        ) {
            (ctx as BaseActivity).startActivityForResult(
                Intent(ctx, CustomAct::class.java).apply {
                    putExtra("keyLM", bean)
                    putExtra("keyType", type)
                    putExtra("keyDevice", device)
                }, 888
            )
        }

        fun startAct(
            ctx: Activity,
            bean: LightModeBean,
            device: CommonlyUsedDevice,
            type: Int = 88,
            lightModeList: ArrayList<LightModeBean>
        ) {
            // Also passes the mode list, which enables the slot-choice dialog on save and the
            // delete restriction for the first four tree-light modes.
            ctx.startActivityForResult(
                Intent(ctx, CustomAct::class.java).apply {
                    putExtra("keyLM", bean)
                    putExtra("keyType", type)
                    putExtra("keyDevice", device)
                    putExtra("lightModeList", lightModeList)
                }, 888
            )
        }
    }
}

/**
 * Same value as the default type, which selects the tree-light property names.
 */
const val TYPE_MODE_LIGHT = 88

/**
 * Same key that initData and the second startAct use as a literal.
 */
private const val EXTRA_KEY_LIGHT_MODE = "lightModeList"

/**
 * Same key as the "keyLM" extra that carries the edited mode.
 */
const val KEY_LM = "keyLM"
