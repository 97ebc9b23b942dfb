/*
 * Drives the control screen for a multi-light device with one full-width "all lights" row and
 * eight scene slots, kept in lightModeList and shown through LsAdapter in a two-column grid.
 * Incoming attribute batches first clear isAllLight and selPos in beforeHandleDevAttr. Each item
 * then fills those flags, the content map, the scene beans and the light count. afterHandleDevAttr
 * merges parsed content into the scenes and sets the adapter's selected row. User taps and slider
 * changes become AllLightParam or LifeModeParam JSON, which operateTreeLight sends through
 * vm.invokeDeviceService, showing a loading state until a result arrives.
 */
package com.lorrero.app.ui.room.tree

import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.udp.getInt
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.DaliLightUtil
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.lightset.LsAdapter
import com.lorrero.app.ui.room.wardrobe.WardrobeVm
import com.jaygoo.widget.RangeSeekBar

// 生活树

class TreeAct : DevBaseAct(), OnRvItemClickedListener<LightModeBean, LsAdapter> {
    // 可用灯全开开关 和 RGBCT 调色调光
    var isAllLight = false
    /**
     * Brightness slider owned by the adapter and handed over through its callback; it stays null
     * until that callback runs, so every use goes through ?. and does nothing before then.
     */
    var bgt: RangeSeekBar? = null
    /**
     * Colour-temperature slider from the same adapter callback; clickBtn resets it to 6500 when
     * turning all lights on.
     */
    var cor: RangeSeekBar? = null

    // 当前选中的场景
    var selPos = -1
    /**
     * Starts at -1 and is only replaced when a ValidLightCnt attribute arrives; toInt throws on a
     * non-numeric value.
     */
    private var validLightCnt =-1

    /**
     * Created on first access through getVM, so it is only built once a service call or other use
     * needs it.
     */
    override val vm: WardrobeVm by lazy {
        getVM(WardrobeVm::class.java)
    }



    /**
     * Maps a device productName to its on-screen picture; built once on first access, and several
     * names share one drawable.
     */
    val hashMap by lazy {
        val map: HashMap<String, Int> = HashMap<String, Int>()
        map["DDDT-DL01A"] = R.drawable.dddt_tt01a
        map["DDDT-DL06A"] = R.drawable.dddt_tt06a
        map["DDDT-DL09A"] = R.drawable.dddt_tt09a
        map["DDDT-DL16A"] = R.drawable.dddt_tt16a
        map["DDDT-TT09A"] = R.drawable.dddt_tt09a
        map["DDDT-FH01A"] = R.drawable.dddt_xh01a
        map["DDDT-FH08A"] = R.drawable.dddt_xh08a
        map["DDDT-FH10A"] = R.drawable.dddt_xh10a
        map["DDDT-FH14A"] = R.drawable.dddt_xh14a
        map["DDDT-XH14A"] = R.drawable.dddt_xh14a
        map["DDDT-HT05A"] = R.drawable.dddt_ht05a
        map["DDDT-HT13A"] = R.drawable.dddt_ht13a
        map["DDDT-HT19A"] = R.drawable.dddt_ht19a
        map["DDDT-HT24A"] = R.drawable.dddt_ht24a
        map["DDDT-MG01A"] = R.drawable.dddt_mg01a
        map["DDDT-MG01B"] = R.drawable.dddt_mg01b
        map["DDDT-MG05A"] = R.drawable.dddt_mg05a
        map["DDDT-MG12A"] = R.drawable.dddt_mg12a
        map["DDDT-MG16A"] = R.drawable.dddt_mg16a
        map["DDDT-MG20A"] = R.drawable.dddt_mg20a
        map["DDDT-MT10A"] = R.drawable.dddt_mt10a
        map["DDDT-MT12A"] = R.drawable.dddt_mt12a
        map["DDDT-MT16A"] = R.drawable.dddt_mt16a
        map["DDDT-SM06A"] = R.drawable.dddt_sm06a
        map["DDDT-SM08A"] = R.drawable.dddt_sm08a
        map["DDDT-SM15A"] = R.drawable.dddt_sm15a
        map["DDDT-SM19A"] = R.drawable.dddt_sm19a
        map["DDDT-SM48A"] = R.drawable.dddt_sm48a
        map["DDDT-SM56A"] = R.drawable.dddt_sm56a
        map["DDDT-SS01A"] = R.drawable.devicepage_pic_lamp_ssfh_online
        map["DDDT-SS02A"] = R.drawable.devicepage_pic_lamp_ssfh_online
        map["DDDT-SS03A"] = R.drawable.devicepage_pic_lamp_ssfh_online
        map["DDZT-KQ02A"] = R.drawable.dddzt_kq01a
        map["DDZT-KQ03A"] = R.drawable.dddzt_kq02a
        map["DDZT-KQ04A"] = R.drawable.dddzt_kq03a
        map["DDDS-SJ01A"] = R.drawable.devicepage_pic_lamp_d2021_online
        map["DDDT-BS64A"] = R.drawable.dddt_bs15a
        map["DDDL-XQ05A"] = R.drawable.dddl_xq05a
        map["DDDL-SG04A"] = R.drawable.dddl_sg04a
        map["DDDT-HJ06A"] = R.drawable.dbdt_jz54a
        map["DDDT-HJ08A"] = R.drawable.dbdt_jz54a
        map["DDDT-HJ18A"] = R.drawable.dbdt_jz54a
        map["DDZT-JZ64A"] = R.drawable.dbdt_jz54a
        map["DDDT-JZ64A"] = R.drawable.dbdt_jz54a
        map["DDDL-CY11A"] =R.drawable.dddl_cy11a

        map

    }

