/*
 * Shows one footer row whose action opens a bottom-sheet confirmation; confirming calls
 * MoreModel.doService with the "FactoryReset" service for the current device and shows the
 * returned message in a snackbar. The model reference is set in onCreateView, before onViewCreated
 * builds the row, so the confirm handler can read it. Both sheet buttons use the imported
 * top-level lastClickTime, so a tap within 800 ms of any other accepted tap that updates it is
 * dropped.
 */
package com.lorrero.app.ui.more

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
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
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

class Water1FooterFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before onViewCreated runs, because the confirm handler built there reads
        // mModel.
        mModel = Vm(MoreModel::class.java)
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val indateFrom = arrayListOf<Item>()
        // The trailing lambda builds and shows the confirmation sheet; its ctx and obj parameters
        // are not used.
        indateFrom.add(
            Item(
                "footer", "恢复出厂设置", "", 0, 0, true, false, false, false,
                false, true, 0, {}
            ) { ctx, obj ->
                //恢复出厂设置
                MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                    // Parsed in legacy HTML mode, so any markup in the message would be rendered
                    // rather than shown literally.
                    val msg = HtmlCompat.fromHtml(
                        "恢复出厂设置后，将出水量、出水次数清零，请确认是否进行操作",
                        HtmlCompat.FROM_HTML_MODE_LEGACY,
                    )
                    // Clears the sheet's own background with a zero corner radius, so only the
                    // custom layout's background is visible.
                    with(dialogBehavior) {
                        setBackgroundColor(this@show.view, Color.TRANSPARENT, 0f)
                    }
                    cancelOnTouchOutside(true)
                    cancelable(true)
                    // getCustomView just below depends on this call having attached
                    // dialog_bottom_confirm first.
                    customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                    val customView = getCustomView()
                    // The title id comes from com.dranovex.ez.R, not the app's R, so the layout's
                    // title view must carry that package's id.
                    customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "恢复出厂设置"

                    customView.findViewById<TextView>(R.id.tvContent).apply {
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        text = msg
                    }


                    customView.findViewById<TextView>(R.id.tvCancel).apply {
                        text = "取消"
                        setTextColor(0xFF1A68D8.toInt())
                        typeface = Typeface.DEFAULT
                        setOnClickListener {
                            // Worked example: an accepted tap at 1000 ms sets lastClickTime to
                            // 1000; a tap at 1500 (difference 500) is ignored, one at 1801
                            // (difference 801) closes the sheet.
                            val currentTimeMillis = System.currentTimeMillis()
                            // ignore repeated clicks within 800 ms
                            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                lastClickTime = currentTimeMillis
                                dismiss()
                            }
                        }
                    }
                    val view_middle = customView.findViewById<View>(R.id.view_middle)
                    customView.findViewById<TextView>(R.id.tvConfirm).apply {
                        text = "确定"
                        setTextColor(0xFF1A68D8.toInt())
                        typeface = Typeface.DEFAULT_BOLD
                        setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            // ignore repeated clicks within 800 ms
                            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                                lastClickTime = currentTimeMillis
                                // With a null mModel no request is sent and the sheet still
                                // closes; a missing device sends empty productKey and deviceName
                                // strings, always with an empty JSON object as parameters.
                                mModel?.doService(
                                    mModel?.device?.productKey ?: "",
                                    mModel?.device?.deviceName ?: "",
                                    "FactoryReset",
                                    "{}"
                                )?.observe(viewLifecycleOwner) { it ->
                                    //设备操作
                                    it ?: return@observe
                                    SnackbarExtUtils.showTipView(it.msg)
                                }

                                // Dismissing right after subscribing leaves the observer in place,
                                // since it is bound to the fragment's view lifecycle, not the
                                // dialog, so the message still shows when a non-null result
                                // arrives.
                                dismiss()
                            }
                        }
                    }
                    // The divider and confirm button are made visible here, so both buttons appear
                    // whatever visibility the layout gives them.
                    view_middle.isGone = false
                    customView.findViewById<View>(R.id.tvConfirm).isGone = false
                }
            }
        )
        // The list receives exactly one item, the reset row built above.
        view.findViewById<ItemListView>(R.id.itemListView).addItemList(indateFrom)
    }

    /**
     * Nullable and set only in onCreateView; every use goes through safe calls.
     */
    var mModel: MoreModel? = null
}
