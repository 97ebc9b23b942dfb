/*
 * Screen for a lock device: it shows whether the door is open, a frame-lock card, the battery
 * level, and links to the event list, video monitors and fingerprint management. Device attributes
 * come in through onDeviceAttr and are merged into mHashMap, and the frame-lock card's click
 * handler later reads that map. The remote-unlock and door-bell prompts are bottom sheets that are
 * built on the first call and reused after that. The remote-unlock path runs remoteUnlockTip, then
 * remoteUnlockDialog, then remoteFpUnlock. isFrameLock and remoteFpUnlock send requests through
 * viewModel and toast the msg of each result.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.singleClick
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.door.fingerprinter.FingerManagerActivity
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBackground
import com.lorrero.ui.State
import com.lorrero.ui.background
import com.lorrero.ui.colorSelector
import com.lorrero.ui.shape
import org.json.JSONObject

class SafeDoorActivity :DeviceActivity<DeviceModel>(){

    override fun layoutId(): Int {
        return R.layout.activity_safe_door
    }

    /**
     * Styles the cards, fills in placeholder status text, and wires every click handler; real
     * values replace the placeholders when onDeviceAttr runs.
     */
    override fun onViewCreated() {
        super.onViewCreated()

        findViewById<ConstraintLayout>(R.id.cl_status)
            .background {
                shape {
                    solid(Color.WHITE)
                    corners(12f.getDp())
                }
            }

        findViewById<BspCardView>(R.id.bspCard1).defBackground()
        findViewById<BspCardView>(R.id.bspCard2).defBackground()


        findViewById<ConstraintLayout>(R.id.cl_video).defBackground()
        findViewById<ConstraintLayout>(R.id.cl_event).defBackground()

        // Shows the closed state until an inDoorSwitch attribute arrives.
        findViewById<TextView>(R.id.tv_left)
            .setText("已关门")

        val v = findViewById<TextView>(R.id.tv_right)

        // Builds two-line text: a large bold percentage line, then a smaller label. Each span
        // starts at the length before its append and ends at the length after it, so it covers
        // exactly that run: "--%\n" gets [0,4) and the label gets [4,8).
        val ssb = SpannableStringBuilder()
        // The true flag makes 16 a dip size, not a pixel size.
        val style = AbsoluteSizeSpan(16, true)
        val beforeStyleIndex = ssb.length
        val boldStyle = StyleSpan(Typeface.BOLD)

        val colorSpanIndex = ssb.length
        val colorSpan = ForegroundColorSpan(Color.BLACK)
        ssb.append("--%\n")
        ssb.setSpan(
            colorSpan,
            colorSpanIndex,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            boldStyle,
            beforeStyleIndex,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(style, beforeStyleIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val style2 = AbsoluteSizeSpan(12, true)
        val beforeStyleIndex2 = ssb.length
        val colorSpanIndex2 = ssb.length
        val colorSpan2 = ForegroundColorSpan(0x8C000000.toInt())
        ssb.append("设备电量")
        ssb.setSpan(
            colorSpan2,
            colorSpanIndex2,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(style2, beforeStyleIndex2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Freezes the builder into an immutable copy before giving it to the view.
        v.text = SpannedString(ssb)


        findViewById<ConstraintLayout>(R.id.cl_event).singleClick {
            lauchEventActivity()
        }

        findViewById<ConstraintLayout>(R.id.cl_video).singleClick {
            lauchVideoActivity()
        }

        findViewById<BspCardView>(R.id.bspCard2).setOnCardClick {
            lauchFingerPrint()
        }


        // The bottom text colour follows the card's selected state, which onDeviceAttr sets from
        // isFrameLock.
        findViewById<BspCardView>(R.id.bspCard1)
            .setBottomTextColor(colorSelector {
                addState(State.SELECTED, 0xFF1A68D8.toInt())
                defState(0x8C000000.toInt())
            })

        // Acts only when the merged attributes hold inDoorSwitch exactly "0"; before that key
        // arrives the lookup gives null and the click does nothing. It sends the opposite of the
        // current state: a selected card (isFrameLock "0") sends 1, and an unselected one sends 0.
        findViewById<BspCardView>(R.id.bspCard1)
            .setOnCardClick {
                if(mHashMap["inDoorSwitch"]=="0") {
                    isFrameLock(if (findViewById<BspCardView>(R.id.bspCard1).isSelected) 1 else 0)
                }
            }
        // The message asks the user to close the door before locking; onDeviceAttr sets the card's
        // enabled state from inDoorSwitch.
        findViewById<BspCardView>(R.id.bspCard1)
            .setOnEnableClickListener {
                toast("当前设备已开门，请先关门再上锁")
            }
    }


    /**
     * Cached so that repeated remote-unlock prompts reuse one sheet instead of stacking new ones.
     */
    var remoteDialog: MaterialDialog? = null
    var doorBellDialog: MaterialDialog? = null
    /**
     * Holds every attribute received so far; putAll overwrites matching keys and keeps the others.
     */
    var mHashMap: HashMap<String, String> = HashMap()

    /**
     * Each call reapplies all known keys from the merged map, so a partial update still redraws
     * the door, lock and battery views from earlier values.
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        mHashMap["inDoorSwitch"]?.let { isDoorOpen ->
            findViewById<TextView>(R.id.tv_left)
                .setText(if (isDoorOpen == "1") "已开门" else "已关门")
            // The card is enabled only for exactly "0"; "1" or any other value disables it.
            findViewById<BspCardView>(R.id.bspCard1).isEnabled = isDoorOpen == "0"
        }

        // Only "1" shows the unlocked text and only "0" selects the card, so any other value shows
        // the locked text with the card unselected.
        mHashMap["isFrameLock"]?.let { isFrameLock ->
            findViewById<BspCardView>(R.id.bspCard1).setBottomText(if (isFrameLock == "1") "未上锁" else "已上锁")
            findViewById<BspCardView>(R.id.bspCard1).isSelected = isFrameLock == "0"
        }

        mHashMap["batterCapacity"]?.let { battery ->
            // an unparsable level counts as 0
            var level = 0
            // If parsing fails, level keeps its default of 0. For example "8" gives 8, "85" gives
            // 85, and "abc" gives 0.
            runCatching { level = battery.toInt() }
            val v = findViewById<TextView>(R.id.tv_right)
            val ssb = SpannableStringBuilder()
            val style = AbsoluteSizeSpan(16, true)
            val beforeStyleIndex = ssb.length
            val boldStyle = StyleSpan(Typeface.BOLD)

            val colorSpanIndex = ssb.length
            // A level of 10 or less turns the percentage red, so both "8" and an unparsable value
            // show red, while "85" stays black.
            val colorSpan = ForegroundColorSpan(if (level <= 10) Color.RED else Color.BLACK)
            // Shows the raw attribute string, not the parsed level, so "abc" appears as "abc%".
            ssb.append("$battery%\n")
            ssb.setSpan(
                colorSpan,
                colorSpanIndex,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                boldStyle,
                beforeStyleIndex,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                style,
                beforeStyleIndex,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            val style2 = AbsoluteSizeSpan(12, true)
            val beforeStyleIndex2 = ssb.length
            val colorSpanIndex2 = ssb.length
            val colorSpan2 = ForegroundColorSpan(0x8C000000.toInt())
            ssb.append("设备电量")
            ssb.setSpan(
                colorSpan2,
                colorSpanIndex2,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                style2,
                beforeStyleIndex2,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            v.text = SpannedString(ssb)
        }
    }

    /**
     * Parses content as JSON, and JSONObject throws on text that is not JSON. If receiveTime is
     * missing, opt returns null and the text reads "null". The sheet is built on the first call;
     * later calls only swap the content text and show it again if it is hidden.
     */
    fun remoteUnlockTip(content: String) {
        val html = "授权申请时间：${JSONObject(content).opt("receiveTime")}"
        val brief = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (remoteDialog == null) {
            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            // Makes the sheet's own background transparent with zero corner radius, so the custom
            // layout supplies the look.
            dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
            dialog.cancelOnTouchOutside(true)
            dialog.cancelable(true)
            // The shared confirm layout gives the title, content, two buttons and the middle
            // divider that these dialogs fill in.
            dialog.customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
            val customView = dialog.getCustomView()
            customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).setText("授权远程开门")
            customView.findViewById<TextView>(R.id.tvContent).let {
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                it.setText(brief)
            }
            val negitiveText = customView.findViewById<TextView>(R.id.tvNegitive).let {
                it.setText("忽略开门")
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT
                it
            }
            negitiveText.singleClick {
                dialog.dismiss()
            }
            val view_middle = customView.findViewById<View>(R.id.view_middle)
            val positiveText = customView.findViewById<TextView>(R.id.tvPositive).let {
                it.setText("允许开门")
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT_BOLD
                it
            }
            // Accepting opens a second confirmation instead of unlocking at once.
            positiveText.singleClick {
                remoteUnlockDialog()
                dialog.dismiss()
            }
            view_middle.visibility = View.VISIBLE
            positiveText.visibility = View.VISIBLE
            dialog.show()
            remoteDialog = dialog
        } else if (remoteDialog != null) {
            // On reuse, the buttons and handlers from the first build stay as they are, and only
            // the time text changes.
            remoteDialog!!.getCustomView().findViewById<TextView>(R.id.tvContent)
                .let {
                    it.setText(brief)
                }
            if(!remoteDialog!!.isShowing)remoteDialog!!.show()
        }
    }

    /**
     * Builds a fresh, uncached confirmation sheet on every call, unlike the two prompt dialogs.
     */
    fun remoteUnlockDialog() {
        val html = "请确认是否授权远程开门"
        val brief = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
        dialog.cancelOnTouchOutside(true)
        dialog.cancelable(true)
        dialog.customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
        val customView = dialog.getCustomView()
        customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).setText("操作提示")
        customView.findViewById<TextView>(R.id.tvContent).let {
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
            it.setText(brief)
        }
        val negitiveText = customView.findViewById<TextView>(R.id.tvNegitive).let {
            it.setText("取消")
            it.setTextColor(0xFF1A68D8.toInt())
            it.typeface = Typeface.DEFAULT
            it
        }
        negitiveText.singleClick {
            dialog.dismiss()
        }
        val view_middle = customView.findViewById<View>(R.id.view_middle)
        val positiveText = customView.findViewById<TextView>(R.id.tvPositive).let {
            it.setText("确认开门")
            it.setTextColor(0xFF1A68D8.toInt())
            it.typeface = Typeface.DEFAULT_BOLD
            it
        }
        // Only this button sends the unlock request; cancelling or dismissing the sheet sends
        // nothing.
        positiveText.singleClick {
            remoteFpUnlock()
            dialog.dismiss()
        }
        view_middle.visibility = View.VISIBLE
        positiveText.visibility = View.VISIBLE
        dialog.show()
    }


    /**
     * Same build-once-then-update pattern as remoteUnlockTip, with its own cached sheet and the
     * time taken from receiveTime.
     */
    fun doorBellTip(content: String) {
        val html = "门铃响起时间：${JSONObject(content).opt("receiveTime")}"
        val brief = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (doorBellDialog == null) {
            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
            dialog.cancelOnTouchOutside(true)
            dialog.cancelable(true)
            dialog.customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
            val customView = dialog.getCustomView()
            customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).setText("门铃事件信息")
            customView.findViewById<TextView>(R.id.tvContent).let {
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                it.setText(brief)
            }
            val negitiveText = customView.findViewById<TextView>(R.id.tvNegitive).let {
                it.setText("我知道了")
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT_BOLD
                it
            }
            negitiveText.singleClick {
                dialog.dismiss()
            }
            val view_middle = customView.findViewById<View>(R.id.view_middle)
            val positiveText = customView.findViewById<TextView>(R.id.tvPositive).let {
                it.setText("确定")
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT
                it
            }
            positiveText.singleClick {
                dialog.dismiss()
            }
            // Hides the positive button and the divider, so only the acknowledge button shows.
            view_middle.visibility = View.GONE
            positiveText.visibility = View.GONE
            dialog.show()
            doorBellDialog = dialog
        } else if (doorBellDialog != null) {
            doorBellDialog!!.getCustomView().findViewById<TextView>(R.id.tvContent)
                .let {
                    it.setText(brief)
                }
            if(!doorBellDialog!!.isShowing)doorBellDialog!!.show()
        }
    }

    /**
     * Only owners get through; others see a snackbar tip. The double !! throws if device or its id
     * is null.
     */
    fun lauchFingerPrint() {
        if(!UserManager.isOwner()){
            SnackbarExtUtils.showTipView("未具备权限操作该功能")
            return
        }
        FingerManagerActivity.open(this, device!!.id!!)
    }

    /**
     * Passes homeId and deviceId as extras, and both are null when device is null.
     */
    fun lauchEventActivity() {
        val intent = Intent(this, EventListActivity::class.java)
        intent.putExtra("homeId", device?.homeId);
        intent.putExtra("deviceId", device?.id);
        startActivity(intent)
    }

    fun lauchVideoActivity() {
        MonitorListActivity.startAct(this, device)
    }

    /**
     * Sends index as a JSON number, for example {"isFrameLock":1}. Each call observes a new result
     * tied to this activity's lifecycle and toasts its msg.
     */
    fun isFrameLock(index: Int) {
        viewModel?.doDeviceProperty(items = "{\"isFrameLock\":$index}")?.observe(this) {
            it?.let { toast(it.msg) }
        }
    }

    /**
     * Calls the remoteFpUnlock service with empty JSON arguments and toasts the msg of the result.
     */
    fun remoteFpUnlock() {
        viewModel?.doService(identifier = "remoteFpUnlock", args = "{}")?.observe(this) {
            it?.let { toast(it.msg) }
        }
    }


    /**
     * Push events get no handling in this override.
     */
    override fun onEventPush(pushEvent: IotPushEvent) {

    }

    override fun offlineId(): Int {
        return R.drawable.img_mznq_8011
    }

    /**
     * Does nothing until device is set, and names the settings fragment by its class-name string.
     */
    override fun onMore() {
        device?.let {
            DevMoreLauch.lauch(this, it, null, null, "com.lorrero.app.ui.more.SafeDoorFragment")
        }
    }

}
