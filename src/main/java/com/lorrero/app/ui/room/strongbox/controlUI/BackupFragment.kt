/*
 * Runs a strongbox's backup control panel: hold-to-run open and close buttons, open and close
 * strength steppers, a main or backup board choice, and a single or double door layout. Values
 * pushed in through the public onUpdate methods are cached in fields, and written to the shared
 * strength views only while the fragment is visible. Right-side values are written only when the
 * right door item is selected, and onResume and bindAttrByDoorType replay the cache. Steppers and
 * hold buttons first pass isPrepare, which checks the link for the current control mode, then call
 * the attribute handler with a left-side flag. The left door item's selected state is the only
 * record of which side is being edited.
 */
package com.lorrero.app.ui.room.strongbox.controlUI

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.dev.handler.strongbox.ControlMode
import cn.calterix.base.dev.handler.strongbox.StrongboxHandler
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick

class BackupFragment :BaseStrongboxFragment() {
    override fun getLayoutId(): Int =  R.layout.fragment_control_backup

    /**
     * Cached strengths for each side, stored even while hidden. They start at 0, so a side that
     * has had no push yet displays "0".
     */
    private var  leftOpenTime  :Int =0
    private var  leftCloseTime :Int =0
    private var  rightOpenTime  :Int =0
    private var  rightCloseTime :Int =0
    /**
     * Last board switch value. "1" selects the backup control label and any other value selects
     * the main one.
     */
    private var  isMainBoard   :String ="0"
    override fun initView(view: View) {
        super.initView(view)
        // Editing starts on the left side, so stepper results go to the left cache and right
        // pushes stay off screen until the user taps the right item.
        view.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected=true
        view.findViewById<RelativeLayout>(R.id.itemRightDoor).isSelected=false
        onUpdateBackupBoardSw(requireAttrHandler()!!.getBackupBoardSw())
        bindDoorTypeLayout(view, requireAttrHandler()!!.isSingleDoorControl())
    }

