/*
 * Drives a fan remote-control screen on top of BaseIRRmtCtlFg. setViewTag walks the inherited
 * keyItemList and matches each keyName exactly against fixed names. For each match it stores
 * keyIndex as the tag of the matching button. A click reads that tag and passes it to pressButton.
 * Keys that match no button are collected in tempKeyItemList and offered through the more-keys
 * dialog, and that dialog's button is hidden when nothing is left over.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.calterix.base.data.model.irrc.KeyItemBean
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlActivity

class FanIRRmtCtlFg : BaseIRRmtCtlFg() {
    /**
     * The cast throws ClassCastException on first use if the host is not IRRmtCtlActivity; it is
     * only used to open the more-keys dialog.
     */
    private val act: IRRmtCtlActivity by lazy {
        activity as IRRmtCtlActivity
    }
    private val tempKeyList = ArrayList<String>()
    /**
     * Keys without a dedicated button, handed to IRRmtCtlMoreKeyFg.
     */
    private val tempKeyItemList = ArrayList<KeyItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.fg_fan_ir_rmt_ctl
    }

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        // Every button shares one listener that dispatches on the view id.
        requireView().findViewById<ImageView>(R.id.iv_power_onoff).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_type).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_timing).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_shake).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_speed).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_more_key).setOnClickListener(onClickListener)
    }

    override fun initData() {
        super.initData()
        // Runs after the base setup, so inherited fields are already in place.
        loadKeyList()
    }


    override fun setViewTag() {
        val tvKeyResult = requireView().findViewById<TextView>(R.id.tv_key_result)
        // Kotlin's nullable toString shows "null" if keyListBean is null.
        tvKeyResult.text = keyListBean?.keylist.toString()
        keyItemList.forEach {
            // If a name appears twice, the later keyIndex overwrites the tag. Example: power index
            // 0, one of the swing names index 3, an unlisted key index 7 gives the power tag 0 and
            // the shake tag 3. Index 7 then goes to tempKeyItemList and the more button stays
            // visible.
            if (it.keyName == "电源") {
                requireView().findViewById<ImageView>(R.id.iv_power_onoff).tag = it.keyIndex
            } else if (it.keyName == "风类") {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_type).tag = it.keyIndex
            } else if (it.keyName == "定时") {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_timing).tag = it.keyIndex
            } else if (it.keyName == "摆风" || it.keyName == "摇头") {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_shake).tag = it.keyIndex
            } else if (it.keyName == "风速") {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_speed).tag = it.keyIndex
            } else {
                tempKeyItemList.add(it)
                LogUtils.e("tempKeyItemList - $tempKeyItemList")
            }
        }
        if (tempKeyItemList.size == 0) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            requireView().findViewById<ImageView>(R.id.iv_more_key).visibility = View.INVISIBLE
        }
    }

    override fun getCenterOvalView(): View {
        TODO("Not yet implemented")
    }

    /**
     * A tag is present only if setViewTag matched a key for that button; without one the press is
     * just logged.
     */
    private val onClickListener = View.OnClickListener {
        when (it?.id) {
            R.id.iv_power_onoff -> {
                it.tag?.let { tag ->
                    pressButton(tag as Int)
                } ?: let {
                    LogUtils.i("pressButton tag keyIndex is null")
                }
            }
            R.id.ll_wind_type -> {
                it.tag?.let { tag ->
                    pressButton(tag as Int)
                } ?: let {
                    LogUtils.i("pressButton tag keyIndex is null")
                }
            }
            R.id.ll_timing -> {
                it.tag?.let { tag ->
                    pressButton(tag as Int)
                } ?: let {
                    LogUtils.i("pressButton tag keyIndex is null")
                }
            }
            // Both buttons behave the same: they send whatever index their tag holds.
            R.id.ll_shake, R.id.ll_wind_speed -> {
                it.tag?.let { tag ->
                    pressButton(tag as Int)
                } ?: let {
                    LogUtils.i("pressButton tag keyIndex is null")
                }
            }
            R.id.iv_more_key -> {
                // The dialog is given the model and device type plus the leftover keys from
                // setViewTag.
                val fg = IRRmtCtlMoreKeyFg.newInstance(modelId,deviceTypeId)
                fg.keyItemList = tempKeyItemList
                fg.show(act.supportFragmentManager, IRRmtCtlMoreKeyFg::class.java.simpleName)
            }
        }
    }

    companion object {
        private const val TAG = "FanIRRmtCtlFg"
        /**
         * Stores the ids under string keys; rmtCtlBeanId and modelId are the same keys
         * EditRmtCtlFg reads.
         */
        @JvmStatic
        fun newInstance(rmtCtlId: String, modelId: String, deviceTypeId: Int): FanIRRmtCtlFg {
            val fragment = FanIRRmtCtlFg()
            val args = Bundle()
            args.putString("rmtCtlBeanId", rmtCtlId)
            args.putString("modelId", modelId)
            args.putInt("deviceTypeId", deviceTypeId)
            fragment.arguments = args
            return fragment
        }
    }
}
