/*
 * Shows lighting modes in a two-column grid whose first row spans the full width as an "all
 * lights" entry, and turns taps and slider changes into device service calls. The adapter callback
 * passes a brightness, a colour-temperature light and the two seek bars. The fragment keeps those
 * bars so later taps can reset them. act.count is observed to keep the state icon and the adapter
 * selection in step. Both tap paths end in operateTreeLight, which posts JSON through WardrobeVm
 * and shows or hides the activity's loading indicator from the returned status.
 */
package com.lorrero.app.ui.room.lightset

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.TabDataBeanItem
import cn.calterix.base.data.model.room.udp.saveInt
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.DaliLightUtil
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.room.tree.AllLightParam
import com.lorrero.app.ui.room.tree.CustomAct
import com.lorrero.app.ui.room.tree.LifeModeParam
import com.lorrero.app.ui.room.tree.LightModeBean
import com.lorrero.app.ui.room.tree.TreeColor
import com.lorrero.app.ui.room.wardrobe.WardrobeVm
import com.jaygoo.widget.RangeSeekBar

/**
 * Same text as the literal key that inst stores the tab item under.
 */
const val KEY_DATA = "keyData"

class LightSetFg : BaseLsFg(), OnRvItemClickedListener<LightModeBean, LsAdapter> {
    companion object {
        /**
         * Puts d into the fragment arguments rather than a constructor, so the fragment keeps a
         * no-argument constructor.
         */
        fun inst(d : TabDataBeanItem): LightSetFg {
            val fg = LightSetFg()
            val bundle = Bundle()
            bundle.putParcelable("keyData",d)
            fg.arguments = bundle
            return fg
        }
    }

    /**
     * Starting state is full brightness at 6500 K; its r and g give the colour when the all entry
     * is toggled before any slider change.
     */
    var brightness = 100
    var dali: DaliLightUtil.DaliLight = DaliLightUtil.getLightByK(6500)
    private lateinit var adpt : LsAdapter

    /**
     * Both stay null until the adapter callback first runs, so every use goes through ?.
     */
    var bgt:RangeSeekBar? = null
    var cor:RangeSeekBar? = null

    override fun getLayoutId(): Int {
        return R.layout.fg_lightset
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.ivState).isSelected = true
        val rv:RecyclerView = requireView().findViewById(R.id.rv)
        rv.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 0, the all entry, takes both columns; every other mode takes one.
                    return if (position == 0) 2 else 1
                }
            }
        }
        adpt = LsAdapter(
            requireContext(),
            this,
            act.list
        ) { it, light, bgt, cor ->
            if (it == -999) {
                // -999 is a signal that only hands over the seek bars and sends nothing; if count
                // is 0, the brightness bar is set to full.
                this.bgt = bgt
                this.cor = cor
                if (act.count.value == 0) {
                    this.bgt?.setProgress(100f)
                }
            } else {
                // Any other value is a brightness; for example 40 sends switch 1, brightness 40
                // and the light's r and g, while 0 sends switch 0.
                this.brightness = it
                this.dali = light
                this.bgt = bgt
                this.cor = cor
                operateTreeLight("oneKeyAllLight",
                    GsonUtils.toJson(AllLightParam(
                        if (this.brightness == 0) 0 else 1,
                        this.brightness,
                        TreeColor(
                            dali.r,
                            dali.g
                        )
                    ))
                )
            }
        }
        rv.adapter = adpt
        // -1 clears the selection, below -1 reloads the list, and 0 up to itemCount-1 marks that
        // entry open and selected. The state icon is lit only in that range.
        act.count.observe(this){
            requireView().findViewById<ImageView>(R.id.ivState).apply {
                isSelected = it in 0 until adpt.itemCount
            }
            when {
                it == -1 -> {
                    adpt.updateSelectedPos(it)
                }
                it < -1 -> {
                    adpt.updateAll(act.list)
                }
                it in 0 until adpt.itemCount -> {
                    adpt.dataSet[it]?.apply {
                        isOpen = true
                        adpt.updateSelectedPos(it)
                    }
                }
            }
        }
    }


    override fun onItemClick(
        v: View?,
        adapter: LsAdapter?,
        data: LightModeBean?,
        pos: Int
    ) {
        // The v!! and data!! calls throw if the adapter passes null.
        when (v!!.id) {
            R.id.flHead,
            R.id.ivCheck -> {
               clickBtn(pos,data!!)
            }
            R.id.ivSet -> {
                // Leaves out index 0 so the custom screen receives only real modes.
                CustomAct.startAct(
                    requireActivity(),
                    data!!,
                    act.device!!,
                    333,
                    ArrayList<LightModeBean>(act.list.subList(1,act.list.size)))
            }
        }
    }

    private fun clickBtn(pos: Int, data: LightModeBean) {
        // A mode still named "未定义" is refused with a tip and no command is sent.
        if (data.cnName == "未定义"){
            SnackbarExtUtils.showTipView("该模式未定义，请先配置模式！")
            return
        }
        val lastSelPos = adpt.selectedPos
        if (pos == 0){//如果是全部
            var on_off = 1
            var target = 100
            // Tapping the selected all entry again sends switch 0 at 0. Any other case sends
            // switch 1 at 100, and also resets colour to 6500 K and saves that value.
            if (lastSelPos == pos){
                on_off = 0
                target = 0
                bgt?.setProgress(0.0f)
            }else {//点击的不是上次选择的，那么就强开这个
                bgt?.setProgress(100.0f)
                cor?.setProgress(6500.0f)
                saveInt("AllkeyColor",6500)
                dali = DaliLightUtil.getLightByK(6500)
            }
            operateTreeLight("oneKeyAllLight",
                GsonUtils.toJson(
                    AllLightParam(
                        on_off,
                        target,
                        TreeColor(
                            dali.r,
                            dali.g
                        )
                    )
                )
            )
        } else {
            val modeId = data.modeId
            // first throws if no entry has this modeId; runTimes falls back to 1 when content or
            // runTimes is null.
            val b : LightModeBean = adpt.dataSet.first { it.modeId == data.modeId }
            val times = b.content?.runTimes?: 1
            //如果点击的是以前选中的，那么置关，否则需要开启执行
            val on_off = if (lastSelPos == pos) {
                0
            } else {
                1
            }
            operateTreeLight(
                "oneKeyModeSw",
                GsonUtils.toJson(
                    LifeModeParam(
                        modeId,
                        times,
                        on_off
                    )
                )
            )
        }
    }

    val vm: WardrobeVm by lazy { getVM(WardrobeVm::class.java) }


    /**
     * Without a device nothing is sent and no loading appears; a missing productKey or deviceName
     * is sent as an empty string. Each call adds a new observer tied to this fragment.
     */
    private fun operateTreeLight(identifier: String, args : String = "{}") {
        val device = this.act.device
        if (device != null) {
            vm.invokeDeviceService(
                device.productKey ?: "",
                device.deviceName ?: "",
                identifier, args
            ).observe(this) {
                when(it?.status) {
                    Status.SUCCESS -> {
                        act.dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        act.dismissLoading()
                    }
                    Status.LOADING -> {
                        act.showLoading()
                    }
                    else -> {}
                }
            }
        }
    }
}
