/*
 * A remote screen with four fixed key views and a button for further keys. initData starts
 * loadKeyList. setViewTag then stores each key's index as the tag of the view whose key name
 * matches. Keys that match no view are collected into tempKeyItemList. A click reads the tag back
 * and passes it to pressButton. The "more" button opens IRRmtCtlMoreKeyFg with the collected keys
 * and is hidden when there are none.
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

class AirCleanerIRRmtCtlFg : BaseIRRmtCtlFg() {
    /**
     * The first access throws ClassCastException unless the host activity is an IRRmtCtlActivity.
     */
    private val act: IRRmtCtlActivity by lazy {
        activity as IRRmtCtlActivity
    }
    override fun getCenterOvalView(): View? {
        TODO("Not yet implemented")
    }
    override fun initView(view: View) {
        super.initView(view)

    }

    private val tempKeyList = arrayListOf<String>()
    /**
     * Holds the key items that match no fixed view. setViewTag fills it, and the more-key dialog
     * receives it.
     */
    private val tempKeyItemList = arrayListOf<KeyItemBean>()

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        // These four views carry no tag until setViewTag has run. A click before then only logs
        // that the tag is null.
        requireView().findViewById<ImageView>(R.id.iv_power_onoff).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_auto).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_sleep).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_speed).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_more_key).setOnClickListener(onClickListener)
    }

    private val onClickListener = View.OnClickListener {
        when (it?.id) {
            R.id.iv_power_onoff, R.id.ll_auto, R.id.ll_sleep, R.id.ll_wind_speed -> {
                // The tag is the keyIndex stored in setViewTag. The cast throws if that value is
                // not an Int.
                val keyIndex = it?.tag
                keyIndex?.let { num ->
                    pressButton(num as Int)
                } ?: LogUtils.i("pressButton tag keyIndex is null")
            }
            R.id.iv_more_key -> {
                val fg = IRRmtCtlMoreKeyFg.newInstance(modelId, deviceTypeId)
                fg.keyItemList = tempKeyItemList
                fg.show(act.supportFragmentManager, IRRmtCtlMoreKeyFg::class.java.simpleName)
            }
        }
    }

    override fun setViewTag() {
        // The raw key list is shown as text. A null keyListBean shows "null".
        requireView().findViewById<TextView>(R.id.tv_key_result).text = keyListBean?.keylist.toString()
        // Each item is matched by its literal name, and "AUTO" is matched ignoring case. If two
        // items share a name, the later one overwrites the tag. For example, a list of power, auto
        // and one unlisted key sets two tags, puts the third key in tempKeyItemList and leaves the
        // more button visible.
        keyItemList.forEach {
            when {
                it.keyName == "电源" -> {
                    requireView().findViewById<ImageView>(R.id.iv_power_onoff).tag = it.keyIndex
                }
                it.keyName == "自动" || it.keyName.equals("AUTO", true) -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_auto).tag = it.keyIndex
                }
                it.keyName == "睡眠" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_sleep).tag = it.keyIndex
                }
                it.keyName == "风速" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_wind_speed).tag = it.keyIndex
                }
                else -> {
                    tempKeyItemList.add(it)
                    LogUtils.e("tempKeyItemList - $tempKeyItemList")
                }
            }
        }
        // INVISIBLE, unlike GONE, keeps the button's layout space.
        if (tempKeyItemList.size == 0) {
            requireView().findViewById<ImageView>(R.id.iv_more_key).visibility = View.INVISIBLE
        }
    }

    override fun initData() {
        super.initData()
        loadKeyList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_air_cleaner_ir_rmt_ctl
    }

    companion object {
        private const val TAG = "FanIRRmtCtlFg"
        @JvmStatic
        fun newInstance(rmtCtlId: String, modelId: String, deviceTypeId: Int): AirCleanerIRRmtCtlFg {
            val args = Bundle().apply {
                putString("rmtCtlBeanId", rmtCtlId)
                putString("modelId", modelId)
                putInt("deviceTypeId", deviceTypeId)
            }
            return AirCleanerIRRmtCtlFg().apply {
                arguments = args
            }
        }
    }

}
