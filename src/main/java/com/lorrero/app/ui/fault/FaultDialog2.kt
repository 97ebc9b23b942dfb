/*
 * Fetches a device's fault list in the background and shows it in two ways: a bottom-sheet dialog
 * and a separate FaultTipView banner. show(id) stores the list in arrayListFault, splits it by
 * levelNum into two counts on the main thread, sets the banner state, and opens the dialog only
 * when some fault has levelNum of 2 or less. The dialog buttons and back key reveal the banner as
 * the sheet closes, so the summary stays on screen. The banner appears only after
 * attachFaultTipView or attachBottomFaultTipView has placed it in a host ViewGroup.
 */
package com.lorrero.app.ui.fault

import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.ext.singleClick
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.room.bed.BedV3Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设备故障
 */
class FaultDialog2(
    context: Activity,
    var onCancel: (List<FaultBean>) -> Unit = {},
    var onConfirm: (List<FaultBean>) -> Unit = {},
) {
    val tvTitle: TextView
    val tvContent: TextView
    val viewMiddle: View
    val tvCancel: TextView
    val tvConfirm: TextView
    val myDialog: MaterialDialog
    // Set only by show(id); the button and banner handlers read it with !!, so they expect a
    // completed load.
    var arrayListFault: List<FaultBean>? = null
    val faultTipView: FaultTipView
    var cancelable: Boolean = true
    private val hostActivity: Activity = context

    init {
        myDialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            // A transparent sheet background with zero corner radius leaves only the custom
            // layout's own drawing visible.
            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
        }.customView(
            R.layout.dialog_bottom_confirm,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        ).also {
            val customView = it.getCustomView()
            tvTitle = customView.findViewById(com.dranovex.ez.R.id.tvTitle)
            tvContent = customView.findViewById(R.id.tvContent)
            viewMiddle = customView.findViewById(R.id.view_middle)
            tvCancel = customView.findViewById(R.id.tvCancel)
            tvConfirm = customView.findViewById(R.id.tvConfirm)
        }
        tvTitle.text = "故障提示"
        tvCancel.text = "我知道了"
        tvConfirm.text = "查看详情"
        tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
        faultTipView = FaultTipView(context).apply {
            visibility = View.GONE
            setOnDetailListener {
                // Banner detail taps pass the current list to onConfirm without closing anything.
                onConfirm(arrayListFault!!)
            }
        }
        tvConfirm.singleClick {
            // The banner is revealed before the dialog closes, so the summary is still shown after
            // the sheet goes away.
            faultTipView.visibility = View.VISIBLE
            onConfirm(arrayListFault!!)
            myDialog.dismiss()
        }
        tvCancel.singleClick {
            onCancel(arrayListFault!!)
            faultTipView.visibility = View.VISIBLE
            myDialog.dismiss()
        }

        // Back key closes the dialog but keeps the fault tip visible
        myDialog.setOnKeyListener { p0, keyCode, p2 ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                faultTipView.visibility = View.VISIBLE
            }
            // Returning false leaves the back key to the dialog's normal handling, so it still
            // closes.
            return@setOnKeyListener false
        }
    }

    @JvmOverloads
    fun attachFaultTipView(view: ViewGroup, top: Int = 0) {
        faultTipView.attachView(view, top)
    }

    fun attachBottomFaultTipView(view: ViewGroup, topId: Int) {
        faultTipView.attachBottomView(view, topId)
    }

    /**
     * @param id deviceId
     */
    fun show(id: String) {
        // Any exception from the request ends the coroutine with no message, leaving the previous
        // list and UI unchanged.
        GlobalScope.launch(Dispatchers.IO) {
            val bedService = ServiceCreator.create(BedV3Service::class.java)
            val faultInfoList = try {
                bedService.faultInfoList(id)
            } catch (e: Exception) {
                return@launch
            }
            arrayListFault = faultInfoList.data
            withContext(Dispatchers.Main.immediate) {
                // Skips all view updates when the host activity is finishing or already destroyed.
                if (hostActivity.isFinishing || hostActivity.isDestroyed) {
                    return@withContext
                }
                // dd counts faults with levelNum of 2 or less and ddd counts those above 2; for
                // levels [1, 3, 4], dd = 1 and ddd = 2.
                var dd = 0
                var ddd = 0
                arrayListFault?.forEach {
                    if (it.levelNum > 2) {
                        ddd++
                    } else {
                        dd++
                    }
                }

                showFaultTip(dd, ddd)
                // With no low-level faults the dialog is closed. Otherwise the whole list, high
                // levels included, is shown; [1, 3, 4] gives the multiple-fault text because the
                // size is 3.
                if (dd == 0) {
                    myDialog.dismiss()
                }
                if (dd > 0) {
                    arrayListFault?.let { faults -> show(faults) }
                }
            }
        }
    }

    // Maps the counts to a banner status. ddd = 1 and dd = 0 gives (1, true); ddd > 1 and dd = 0
    // gives (0, true); any ddd with dd > 0 gives (2, false). With ddd = 0, dd = 1 gives status 3,
    // dd > 1 gives status 2, and dd = 0 hides the banner. When ddd is 0, the banner is never made
    // visible here.
    internal fun showFaultTip(dd: Int, ddd: Int) {

        faultTipView?.let { faultTip ->

            if (ddd == 1) {
                faultTip.visibility = View.VISIBLE
                if (dd == 0) {
                    faultTip.setStatus(1, true)
                } else {
                    faultTip.setStatus(2, false)
                }
            } else if (ddd > 1) {
                faultTip.visibility = View.VISIBLE
                if (dd == 0) {
                    faultTip.setStatus(0, true)
                } else {
                    faultTip.setStatus(2, false)
                }
            } else {
                if (dd == 0) {
                    faultTip.visibility = View.GONE
                }
                if (dd > 1) {
                    faultTip.setStatus(2, false)
                } else {
                    faultTip.setStatus(3, false)
                }
            }
        }
    }

    /**
     * 故障展示
     */
    private fun show(faultBeans: List<FaultBean>) {
        // faultBeans is non-empty here because this is reached only when dd > 0.
        if (faultBeans.size > 1) {
            myDialog.cancelOnTouchOutside(false)
            myDialog.cancelable(true)
            val msg = "当前设备出现多个故障"
            val htmlAsSpanned = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
            tvContent.text = htmlAsSpanned
            // A repeated show(id) only refreshes the text of a dialog that is already open.
            if (!myDialog.isShowing) {
                myDialog.show()
            }
        } else {
            val faultBean = faultBeans[0]
            // The code appears in red brackets through HTML parsing, followed by the fault name.
            val msg = "当前设备出现故障，故障码:<font color='#FF0000'>【${faultBean.code}】</font>${faultBean.name}"
            val htmlAsSpanned = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
            tvContent.text = htmlAsSpanned
            myDialog.cancelOnTouchOutside(false)
            myDialog.cancelable(true)
            if (!myDialog.isShowing) {
                myDialog.show()
            }
        }
    }

    // Hides the banner as well; dismissVisibility closes only the dialog and leaves the banner as
    // it is.
    fun dismiss() {
        faultTipView?.let {
            it.visibility = View.GONE
        }
        myDialog.dismiss()
    }

    fun dismissVisibility() {
        myDialog.dismiss()
    }

    fun isShowing(): Boolean {
        return myDialog.isShowing
    }
}