    /** The door type's layout: the door selector and its background only for double-door control. */
    private fun bindDoorTypeLayout(view: View, single: Boolean) {
        view.findViewById<ImageView>(R.id.ivDoubleDoor).isSelected=!single
        view.findViewById<LinearLayout>(R.id.bgDoorType).visibility=if (single) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.viewSingleTemp).visibility=if (single) View.VISIBLE else View.GONE
        view.findViewById<ConstraintLayout>(R.id.constraintLayoutBackup).setBackgroundResource(if (single) R.drawable.bg_button_cancel else R.drawable.ic_control_bg)
        // Refills the strength views, because the layout switch can change which side's values
        // belong on screen.
        bindAttrByDoorType()
    }

    override fun initListener(view: View) {
        super.initListener(view)
        setBackupOpenTouch()
        setBackupCloseTouch()
        // Door type, board and side taps go ahead without isPrepare. Only the steppers and hold
        // buttons check the link first.
        view.findViewById<ImageView>(R.id.ivDoubleDoor).onClick {
            requireAttrHandler()?.exchangeDoorType()
        }
        view.findViewById<RelativeLayout>(R.id.itemLeftDoor).onClick {
            onLeftDoorClick()
        }
        view.findViewById<RelativeLayout>(R.id.itemRightDoor).onClick {
            onRightDoorClick()
        }
        view.findViewById<TextView>(R.id.tvMainControl).onClick {
            requireAttrHandler()?.exchangeMainControlBoard()
        }
        view.findViewById<TextView>(R.id.tvBackControl).onClick {
            requireAttrHandler()?.exchangeBackUpControlBoard()
        }
        view.findViewById<ImageView>(R.id.btnAddOpenStrength).onClick {
            updateAddOpenStrength()
        }
        view.findViewById<ImageView>(R.id.btSubtractOpenStrength).onClick {
            updateSubtractOpenStrength()
        }
        view.findViewById<ImageView>(R.id.btnAddCloseStrength).onClick {
            updateAddCloseStrength()
        }
        view.findViewById<ImageView>(R.id.btSubtractCloseStrength).onClick {
            updateSubtractCloseStrength()
        }
    }

    /**
     * Both the container and its label change selection so their selected styles follow. Then the
     * right side's cached values replace the shared views.
     */
    private fun onRightDoorClick() {
        requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected=false
        requireView()!!.findViewById<RelativeLayout>(R.id.itemRightDoor).isSelected=true
        requireView()!!.findViewById<TextView>(R.id.tvLeftDoor).isSelected=false
        requireView()!!.findViewById<TextView>(R.id.tvRightDoor).isSelected=true
        bindAttrByDoorType()
    }

    private fun onLeftDoorClick() {
        requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected=true
        requireView()!!.findViewById<RelativeLayout>(R.id.itemRightDoor).isSelected=false
        requireView()!!.findViewById<TextView>(R.id.tvLeftDoor).isSelected=true
        requireView()!!.findViewById<TextView>(R.id.tvRightDoor).isSelected=false
        bindAttrByDoorType()
    }

    /**
     * The base is the displayed text, which must parse as an Int. The step is 10, or 50 when
     * isPower50 is true. For example, a shown 300 becomes 350 in power-50 mode and 310 otherwise.
     */
    private fun updateAddOpenStrength() {
        if (isPrepare()) return
        var newOpenTime = requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).text.toString().toInt()+10
        if (requireAttrHandler()?.isPower50() == true){
            newOpenTime = requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).text.toString().toInt()+50
        }
        changeOpenTime( newOpenTime )
    }

    private fun updateSubtractOpenStrength() {
        if (isPrepare()) return
        var newOpenTime = requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).text.toString().toInt()-10
        if (requireAttrHandler()?.isPower50() == true){
            newOpenTime = requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).text.toString().toInt()-50
        }
        changeOpenTime( newOpenTime )
    }

    /**
     * Worked cases: in power-50 mode a shown 1980 plus 50 is 2030, stored as 2000, and 30 minus 50
     * is -20, stored as 0. In the other mode 65530 plus 10 is capped at 65535.
     */
    private fun changeOpenTime(newOpenTime: Int) {
        // Clamp to the handler's upper limit; negative values become 0
        var success = if (requireAttrHandler()?.isPower50() == true){
            (newOpenTime.coerceAtMost(2000))
        }else{
            (newOpenTime.coerceAtMost(65535))
        }
        success = if (newOpenTime <0) 0 else success
        // The value is cached and shown for the selected side before the handler is told. The same
        // left flag then tells the handler which door the strength is for.
        if ( requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected){
            onUpdateLeftOpenTime(success.toString())
        }else{
            onUpdateRightOpenTime(success.toString())
        }
        requireAttrHandler()?.updateOpenStrength(requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected,success.toString())

    }

    /**
     * Mirrors the open stepper, reading and writing the close strength view instead.
     */
    private fun updateAddCloseStrength() {
        if (isPrepare()) return
        var newCloseTime = requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).text.toString().toInt()+10
        if (requireAttrHandler()?.isPower50() == true){
            newCloseTime = requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).text.toString().toInt()+50
        }
        changeCloseTime(newCloseTime)
    }
    private fun updateSubtractCloseStrength() {
        if (isPrepare()) return
        var newCloseTime = requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).text.toString().toInt()-10
        if (requireAttrHandler()?.isPower50() == true){
            newCloseTime = requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).text.toString().toInt()-50
        }
        changeCloseTime(newCloseTime)
    }

    /**
     * Same clamping and side routing as changeOpenTime, applied to the close strength and the
     * close caches.
     */
    private fun changeCloseTime(newCloseTime: Int) {
        // Clamp to the handler's upper limit; negative values become 0
        var success = if (requireAttrHandler()?.isPower50() == true){
            (newCloseTime.coerceAtMost(2000))
        }else{
            (newCloseTime.coerceAtMost(65535))
        }
        success = if (newCloseTime <0) 0 else success
        if ( requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected){
            onUpdateLeftCloseTime(success.toString())
        }else{
            onUpdateRightCloseTime(success.toString())
        }
        requireAttrHandler()?.updateCloseStrength(requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected,success.toString())
    }

    private fun setBackupOpenTouch() {
       // The connection check runs on each press. If it blocks, a tip is shown and no start
       // command is sent for that press.
       requireView()!!.findViewById<TextView>(R.id.tvBackupOpen).setOnTouchListener { v, event ->
            when (event.action) {
                // The start command is sent only when isPrepare lets the press through.
                MotionEvent.ACTION_DOWN -> {
                    if (!isPrepare()) requireAttrHandler()?.backUpStartOpen()
                }
                // Stop is sent on every release or cancel, even when the press was blocked and no
                // start went out.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    requireAttrHandler()?.backUpStopOpen()
                }
                else -> { }
            }
            // Consuming the event is needed here, because Android delivers the later UP and CANCEL
            // events to this listener only when DOWN was consumed.
            true
        }
    }

    /**
     * Same hold-to-run scheme as the open button, using the backup close start and stop calls.
     */
    private fun setBackupCloseTouch() {
        requireView()!!.findViewById<TextView>(R.id.tvBackupClose).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!isPrepare()) requireAttrHandler()?.backUpStartClose()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    requireAttrHandler()?.backUpStopClose()
                }
                else -> { }
            }
            true
        }
    }

    /**
     * Returns true when the action must be blocked: gateway mode without a gateway link, or
     * bluetooth mode without a bluetooth link, each with its own tip. Any other mode returns
     * false, and so does a null handler, whose later ?. calls are then skipped.
     */
    protected fun isPrepare(): Boolean {
        val attrHandler = requireAttrHandler() ?: return false
        if (attrHandler.getCurrControlMode() == ControlMode.gateway){
            if (!attrHandler.isConnectedGateway()) {
                val tip = getString(R.string.not_connection_strongbox)
                SnackbarExtUtils.showTipView(tip)
                return true
            }
        }
        if (attrHandler.getCurrControlMode() == ControlMode.bluetooth){
            if (!attrHandler.isConnectBluetooth()) {
                val tip = getString(R.string.not_connection_blue)
                SnackbarExtUtils.showTipView(tip)
                return true
            }
        }

        return false
    }

    override fun onResume() {
        super.onResume()
        // The board switch value may have arrived while the fragment was hidden, when only the
        // field was stored. This reapplies it, and the cached strengths, to the view.
        onUpdateBackupBoardSw(isMainBoard)
        bindAttrByDoorType()
    }
    /**
     * With single-door control the left values are shown whatever item is selected. With double
     * doors the selected item picks the side, and the right branch runs only when the left item is
     * not selected, so its own visibility checks pass.
     */
    private fun bindAttrByDoorType() {
        if ( requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected || requireAttrHandler()?.isSingleDoorControl() == true){
            onUpdateLeftOpenTime(leftOpenTime.toString())
            onUpdateLeftCloseTime(leftCloseTime.toString())
        }else{
            onUpdateRightOpenTime(rightOpenTime.toString())
            onUpdateRightCloseTime(rightCloseTime.toString())
        }
    }

    /**
     * The value is stored before the visibility check, so a push that arrives while hidden is kept
     * for onResume to apply.
     */
    fun onUpdateBackupBoardSw( attrValue: String) {
        isMainBoard = attrValue
        if (!isVisible) return
        if (isMainBoard=="1"){
            requireView()!!.findViewById<TextView>(R.id.tvMainControl).isSelected=false
            requireView()!!.findViewById<TextView>(R.id.tvBackControl).isSelected=true
        } else {
            requireView()!!.findViewById<TextView>(R.id.tvMainControl).isSelected=true
            requireView()!!.findViewById<TextView>(R.id.tvBackControl).isSelected=false
        }
    }

    fun onSingleDoorStateUpdate() {
        // A door push on a double-door box comes here too; the double-door layout stays.
        if (requireAttrHandler()?.isSingleDoorControl() == false) return
        bindDoorTypeLayout(requireView()!!, true)
    }

    /**
     * Unlike the single-door push, this one applies its layout without asking the handler first.
     */
    fun onDoubleDoorStateUpdate() {
        bindDoorTypeLayout(requireView()!!, false)
    }

    /**
     * Left and right values share the same text views. The value is always cached, but a right
     * value is written to screen only when the right door item is selected; bindAttrByDoorType
     * rewrites the selected side.
     */
    fun onUpdateLeftOpenTime( attrValue: String) {
        // attrValue must be an integer string, because toInt throws for anything else before the
        // cache or view is touched.
        leftOpenTime = attrValue.toInt()
        if (!isVisible) return
        requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).let {
            it?.text = attrValue

        }
    }

    /**
     * Left close counterpart of onUpdateLeftOpenTime, caching first and writing to the shared
     * close view only while visible.
     */
    fun onUpdateLeftCloseTime( attrValue: String) {
        leftCloseTime = attrValue.toInt()
        if (!isVisible) return
        requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).let {
           it?.text = attrValue

        }
    }

    /**
     * The right cache is updated first, so a later switch to the right side shows this value.
     */
    fun onUpdateRightOpenTime( attrValue: String) {
        rightOpenTime = attrValue.toInt()
        // This check keeps a right push from overwriting the left value shown in the shared open
        // view.
        if (!isVisible || requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected) return
        requireView()!!.findViewById<TextView>(R.id.tvOpenStrength).let {
            it?.text = attrValue

        }
    }

    fun onUpdateRightCloseTime( attrValue: String) {
        rightCloseTime = attrValue.toInt()
        // Same guard as the right open update, protecting the left value shown in the shared close
        // view.
        if (!isVisible || requireView()!!.findViewById<RelativeLayout>(R.id.itemLeftDoor).isSelected) return
        requireView()!!.findViewById<TextView>(R.id.tvCloseStrength).let {
            it?.text = attrValue

        }
    }
}
