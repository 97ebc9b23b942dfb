/*
 * Shows a one-row list whose only row, tagged "footer", opens a bottom-sheet confirmation dialog
 * for the filter reset (滤网复位). The model is created in onCreateView and read only later, from the
 * confirm handler. Cancel just closes the sheet. Confirm sends a "FilterReset" service call for
 * the model's current device, closes the sheet at once, and later shows the returned message as a
 * snackbar tip.
 */
package com.lorrero.app.ui.more

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

/**
 * 滤网复位
 */
class NewWindFooterFragment : Fragment() {

    /**
     * Null until onCreateView runs. The confirm handler reads it with a safe call, so a null model
     * sends no request but the sheet still closes.
     */
    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mModel = Vm(MoreModel::class.java)
        // The view is inflated without a parent and not attached here, because the fragment
        // framework attaches the returned view to its container.
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = ArrayList<Item>()
        list.add(
            Item(
                "footer",
                "滤网复位",
                isClick = true,
                isLine = false,
                onClick = { _, _ ->
                    MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                        // In ARGB, color 0 is fully transparent and 0f is a zero corner radius, so
                        // the sheet draws no background of its own behind the custom layout.
                        dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                        cancelOnTouchOutside(true)
                        cancelable(true)
                        // The dialog adds no vertical or horizontal padding around this layout and
                        // wraps its height to it.
                        customView(
                            R.layout.dialog_bottom_confirm,
                            scrollable = true,
                            noVerticalPadding = true,
                            horizontalPadding = false,
                            dialogWrapContent = true
                        )
                        getCustomView().run {
                            findViewById<TextView>(R.id.tvTitle).text = "滤网复位"
                            findViewById<TextView>(R.id.tvContent).run {
                                textAlignment = View.TEXT_ALIGNMENT_CENTER
                                // The message has no markup, so legacy-mode HTML parsing yields it
                                // as plain text.
                                text = HtmlCompat.fromHtml(
                                    "滤网复位后，滤网使用时长将清零，请确认是否进行操作",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                            }
                            findViewById<TextView>(R.id.tvLeft).run {
                                text = "取消"
                                setTextColor(0xff1a1a1a.toInt())
                                setTypeface(Typeface.DEFAULT)
                                // Ignore repeated clicks within 800 ms
                                setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                        lastClickTime = currentTimeMillis
                                        dismiss()
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.bt_mdg_confirm).run {
                                text = "确定"
                                setTextColor(0xfff44040.toInt())
                                setTypeface(Typeface.DEFAULT_BOLD)
                                // Ignore repeated clicks within 800 ms
                                setOnClickListener {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                        lastClickTime = currentTimeMillis
                                        // Calls doService on the model viewed as a DeviceModel,
                                        // with the service identifier "FilterReset" and empty JSON
                                        // parameters "{}". If the device is null, productKey and
                                        // deviceName fall back to empty strings rather than
                                        // skipping the call.
                                        mModel?.run {
                                            (this as DeviceModel).doService(
                                                device?.productKey.orEmpty(),
                                                device?.deviceName.orEmpty(),
                                                "FilterReset",
                                                "{}",
                                            ).observe(this@NewWindFooterFragment.viewLifecycleOwner) {
                                                // A null result is ignored, so no tip is shown for
                                                // it.
                                                it ?: return@observe
                                                SnackbarExtUtils.showTipView(it.msg)
                                            }
                                        }
                                        // The sheet closes as soon as the request is issued, not
                                        // when the reply arrives. The observer is tied to the
                                        // fragment's view lifecycle rather than the dialog, so the
                                        // tip can still appear after the sheet is gone, but not
                                        // after the fragment's view is destroyed.
                                        dismiss()
                                    }
                                }
                            }
                            // Both the middle view and the confirm button are set visible here, so
                            // their visibility does not depend on the layout's defaults.
                            findViewById<View>(R.id.view_middle).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.bt_mdg_confirm).visibility =
                                View.VISIBLE
                        }
                    }
                }
            )
        )
        // The single-row list is handed to the ItemListView once, when the view is created.
        view.findViewById<ItemListView>(R.id.itemListView).addItemList(list)
    }
}
