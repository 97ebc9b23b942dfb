/*
 * Drives a TV-style infrared remote screen by binding the layout's fixed buttons to key indexes
 * from keyItemList and forwarding presses to handlers inherited from BaseIRRmtCtlFg. setViewTag
 * stores each recognised key's keyIndex as the tag of its button and gathers every other key into
 * tempKeyItemList. The click listener reads those tags back and hands them to pressButton, so a
 * button sends nothing until setViewTag has tagged it. Keys without a fixed button are offered in
 * an IRRmtCtlMoreKeyFg dialog opened from the more-key icon.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.irrc.KeyItemBean
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlActivity

class TVIRRmtCtlFg : BaseIRRmtCtlFg() {
    /**
     * The fragment must be hosted by IRRmtCtlActivity, because this cast runs on first use and
     * throws a ClassCastException under any other activity.
     */
    private val act:IRRmtCtlActivity by lazy {
        activity as IRRmtCtlActivity
    }
    private val tempKeyList = arrayListOf<String>()
    /**
     * Holds the keys that match no fixed button, and is handed as-is to the more-key dialog.
     */
    private val tempKeyItemList = arrayListOf<KeyItemBean>()
    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().run {
            // Plain taps go through onClickListener, which needs the tag that setViewTag puts on
            // each of these views.
            findViewById<AppCompatImageView>(R.id.aiv_power).setOnClickListener(onClickListener)
            findViewById<AppCompatImageView>(R.id.aiv_menu).setOnClickListener(onClickListener)
            findViewById<AppCompatImageView>(R.id.aiv_home).setOnClickListener(onClickListener)
            findViewById<TextView>(R.id.tv_ok).setOnClickListener(onClickListener)
            findViewById<LinearLayoutCompat>(R.id.ll_back).setOnClickListener(
                onClickListener
            )
            findViewById<ImageView>(R.id.iv_more_key).setOnClickListener(onClickListener)

            // Volume and direction controls use touch listeners from the base class rather than
            // the click listener, so they are not handled in onClickListener below.
            findViewById<LinearLayoutCompat>(R.id.ll_volume_down).run {
                setOnTouchListener(onPressLongListener)
            }
            findViewById<LinearLayoutCompat>(R.id.ll_volume_up).run {
                setOnTouchListener(onPressLongListener)
            }
            findViewById<ConstraintLayout>(R.id.cl_iv_up).run {
                setOnTouchListener(onTouchListenerWithDirection)
            }
            findViewById<ConstraintLayout>(R.id.cl_iv_down).run {
                setOnTouchListener(onTouchListenerWithDirection)
            }
            findViewById<ConstraintLayout>(R.id.cl_iv_left).run {
                setOnTouchListener(onTouchListenerWithDirection)
            }
            findViewById<ConstraintLayout>(R.id.cl_iv_right).run {
                setOnTouchListener(onTouchListenerWithDirection)
            }

        }
    }

    override fun initData() {
        super.initData()
        // The base class's initData runs first, and then loadKeyList loads the remote's keys.
        loadKeyList()
    }

    @SuppressLint("LogNotTimber")
    override fun setViewTag() {
        // Each key is matched against a fixed label by exact string equality. For example, a key
        // named "OK" with keyIndex 5 makes 5 the tag of tv_ok, and tapping it then calls
        // pressButton(5).
        keyItemList.forEach {
            when {
                it.keyName == "电源" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_power)
                        .setTag(it.keyIndex)
                }
                it.keyName == "菜单" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_menu)
                        .setTag(it.keyIndex)
                }
                it.keyName == "首页" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_home)
                        .setTag(it.keyIndex)
                }
                it.keyName == "OK" -> {
                    requireView().findViewById<TextView>(R.id.tv_ok)
                        .setTag(it.keyIndex)
                }
                it.keyName == "上" -> {
                    // Both the arrow image and its touch container get the same index, so either
                    // view carries the key.
                    requireView().findViewById<ImageView>(R.id.iv_up)
                        .setTag(it.keyIndex)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_up)
                        .setTag(it.keyIndex)
                }
                it.keyName == "下" -> {
                    requireView().findViewById<ImageView>(R.id.iv_down)
                        .setTag(it.keyIndex)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_down)
                        .setTag(it.keyIndex)
                }
                it.keyName == "左" -> {
                    requireView().findViewById<ImageView>(R.id.iv_left)
                        .setTag(it.keyIndex)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_left)
                        .setTag(it.keyIndex)
                }
                it.keyName == "右" -> {
                    requireView().findViewById<ImageView>(R.id.iv_right)
                        .setTag(it.keyIndex)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_right)
                        .setTag(it.keyIndex)

                }
                it.keyName == "返回" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_back)
                        .setTag(it.keyIndex)
                }
                it.keyName == "音量-" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_down)
                        .setTag(it.keyIndex)
                }
                it.keyName == "音量+" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_up)
                        .setTag(it.keyIndex)
                }
                else -> {
                    // A name with no matching label lands here, so it can still be pressed from
                    // the more-key dialog.
                    tempKeyItemList.add(it)
                    LogUtils.e("tempKeyItemList - $tempKeyItemList")
                }
            }

        }
        if (tempKeyItemList.size == 0) {
            // INVISIBLE hides the more-key icon but keeps its space in the layout, so the other
            // buttons stay in place.
            requireView().findViewById<ImageView>(R.id.iv_more_key).visibility = View.INVISIBLE
        }
    }

    private val onClickListener: View.OnClickListener = View.OnClickListener() {
        when (it?.id) {
            R.id.aiv_power,
            R.id.aiv_menu,
            R.id.aiv_home,
            R.id.tv_ok,
            R.id.ll_back,
            R.id.ll_back -> {

                // The tag is cast to Int and passed to pressButton. A view that setViewTag never
                // tagged sends nothing and only logs.
                it?.getTag()?.let {
                    pressButton(it as Int)
                } ?: LogUtils.i("pressButton tag keyIndex is null")
            }
            //更多按键
            R.id.iv_more_key -> {
                // The dialog gets the modelId and deviceTypeId held by the base class, together
                // with the leftover key list.
                val tempKeyFg = IRRmtCtlMoreKeyFg.newInstance(modelId, deviceTypeId)
                tempKeyFg.keyItemList = tempKeyItemList
                tempKeyFg.show(
                    act.supportFragmentManager,
                    IRRmtCtlMoreKeyFg::class.java.simpleName
                )
            }
        }
    }

    companion object {
        private const val TAG = "TVIRRmtCtlFg"

        @JvmStatic
        fun newInstance(rmtCtlId: String, modelId: String, deviceTypeId: Int) =
            TVIRRmtCtlFg().apply {
                // These three values are stored under fixed argument keys, so any code that reads
                // them must use the same key strings.
                arguments = Bundle().apply {
                    putString("rmtCtlBeanId", rmtCtlId)
                    putString("modelId", modelId)
                    putInt("deviceTypeId",deviceTypeId )
                }
            }
    }

    /**
     * Gives the base class the inner oval container of the direction pad.
     */
    override fun getCenterOvalView(): View {
        return requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_tv_ir_rmt_ctl
    }
}
