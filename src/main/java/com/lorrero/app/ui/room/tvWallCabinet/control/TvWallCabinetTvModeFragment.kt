/*
 * Runs the TV-mode panel of a TV wall cabinet. Taps, a long press, seek bar releases and
 * press-and-hold turn buttons are passed to the handler from requireAttrHandler(). The handler's
 * attribute values come back through the onUpdate* methods, which redraw the switches, seek bars
 * and opacity. The views themselves hold the state: onUpdateTvModeSwitch reads back the mode
 * switch's selected flag to decide whether the seek bars are enabled. Every method looks up views
 * by id, so the fragment's view must exist, and initListener must run before any input reaches the
 * handler.
 */
package com.lorrero.app.ui.room.tvWallCabinet.control

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetHandler
import cn.calterix.base.utils.LongClickUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.tvStand.TouchClickView
import com.lorrero.app.ui.room.tvWallCabinet.BaseTvWallCabinetFragment
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 电视柜-电视模式
 */
class TvWallCabinetTvModeFragment : BaseTvWallCabinetFragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Layout A is shown first. If requireAttrHandler() returns null, A stays visible and no
     * attribute refresh is requested.
     */
    override fun initView(view: View) {
        super.initView(view)

        //显示电视氛围灯A、B的样式
        showItemAtmoAStyle()

        requireAttrHandler()?.apply {
            refreshDeviceAttr()
            // Switching to B works only because it runs after showItemAtmoAStyle; when isGTV_A()
            // is true, A stays shown.
            if (!isGTV_A()) {
                showItemAtmoBStyle()
            }
        }
    }

    /**
     * 显示电视氛围灯A的样式
     */
    private fun showItemAtmoAStyle() {
        // Each style method sets one item VISIBLE and the other GONE, so after either call only
        // one atmosphere item is shown.
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoA).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoB).visibility = View.GONE
    }

    /**
     * 显示电视氛围灯B的样式
     */
    private fun showItemAtmoBStyle() {
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoA).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoB).visibility = View.VISIBLE
    }

    /**
     * Only the change to shown (hidden false) asks the handler to refresh attributes; hiding the
     * fragment triggers nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            requireAttrHandler()?.refreshDeviceAttr()
    }

    /**
     * Both seek bars use this fragment as their listener, so only onStopTrackingTouch sends a
     * value, once per finished drag rather than per step.
     */
    override fun initListener(view: View) {
        super.initListener(view)
        //电视模式开关
        requireView().findViewById<ImageView>(R.id.ivTvModeSwitch).onClick(block = {
            requireAttrHandler()?.changeTvModeSwitch()
        })
        //电视亮度调节
        requireView().findViewById<SeekBar>(R.id.sbLight).setOnSeekBarChangeListener(this)
        // A release on either bar calls changeTvLight, and onUpdateTVLightState writes one
        // brightness to both bars, keeping A and B in step.
        requireView().findViewById<SeekBar>(R.id.sbLightB).setOnSeekBarChangeListener(this)
        //电视开关
        requireView().findViewById<ImageView>(R.id.ivTvSwitch).onClick { requireAttrHandler()?.changeTvSwitch() }
        //回收支架
        requireView().findViewById<LinearLayout>(R.id.itemRecycleBracket).onClick { requireAttrHandler()?.performRecycleBracket() }
        //自动轨迹开关
        requireView().findViewById<ImageView>(R.id.ivAutoSwitch).onClick { requireAttrHandler()?.changeAutoTrackSwitch() }
        //收起
        requireView().findViewById<ImageView>(R.id.ivClose).onClick { getHostFragment().showMainControl() }
        //动作调整
        requireView().findViewById<TextView>(R.id.tvAdjust).let {
            setShowAdjust(it)
        }
        //左转
        setTurnLeftClick()
        //右转
        setTurnRightClick()
    }

    private fun setShowAdjust(view: View) {
        // The callback opens the adjust fragment through the host and returns true. Handler() with
        // no argument binds to the current thread's looper, here the UI thread.
        LongClickUtils.setLongClick(Handler(),view, 5000) {
            getHostFragment().showAdjustFragment()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //解除seekBar事件
        requireView().findViewById<SeekBar>(R.id.sbLight).setOnSeekBarChangeListener(null)
        //解除seekBarB事件
        requireView().findViewById<SeekBar>(R.id.sbLightB).setOnSeekBarChangeListener(null)
    }


    /**
     * On the left touch view, onSingleClick sends a single left step, while onStartClick and
     * onEndClick begin and stop a continuous left turn.
     */
    private fun setTurnLeftClick(){
        requireView().findViewById<TouchClickView>(R.id.leftTouch).onTouchClickListener = object :TouchClickView.OnTouchClickListener{
            override fun onSingleClick() {
                requireAttrHandler()?.performLeftClick()
            }

            override fun onStartClick() {
                requireAttrHandler()?.performStartTurnLeft()
            }

            override fun onEndClick() {
                requireAttrHandler()?.performStopTurnLeft()
            }

            // The forward state shows white text, a white arrow and a blue button;
            // onReverseAnimator restores black text, the plain arrow and a white button.
            override fun onForwardAnimator() {
                //正方向动画
                requireView().findViewById<TextView>(R.id.tvTrunLeft).setTextColor(requireContext().resources.getColor(R.color.white))
                requireView().findViewById<ImageView>(R.id.imageBtLeft).setImageResource(R.drawable.ic_polygon_1_white)
                requireView().findViewById<ImageView>(R.id.ivLeftControl).background = requireContext().getDrawable(R.drawable.ic_button_left_blue)


            }

            // Left empty, so this listener changes no colours for a single click.
            override fun onSingleAnimator() {

            }

            override fun onReverseAnimator() {
                //逆向动画
                requireView().findViewById<TextView>(R.id.tvTrunLeft).setTextColor(requireContext().resources.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.imageBtLeft).setImageResource(R.drawable.ic_polygon_1)
                requireView().findViewById<ImageView>(R.id.ivLeftControl).background = requireContext().getDrawable(R.drawable.ic_button_left_white)

            }

        }
    }

    /**
     * Mirrors setTurnLeftClick, using the right-side view ids and the handler's right-turn calls.
     */
    private fun setTurnRightClick(){
        requireView().findViewById<TouchClickView>(R.id.rightTouch).onTouchClickListener = object : TouchClickView.OnTouchClickListener{
            override fun onSingleClick() {
                requireAttrHandler()?.performRightClick()
            }

            override fun onStartClick() {
                requireAttrHandler()?.performStartTurnRight()
            }

            override fun onEndClick() {
                requireAttrHandler()?.performStopTurnRight()
            }

            override fun onForwardAnimator() {
                requireView().findViewById<TextView>(R.id.tvTrunRight).setTextColor(requireContext().resources.getColor(R.color.white))
                requireView().findViewById<ImageView>(R.id.imageBtRight).setImageResource(R.drawable.ic_polygon_2_white)
                requireView().findViewById<ImageView>(R.id.ivRightControl).background = requireContext().getDrawable(R.drawable.ic_button_right_blue)

            }

            override fun onSingleAnimator() {

            }

            override fun onReverseAnimator() {
                requireView().findViewById<TextView>(R.id.tvTrunRight).setTextColor(requireContext().resources.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.imageBtRight).setImageResource(R.drawable.ic_polygon_2)
                requireView().findViewById<ImageView>(R.id.ivRightControl).background = requireContext().getDrawable(R.drawable.ic_button_right_white)
            }

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tv_wall_cabinet_tv_mode
    }

    /**
     * Example: attrValue "1" selects the switch, enables both bars and sets alpha 1.0; "0" or any
     * other value deselects it, disables the bars and dims the seven items to 0.7.
     */
    fun onUpdateTvModeSwitch(attrValue: String) {
        requireView().findViewById<ImageView>(R.id.ivTvModeSwitch).isSelected = attrValue == "1"
        //是否可拖动
        requireView().findViewById<SeekBar>(R.id.sbLight).isEnabled = requireView().findViewById<ImageView>(R.id.ivTvModeSwitch).isSelected
        requireView().findViewById<SeekBar>(R.id.sbLightB).isEnabled = requireView().findViewById<ImageView>(R.id.ivTvModeSwitch).isSelected
        //透明度
        val alpha = if (!requireView().findViewById<ImageView>(R.id.ivTvModeSwitch).isSelected) 0.7f else 1.0f
        requireView().findViewById<ConstraintLayout>(R.id.itemTv).alpha = alpha
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoA).alpha = alpha
        requireView().findViewById<ConstraintLayout>(R.id.itemAtmoB).alpha = alpha
        requireView().findViewById<ConstraintLayout>(R.id.itemCtlTip).alpha = alpha
        requireView().findViewById<ConstraintLayout>(R.id.itemCtl).alpha = alpha
        requireView().findViewById<LinearLayout>(R.id.itemRecycleBracket).alpha = alpha
        requireView().findViewById<ConstraintLayout>(R.id.itemAutoTrack).alpha = alpha
    }

    /**
     * Only "1" selects the TV switch; any other value deselects it.
     */
    fun onUpdateTVSwitch(attrValue: String) {
        requireView().findViewById<ImageView>(R.id.ivTvSwitch).isSelected = attrValue == "1"
    }

    /**
     * SeekBar keeps progress within its own range. Setting it from code calls onProgressChanged
     * with fromUser false, which does nothing here, and never calls onStopTrackingTouch, so no
     * value is sent back to the handler.
     */
    fun onUpdateTVLightState(brightness: Int) {
        requireView().findViewById<SeekBar>(R.id.sbLight).progress = brightness
        requireView().findViewById<SeekBar>(R.id.sbLightB).progress = brightness
    }

    /**
     * Unlike the switch updates, only "0" dims the recycle label and icon to 0.7; every other
     * value leaves them at full opacity.
     */
    fun onUpdateLocationState(attrValue: String) {
        //透明度
        val alpha = if (attrValue == "0") 0.7f else 1.0f
        requireView().findViewById<TextView>(R.id.tvRecycle).alpha = alpha
        requireView().findViewById<ImageView>(R.id.ivIconRecycle).alpha = alpha
    }

    /**
     * Only "1" selects the auto-track switch.
     */
    fun onUpdateAutoTrackState(attrValue: String) {
        requireView().findViewById<ImageView>(R.id.ivAutoSwitch).isSelected = attrValue == "1"
    }



    /**
     * Left empty, so changes made during a drag or from code send nothing to the device.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Sends the released bar's final progress, for either sbLight or sbLightB.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        requireAttrHandler()?.changeTvLight(seekBar.progress)

    }
}