    //设置设备的图标
    private fun bindImageRes() {
        // Names missing from hashMap, including a null productName, fall back to the generic
        // offline picture; device must be non-null here or !! throws.
        findViewById<ImageView>(R.id.ivState).setImageResource(
            hashMap[device!!.productName] ?: R.drawable.devicepage_pic_lifelight_offline
        )
    }

    // 按 productKey 选择离线图标
    override fun getOfflineDrawable(): Int {
        // Keys not listed fall to the else branch, and several keys share one drawable; device
        // must already be set or !! throws.
        return when (device!!.productKey) {
            "a19wd4Eorjt" ->R.drawable.devicepage_pic_light_turnon_warm
            "a1a6LNkpTzx" -> R.drawable.devicepage_pic_light_turnon_warm
            "a1lYjXe9IRX" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1CSkk9V2bo" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1DT3FyKHD6" -> R.drawable.devicepage_pic_lamp_d2028_offline
            "a1udAsGSVoP" -> R.drawable.devicepage_pic_lamp_d2028_offline

            "a1RcLLLZ0Lo" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1XNNo8t9Av" -> R.drawable.devicepage_pic_lamp_d2021_offline
            "a10reTjTtoc" -> R.drawable.devicepage_pic_lamp_d2028_offline

            "a1vjVY4b1pZ" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a12KrW3BRJy" -> R.drawable.devicepage_pic_lamp_ssfh_offline
            "a1B0Ox0BSRY" -> R.drawable.devicepage_pic_lamp_d2028_offline
            "a1Y2T7U16NL" -> R.drawable.devicepage_pic_lamp_d2035_offline
            "a1NkBTr4FSZ" -> R.drawable.devicepage_pic_lamp_d2035_offline

            "a1gwe5NWDFY" -> R.drawable.devicepage_pic_lamp_ssfh_offline
            "a1sCRRAGgFo" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1PV5Egqm37" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1XefQCuqmv" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1JS0g3z2TE" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1u4HlTLUV6" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a18kcglRfla" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1Ql7BN6MGx" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1p0o38YLqn" -> R.drawable.devicepage_pic_lamp_d2028_offline
            "a1jC1cbRjkM" -> R.drawable.devicepage_pic_lamp_x2033_offline
            "a1odSuBfN1K" -> R.drawable.devicepage_pic_lamp_d2021_offline
            "a1yWRoTFvvm" -> R.drawable.devicepage_pic_lamp_d2028_offline
            "a1SwcuyPFOg" -> R.drawable.devicepage_pic_lamp_x2033_offline
            "a1NlbFvL7Hg" -> R.drawable.devicepage_pic_lamp_ssfh_offline
            "a1uEPpLYrfR" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1ECgePuizE" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1f9MzYhrOW" -> R.drawable.devicepage_pic_lamp_d2028_offline
            "a1DFenVhjx6" -> R.drawable.ic_jlgy_0002a
            "a12sHCkO6eL" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1x4zWxe5oe" -> R.drawable.devicepage_pic_lamp_d2025_offline
            "a1ZvwyyUImq" -> R.drawable.devicepage_pic_lamp_d2023_offline
            "a1hGIuu45dy" -> R.drawable.dddt_bs15a

            else -> R.drawable.devicepage_pic_lifelight_offline

        }
    }

