/*
 * Projector infrared remote screen that maps the fixed on-screen buttons to key indices from
 * keyItemList and sends a key through pressButton when a button is tapped. setViewTag, an override
 * of a base hook, matches each KeyItemBean by keyName, stores its keyIndex as the tag of the
 * matching views, and collects any unmatched keys into tempKeyItemList. The click listener reads
 * that tag back, so a button only works after setViewTag has tagged it. Unmatched keys are handed
 * to an IRRmtCtlMoreKeyFg dialog, and the more button is hidden when there are none.
 */
package com.lorrero.app.ui.room.irrc.fragment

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

class ProjectorIRRmtCtlFg : BaseIRRmtCtlFg() {

    override fun getLayoutId(): Int = R.layout.fg_projector_ir_rmt_ctl

    /**
     * The cast runs lazily on first access, which in this class is the more-key tap, and it throws
     * ClassCastException if the host activity is not an IRRmtCtlActivity.
     */
    private val act: IRRmtCtlActivity by lazy {
        activity as IRRmtCtlActivity
    }

    private val tempKeyList = ArrayList<String>()

    /**
     * Keys that setViewTag could not place on a fixed button. It is only ever appended to in this
     * class and never cleared, and the same instance is passed to the more-key dialog.
     */
    private val tempKeyItemList = ArrayList<KeyItemBean>()

    companion object {
        private const val TAG = "ProjectorIRRmtCtlFg"

        // The bundle keys "rmtCtlBeanId", "modelId" and "deviceTypeId" must match whatever reads
        // these arguments back.
        @JvmStatic
        fun newInstance(
            rmtCtlId: String,
            modelId: String,
            deviceTypeId: Int
        ): ProjectorIRRmtCtlFg {
            return ProjectorIRRmtCtlFg().apply {
                val bundle = Bundle()
                bundle.putString("rmtCtlBeanId", rmtCtlId)
                bundle.putString("modelId", modelId)
                bundle.putInt("deviceTypeId", deviceTypeId)
                this.arguments = bundle
            }
        }

    }

    /**
     * 操作点击回调
     */
    private val onClickListener = View.OnClickListener {

        // A null view gives a null id, which matches no branch, so the tap is ignored.
        val integer = it?.id
        when (integer) {
            R.id.aiv_power,
            R.id.ll_signal,
            R.id.ll_menu,
            R.id.tv_ok,
            R.id.iv_up,
            R.id.iv_down,
            R.id.iv_left,
            R.id.iv_right,
            R.id.ll_back,
            R.id.ll_volume_down,
            R.id.ll_volume_up -> {

                // The tag is the keyIndex written by setViewTag, so a power key with keyIndex 3
                // gives pressButton(3). A view whose name matched no key keeps a null tag and only
                // logs. A non-Int tag would throw on the cast.
                val tag = it.tag
                if(tag != null) {
                    pressButton(tag as Int)
                } else {
                    LogUtils.i("pressButton tag keyIndex is null")
                }

            }
            R.id.iv_more_key -> {
                // The dialog receives this list by reference rather than a copy.
                val fg = IRRmtCtlMoreKeyFg.newInstance(modelId, deviceTypeId).apply {
                    this.keyItemList = tempKeyItemList
                }
                fg.show(act.supportFragmentManager, IRRmtCtlMoreKeyFg::class.java.simpleName)
            }
        }

    }

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<AppCompatImageView>(R.id.aiv_power)
            .setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_signal)
            .setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_menu)
            .setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_up).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_back)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_more_key).setOnClickListener(onClickListener)


        // 长按事件
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_down)
            .setOnTouchListener(onPressLongListener)
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_up)
            .setOnTouchListener(onPressLongListener)


        // setViewTag gives each arrow's surrounding container the same keyIndex as its inner arrow
        // image.
        requireView().findViewById<ConstraintLayout>(R.id.cl_iv_up).setOnTouchListener(onTouchListenerWithDirection)
        requireView().findViewById<ConstraintLayout>(R.id.cl_iv_down).setOnTouchListener(onTouchListenerWithDirection)
        requireView().findViewById<ConstraintLayout>(R.id.cl_iv_left).setOnTouchListener(onTouchListenerWithDirection)
        requireView().findViewById<ConstraintLayout>(R.id.cl_iv_right).setOnTouchListener(onTouchListenerWithDirection)

    }

    override fun initData() {
        super.initData()
        loadKeyList()
    }

    /**
     *  给每个View设置Tag
     */
    override fun setViewTag() {
        // Names are compared exactly against the fixed Chinese labels, and only the source key
        // also accepts "source" in any case. If two beans share a name, the later one's keyIndex
        // overwrites the earlier tag. For example, with 电源 at index 0 and 静音 at index 5, the power
        // button is tagged 0 and 静音 goes to the more list.
        keyItemList.forEach { bean->

            when {
                bean.keyName == "电源" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_power).tag = bean.keyIndex
                }
                bean.keyName == "信号源" || bean.keyName.equals("source", ignoreCase = true) -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_signal).tag = bean.keyIndex
                }
                bean.keyName == "菜单" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_menu).tag = bean.keyIndex
                }
                bean.keyName == "OK" -> {
                    requireView().findViewById<TextView>(R.id.tv_ok).tag = bean.keyIndex
                }
                bean.keyName == "上" -> {
                    requireView().findViewById<ImageView>(R.id.iv_up).tag = bean.keyIndex
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_up).tag = bean.keyIndex
                }
                bean.keyName == "下" -> {
                    requireView().findViewById<ImageView>(R.id.iv_down).tag = bean.keyIndex
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_down).tag = bean.keyIndex
                }
                bean.keyName == "左" -> {
                    requireView().findViewById<ImageView>(R.id.iv_left).tag = bean.keyIndex
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_left).tag = bean.keyIndex
                }
                bean.keyName == "右" -> {
                    requireView().findViewById<ImageView>(R.id.iv_right).tag = bean.keyIndex
                    requireView().findViewById<ConstraintLayout>(R.id.cl_iv_right).tag = bean.keyIndex
                }
                bean.keyName == "返回" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_back).tag = bean.keyIndex
                }
                bean.keyName == "音量-" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_down).tag = bean.keyIndex
                }
                bean.keyName == "音量+" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_volume_up).tag = bean.keyIndex
                }
                else -> {
                    tempKeyItemList.add(bean) // 其他都放入更多里面去
                    LogUtils.e("tempKeyItemList - $tempKeyItemList")
                }
            }
        }

        //没有更多按键，更多按钮的显示状态为不可见
        if (tempKeyItemList.size == 0) {
            requireView().findViewById<ImageView>(R.id.iv_more_key).visibility = View.INVISIBLE
        }

    }

    /**
     * Supplies the inner oval container to the base class.
     */
    override fun getCenterOvalView(): View {
        return requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
    }


}