    // 以下按有效灯数 validLightCnt 选择对应型号的图标
    private fun bindImgaeResDDDT_SM(): Int {
        // Counts without a branch, including the initial -1, fall through to the else picture; for
        // example, a count of 4 gives dddt_sm56a.
        return when (validLightCnt) {
            1 -> R.drawable.dddt_sm01a
            2 -> R.drawable.dddt_sm02a
            3 -> R.drawable.dddt_sm03a
            6 -> R.drawable.dddt_sm06a
            8 -> R.drawable.dddt_sm08a
            15 -> R.drawable.dddt_sm15a
            19 -> R.drawable.dddt_sm19a
            48 -> R.drawable.dddt_sm48a
            else -> R.drawable.dddt_sm56a
        }
    }

    /**
     * Only 1, 6 and 9 have their own picture; any other count, such as 16 or -1, gives dddt_tt16a.
     */
    private fun bindImgaeResDDDT_TT(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dddt_tt01a
            6 -> R.drawable.dddt_tt06a
            9 -> R.drawable.dddt_tt09a
            else -> R.drawable.dddt_tt16a
        }
    }

    /**
     * Only 2, 10 and 12 are matched; every other count uses the mt16a picture.
     */
    private fun bindImgaeResDDDT_MT(): Int {
        return when (validLightCnt) {
            2 ->R.drawable.dddt_mt02a
            10 -> R.drawable.dddt_mt10a
            12 -> R.drawable.dddt_mt12a
            else -> R.drawable.dddt_mt16a
        }
    }

    /**
     * A count of 2 selects the mg01b variant rather than a separate 02 picture; unmatched counts
     * give mg20a.
     */
    private fun bindImgaeResDDDT_MG(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dddt_mg01a
            2 -> R.drawable.dddt_mg01b
            5 -> R.drawable.dddt_mg05a
            12 ->R.drawable.dddt_mg12a
            16 ->R.drawable.dddt_mg16a
            else -> R.drawable.dddt_mg20a
        }
    }

    /**
     * Counts above 3, or the unset -1, give the kq04a picture.
     */
    private fun bindImgaeResDDDZT_KQ(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dddzt_kq01a
            2 -> R.drawable.dddzt_kq02a
            3 -> R.drawable.dddzt_kq03a
            else -> R.drawable.dddzt_kq04a
        }
    }

    /**
     * Only 1, 12 and 18 are matched; anything else, including 54, uses the jz54a picture.
     */
    private fun bindImageResDBDT(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dbdt_jz01a
            12 -> R.drawable.dbdt_jz12a
            18 -> R.drawable.dbdt_jz18a
            else -> R.drawable.dbdt_jz54a
        }
    }

    /**
     * Unmatched counts, such as 14 or 0, give the xh14a picture.
     */
    private fun bindImgaeResDDDT_XH(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dddt_xh01a
            6 ->R.drawable.dddt_xh06a
            8 ->R.drawable.dddt_xh08a
            10 -> R.drawable.dddt_xh10a
            else -> R.drawable.dddt_xh14a
        }
    }

    /**
     * Counts 1 to 9 use the b-suffixed pictures, 11 uses bs11a, and every other count gives bs15a.
     */
    private fun bindImgaeResDDDT_BS(): Int {
        return when (validLightCnt) {
            1 -> R.drawable.dddt_bs01b
            5 -> R.drawable.dddt_bs05b
            7 -> R.drawable.dddt_bs07b
            9 ->R.drawable.dddt_bs09b
            11 ->R.drawable.dddt_bs11a
            else -> R.drawable.dddt_bs15a
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onMore() {
        // The listener does nothing while device is null. The copied list skips index 0, the "all
        // lights" row, so only the eight scene slots are passed on.
        ivMore?.setOnClickListener {
            device?.let { d ->
                val list = ArrayList(lightModeList.subList(1, lightModeList.size))
                DevMoreLauch.lauchLight(this, d, list)
            }
        }
    }


    // 场景列表
    private val lightModeList = mutableListOf<LightModeBean>()

    //ui数据，变化时下发全灯控制
    val all: MutableLiveData<AllLightParam> = MutableLiveData<AllLightParam>()
    /**
     * Keyed by the single digit ending each LfTreeModeContent attribute and read back by modeId in
     * afterHandleDevAttr.
     */
    val content: SparseArray<String> = SparseArray<String>()   // 一键模式的模式内容
    /**
     * Last brightness reported by the adapter callback; 0 means the all-light command is sent with
     * its switch field at 0.
     */
    var brightness = 100 //一键模式的亮度
    /**
     * Current colour, starting at 6500 K; only its r and g fields go into TreeColor.
     */
    var dali: DaliLightUtil.DaliLight = DaliLightUtil.getLightByK(6500)

    override fun initView() {
        // Row 0 is the all-lights entry with id -99. The eight -2 placeholders hold list indices 1
        // to 8 until LfTreeModeBsInfor0 to 7 replace them.
        val item1 = LightModeBean(-99, "全部灯")
        lightModeList.add(item1)
        for (i in 1..8) {
            val item = LightModeBean(-2, " ") //id  = -2 啥也不干，只是为了填充
            lightModeList.add(item)
        }

        val rv = findViewById<RecyclerView>(R.id.rv)
        val layoutManager = GridLayoutManager(this, 2)
        // Position 0 takes both columns, so the all-lights row spans the width and the eight
        // scenes sit in four rows of two.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 2 else 1
            }
        }
        rv.layoutManager = layoutManager
        // i == -999 时只记录进度条，否则按新的亮度和色温控制全灯
        treeAdapter = LsAdapter(this, this, lightModeList, true) { i,  d , b, b1 ->
            if(i==-999){
                // The -999 signal only hands over the slider views, without sending any command.
                bgt = b
                cor = b1
            }else{
                brightness = i
                dali = d
                bgt =b
                cor =b1
                // The switch follows the brightness; for example, i = 0 sends switch 0 with
                // brightness 0 (off), and i = 40 sends switch 1 with brightness 40.
                val param = AllLightParam(if (brightness == 0)  0 else 1, brightness, TreeColor(dali.r, dali.g))
                val cmd = GsonUtils.toJson(param)
                operateTreeLight("oneKeyAllLight", cmd)
            }

        }
        rv.adapter = treeAdapter

        all.observe(this) { allparam ->
            if (allparam != null) {
                // The switch field is always forced to 1 here, whatever was posted, so anything
                // posted to all with a non-null value turns all lights on with its brightness and
                // colour.
                val kk = GsonUtils.toJson(AllLightParam(1, allparam.Brightness, allparam.RGBColor) )
                operateTreeLight("oneKeyAllLight", kk)
            }
        }
        bindImageRes()
    }

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        // onHandleDevAttr only ever sets isAllLight to true and selPos to a position, so clearing
        // them here stops a value from an earlier batch from surviving when no item in this batch
        // reports it.
        resetAllLight()
    }

    private fun resetAllLight() {
        selPos = -1
        isAllLight = false
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // Any key starting with LfTreeLtSw whose value is "1" marks the lights as on; other values
        // leave the flag unchanged.
        if (item.deviceAttrKey.startsWith("LfTreeLtSw")) {
            if (item.deviceAttrValue == "1") isAllLight = true  // 灯开
        }

        if (item.deviceAttrKey.startsWith("LfTreeModeSta")) {
            // The last character of the key is the scene digit, plus 1 for the all-lights row; for
            // example, LfTreeModeSta3 = "1" gives selPos 4. If several report "1", the last one
            // processed wins.
            if (item.deviceAttrValue == "1") selPos =
                item.deviceAttrKey[item.deviceAttrKey.length - 1].toString().toInt() + 1
        }
        if (item.deviceAttrKey.startsWith("LfTreeModeContent")) {
            // Only the final character is parsed, so the suffix must be one digit; a non-digit
            // throws NumberFormatException.
            val index = item.deviceAttrKey[item.deviceAttrKey.length - 1].toString().toInt()
            content.put(index, item.deviceAttrValue)
        }
        when(item.deviceAttrKey) {
            "ValidLightCnt"->{
                validLightCnt = item.deviceAttrValue.toInt()
                // Redraws the device picture when the count arrives.
                bindImageRes()
            }
        }
        when (item.deviceAttrKey) {
            "LfTreeModeBsInfor0", "LfTreeModeBsInfor1",
            "LfTreeModeBsInfor2", "LfTreeModeBsInfor3",
            "LfTreeModeBsInfor4", "LfTreeModeBsInfor5",
            "LfTreeModeBsInfor6", "LfTreeModeBsInfor7", "LfTreeModeBsInfor8" -> {
                val json = item.deviceAttrValue
                LogUtils.v("LfTreeModeBsInfor  ${lightModeList.size}    = ${item.deviceAttrValue}")
                // Index N goes to list slot N + 1. LfTreeModeBsInfor8 gives index 8, which fails
                // the range check, so the list keeps exactly nine entries.
                val index = item.deviceAttrKey[item.deviceAttrKey.length -1].toString().toInt()
                val bean = GsonUtils.fromJson(json, LightModeBean::class.java)
                if (index in 0..7) {
                    lightModeList[index + 1] = bean
                }

            }
            else -> {
            }
        }
    }

    /**
     * Makes the brightness slider take the device value only on the first all-lights report, so
     * later batches don't override the user's slider.
     */
    var isInit = true
    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        lightModeList.forEach {

            // SparseArray.get returns null for missing keys, so the -99 row, the -2 placeholders
            // and modes without reported content keep their current content.
            val str = content[it.modeId]
            if (str != null) {
                it.content = ModeActionUtil.ModeActionBean.GetBeanByCmd(str)
            }
        }
        // Row 0 is highlighted only when the lights are on and no scene reports "1"; an active
        // scene takes priority over the all-lights row.
        if (isAllLight && selPos == -1) {
            treeAdapter.updateSelectedPos(0)


            // 仅首次根据设备亮度设置进度条
            if (isInit) {
                bgt?.setProgress(getLightBrightness(bean))
                isInit = false
            }

        } else {
            // selPos of -1, or a value beyond the list, clears the selection by passing -1.
            if (selPos in 0 until treeAdapter.dataSet.size) {
                treeAdapter.updateSelectedPos(selPos)
            } else {
                treeAdapter.updateSelectedPos(-1)
            }
        }
    }


    //在这里计算全灯的亮度
    private fun getLightBrightness(bean: DeviceAttrBean): Float {
        // Returns the largest LfTreeLtBrightness value in the batch, starting from 0; for example,
        // values 30, 75 and 50 give 75, and a batch with none gives 0. A non-numeric value throws
        // on toFloat.
        var progress = 0f
        bean.forEach {
            if (it.deviceAttrKey.startsWith("LfTreeLtBrightness") && it.deviceAttrValue.toFloat() > progress) progress =
                it.deviceAttrValue.toFloat()
        }
        return progress
    }



    /**
     * Assigned in initView; reading it earlier, as clickBtn or afterHandleDevAttr do, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var treeAdapter: LsAdapter

    override fun getLayoutId(): Int {
        return R.layout.act_tree2
    }

    override fun onItemClick(v: View, adapter: LsAdapter, data: LightModeBean, pos: Int) {
        LogUtils.v("pos =$pos    data = $data")
        // Taps on any other view id inside the item are ignored.
        when (v.id) {
            R.id.ivCheck -> clickBtn(pos, data)
            R.id.ivSet -> clickItem(pos, data)
        }
    }
    //pos=0表示全灯的开关
    private fun clickBtn(pos: Int, data: LightModeBean) {
        // 如果是全灯 则不需要对modeContent进行操作
        if (pos != 0) {
            // A scene with no name, or the placeholder name, cannot be run and only shows a tip.
            if (TextUtils.isEmpty(data.cnName) || data.cnName == "未定义") {
                val msg = getString(R.string.place_set_mode_conent)
                SnackbarExtUtils.showTipView(msg)
                return
            }
            // Only an existing but empty action list blocks the call; a null content or action
            // list makes the comparison false and the command is still sent.
            if (data.content?.actionList?.isEmpty() == true) {
                val msg = getString(R.string.place_set_mode_conent)
                SnackbarExtUtils.showTipView(msg)
                return
            }
        }

        val tempK =  getInt("keyB")
        // 调光值
        val tempB = if (tempK in 0..100)  tempK else null
        tempB?.toInt()
        // This local shadows the field: the toggle is decided from what the adapter currently
        // shows, not from the last device report.
        val selPos = treeAdapter.selectedPos //界面状态选中的位置
        //全灯的开
        if (pos == 0) {
            DaliLightUtil.getLightByK(6500)
            // Tapping the all-lights row while it is selected turns everything off (switch 0,
            // brightness 0, slider 0). Otherwise it turns everything on at brightness 100 and 6500
            // K, resetting both sliders and dali.
            val sw = if (selPos == pos) 0 else 1

            val bright = if (pos == selPos) {
                bgt?.setProgress(0f)
                0
            } else {
                //开全灯时进度条和色温恢复默认
                bgt?.setProgress(100f)
                cor?.setProgress(6500f)
                dali = DaliLightUtil.getLightByK(6500)
                100
            }
            // Built after the branch, so turning off sends the current dali colour, while turning
            // on sends the freshly reset 6500 K colour.
            val color = TreeColor(dali.r, dali.g)

            val allLigth = AllLightParam(sw, bright, color)
            val json = GsonUtils.toJson(allLigth)
            operateTreeLight("oneKeyAllLight", json)
        } else {
            val modeId = data.modeId
            //根据当前的modeid 找到对应的mode 内容  然后传过去
            val modeBean = lightModeList.first { it.modeId == data.modeId }
            val runTimes = modeBean.content?.runTimes?:1
            // 1表示打开场景 0表示关闭场景
            val sta = if (selPos - 1 == data.modeId) 0 else 1
            val cmd = GsonUtils.toJson(LifeModeParam(modeId, runTimes, sta))
            operateTreeLight("oneKeyModeSw", cmd)
        }

    }

    fun onFgDismiss() {
        LogUtils.v("onFgDismiss")
        // Reloads device state so the screen picks up changes made in the all-lights dialog.
        requestBaseData()
    }

    private fun clickItem(pos: Int, data: LightModeBean) {
        if (pos == 0) {
            val allFg = AllFg()
            // Row 0 opens the all-lights dialog; other rows open the scene editor with the tapped
            // bean, the device and the eight scene slots without row 0.
            allFg.show(supportFragmentManager, AllFg::class.java.simpleName)
        } else {
            val list = ArrayList(lightModeList.subList(1, lightModeList.size))
            CustomAct.startAct(this, data, device!!,0, list)
        }
    }

    /**
     * 生活树操作
     * @param identifier
     * @param args 用于invokeDeviceService的参数
     */
    private fun operateTreeLight(identifier: String, args: String = "{}") {
        // With no device nothing is sent; null productKey or deviceName become empty strings. Each
        // call adds a new observer bound to this activity's lifecycle.
        device?.let { d ->
            vm
                .invokeDeviceService(
                    d.productKey ?: "",
                    d.deviceName ?: "",
                    identifier,
                    args
                )
                .observe(this) {
                    // LOADING shows the spinner, and SUCCESS or ERROR dismisses it, with ERROR
                    // also showing a failure tip; a null status falls into the empty else branch.
                    when (it?.status) {
                        Status.SUCCESS -> {
                            dismissLoading()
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

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for request code 888 reload the data.
        if (requestCode == 888) initData()
    }
}
