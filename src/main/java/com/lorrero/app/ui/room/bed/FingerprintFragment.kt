/*
 * Shows the lock's stored fingerprints in a list and lets the user rename or delete a single
 * entry, clear them all, or open the add screen. Every refresh goes through reload, which observes
 * the view model's fingerprintList and switches between the list and the empty-state views. Delete
 * and rename requests are observed the same way and call reload on success. Clearing happens in
 * two steps: clearAllFingerprint raises loadingData, then the actionData observer lowers it and
 * reloads when an FpDeleteSuccess push event arrives. The view fields are filled in onViewCreated
 * and read by reload, so reload works only after onViewCreated has run.
 */
package com.lorrero.app.ui.room.bed

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.toColorInt
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FingerprintFragment : Fragment() {

    var status: String? = null

    /**
     * Set in onCreateView; every use goes through a safe call, so requests and observers are
     * silently skipped while it is null.
     */
    var virtualModel: VirtualDeviceViewModel? = null

    /**
     * A single adapter instance is kept for the fragment's lifetime; reload replaces its rows with
     * setList instead of creating a new adapter.
     */
    val fingerprintAdapter by lazy { FingerprintAdapter() }
    var recyclerView: RecyclerView? = null

    /**
     * These are kept as fields so reload can toggle them between the list and empty states; until
     * onViewCreated assigns them they are null and reload's safe calls do nothing.
     */
    var tvDelete: TextView? = null
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null
    var itemTitle: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is obtained here, before onViewCreated registers its observers on it.
        virtualModel = Vm(VirtualDeviceViewModel::class.java)
        // With a null parent, the container's layout params are not applied to the inflated root.
        return inflater.inflate(R.layout.fragment_fingerprint, null)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clear-all warning is built once per view creation and reused each time the
        // confirmation sheet opens.
        val html = HtmlCompat.fromHtml("""清除指纹数据后，任意指纹都可以开锁，为保证安全，建议至少录入一个指纹，请确认是否清除""",0)
        val tvDelete = view.findViewById<TextView>(R.id.tv_delete)
        tvDelete.singleClick {
            MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                // Clears the sheet's background colour and corner radius so the custom layout's
                // own background is what shows.
                dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(
                    R.layout.dialog_bottom_confirm,
                    dialogWrapContent = true,
                    horizontalPadding = false,
                    noVerticalPadding = true,//内容上下没边距
                    scrollable = true
                )
                val dialogView = getCustomView()
                dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示"
                val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
                tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
                tvContent.text = html

                dialogView.findViewById<TextView>(R.id.tvLeft).apply {
                    text = "取消"
                    setTextColor("#1A68D8".toColorInt())
                    typeface = Typeface.DEFAULT
                    singleClick {
                        dismiss()
                    }
                }

                val view_middle = dialogView.findViewById<View>(R.id.view_middle)
                val tvRight = dialogView.findViewById<TextView>(R.id.tvRight).apply {
                    text = "确定"
                    setTextColor("#1A68D8".toColorInt())
                    typeface = Typeface.DEFAULT_BOLD
                    singleClick {
                        // The clear request starts before the sheet closes; its observer is bound
                        // to the fragment's view lifecycle rather than the dialog, so dismissing
                        // does not drop the result.
                        clearAllFingerprint()
                        dismiss()
                    }
                }
                // The same dialog layout is also used as a one-button notice (see the add-limit
                // dialog), so the divider and right button are shown explicitly here.
                view_middle.visibility = View.VISIBLE
                tvRight.visibility = View.VISIBLE
            }

        }
        val toolbar = view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        recyclerView = view.findViewById(R.id.rv_fingerprint)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = fingerprintAdapter
        // The field is set to the same view as the local tvDelete above; reload reads the field,
        // not the local.
        this.tvDelete = view.findViewById(R.id.tv_delete)
        this.ivEmpty = view.findViewById(R.id.iv_empty_tip)
        this.tvEmpty = view.findViewById(R.id.tv_empty_tip)
        this.itemTitle = view.findViewById(R.id.tv_item_title)

        val viewAdd = view.findViewById<FrameLayout>(R.id.btn_add)
        viewAdd.singleClick {
            // Adding is refused once the adapter holds 10 rows, the same cap shown in the list
            // title. With 10 rows the limit notice opens, and with 9 the add screen opens. The
            // count reflects the last loaded list, so it can differ from the device until the next
            // reload.
            if (fingerprintAdapter.data.size >= 10) {
                val html = HtmlCompat.fromHtml("""
								设备最多支持添加10个指纹，指纹已达上限，可以选择删除当前指纹后再添加指纹
								""".trimIndent(),0)
                MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                    dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                    cancelOnTouchOutside(true)
                    cancelable(true)
                    customView(
                        R.layout.dialog_bottom_confirm,
                        dialogWrapContent = true,
                        horizontalPadding = false,
                        noVerticalPadding = true,//内容上下没边距
                        scrollable = true
                    )
                    val dialogView = getCustomView()
                    dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示"
                    val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
                    // Start-aligned here, unlike the centred clear-all warning.
                    tvContent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    tvContent.text = html

                    dialogView.findViewById<TextView>(R.id.tvLeft).apply {
                        text = "知道了"
                        setTextColor("#1A68D8".toColorInt())
                        typeface = Typeface.DEFAULT_BOLD
                        singleClick {
                            dismiss()
                        }
                    }

                    val view_middle = dialogView.findViewById<View>(R.id.view_middle)
                    val tvRight = dialogView.findViewById<TextView>(R.id.tvRight).apply {
                        text = "确定"
                        setTextColor("#1A68D8".toColorInt())
                        typeface = Typeface.DEFAULT
                        singleClick {
                            dismiss()
                        }
                    }

                    // Hiding the divider and right button leaves a single-button notice; the right
                    // button's listener is set but cannot be reached while the button is hidden.
                    view_middle.visibility = View.GONE
                    tvRight.visibility = View.GONE
                }

            } else {
                // The destination of the fingerprint_to_add action receives "event" =
                // "addfingerprint" in its arguments bundle.
                findNavController().navigate(R.id.fingerprint_to_add,
                    Bundle().apply { putString("event", "addfingerprint") })
            }
        }

        // Only actions named "event" are inspected. The cast assumes their data is an IotPushEvent
        // and throws otherwise. Identifiers other than FpDeleteSuccess are ignored.
        virtualModel?.actionData?.observe(viewLifecycleOwner, Observer<Action> {
            if (it.action == "event") {
                val pushEvent = it.data as IotPushEvent
                if (pushEvent.identifier == "FpDeleteSuccess") {
                    reload {

                    }
                    // This is what ends the loading started in clearAllFingerprint once its
                    // request has succeeded.
                    virtualModel?.loadingData?.value = false
                }
            }
        })

        // 获取要使用的SwipeRefreshLayout
        val srf = view.findViewById<SwipeRefreshLayout>(R.id.srf)
        // The block passed to reload runs on each emission before the views update, so the spinner
        // stops even when the list comes back null.
        srf.setOnRefreshListener {
            reload {
                // 数据加载完成后，设置  不显示刷新状态
                srf.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again every time the fragment resumes, including after returning
        // from another destination.
        reload {

        }
    }

    /**
     * Asks the view model for the list and observes it with the view lifecycle, running block
     * first on every emission. A null list and an empty list both show the empty state and hide
     * the clear button. A null list leaves the adapter's previous rows in place, while an empty
     * list clears them.
     */
    fun reload(block: () -> Unit) {
        virtualModel?.fingerprintList()?.observe(viewLifecycleOwner) { list ->
            block.invoke()
            if (list == null){
                itemTitle?.text = "指纹列表"
                tvDelete?.gone
                tvEmpty?.visible
                ivEmpty?.visible
                recyclerView?.gone
            }
            if (list != null) {
                if (list.isNotEmpty()) {
                    val num = list.size
                    // For example, a list with three entries shows the count as (3/10) in the
                    // title.
                    itemTitle?.text = "指纹列表（${num}/10）"
                    tvDelete?.visible
                    tvEmpty?.gone
                    ivEmpty?.gone
                    recyclerView?.visible
                    fingerprintAdapter.setList(list)
                } else {
                    itemTitle?.text = "指纹列表"
                    tvDelete?.gone
                    tvEmpty?.visible
                    ivEmpty?.visible
                    recyclerView?.gone
                    fingerprintAdapter.setList(list)
                }
            }
        }
    }

    /**
     * Declared as an inner class so that convert can call the fragment's delete and rename methods
     * for each row.
     */
    inner class FingerprintAdapter :
        BaseQuickAdapter<Fingerprint, BaseViewHolder>(R.layout.item_fingerprint) {
        override fun convert(holder: BaseViewHolder, item: Fingerprint) {
            val tvTitle = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
            tvTitle.text = item.nickName
            val ivDelete = holder.getView<AppCompatImageView>(R.id.aiv_delete)
            ivDelete.singleClick {
                // Deletion happens immediately, without confirmation; the list refreshes only if
                // the response reports success.
                deleteFingetprint(item.id)
            }
            val viewDivider = holder.getView<View>(R.id.vline)
            // The last row hides its divider. With four rows, position 3 has no line while
            // positions 0 to 2 keep theirs.
            viewDivider.visibility =
                if (holder.adapterPosition == data.size - 1) View.GONE else View.VISIBLE
            holder.itemView.singleClick {
                // Tapping the row anywhere outside the delete icon opens the rename dialog
                // prefilled with the current name.
                editNickName(item.id, item.nickName)
            }
        }

    }

    @SuppressLint("InflateParams")
    fun editNickName(fingerprintId: String, nickName: String) {
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            dialogBehavior.setBackgroundColor(this.view, 0, 0f)
            customView(
                R.layout.dialog_reset_name,
                dialogWrapContent = true,
                horizontalPadding = false,
                noVerticalPadding = true,//内容上下没边距
                scrollable = true
            )
            val dialogView = getCustomView()
            dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "修改指纹备注名"
            val edit = dialogView.findViewById<EditText>(R.id.et_password)
            edit.setText(nickName)
            // New input is capped at 6 characters, with spaces and emoji filtered. Because setText
            // runs before the filters are installed, a longer existing name still appears in full
            // until it is edited.
            edit.filters =
                arrayOf(InputFilter.LengthFilter(6), getInputFilterSpace(), emojiFilter)
            dialogView.findViewById<View>(R.id.tvLeft).apply {
                singleClick {
                    dismiss()
                }
            }
            dialogView.findViewById<TextView>(R.id.tvRight).apply {
                singleClick {
                    // Surrounding whitespace is trimmed. A blank result shows a snackbar inside
                    // the dialog and leaves it open.
                    val newName = edit.text.toString().trim()
                    if (!TextUtils.isEmpty(newName)) {
                        editNameFingerprint(fingerprintId, newName)
                        dismiss()
                    } else {
                        SnackbarExtUtils.with(getCustomView())
                            .addDefaultView("请输入指纹备注名")
                            .show()
                    }
                }
            }
        }

    }

    fun deleteFingetprint(fingerprintId: String) {
        // Each call observes the LiveData returned for this request. A null response is ignored,
        // the server message is shown on both success and failure, and only success triggers a
        // reload.
        virtualModel?.deleteFingerprint(fingerprintId)?.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isOk) {
                    reload {

                    }
                }
                SnackbarExtUtils.showTipView(it.msg)
            }
        }
    }

    fun editNameFingerprint(fingerprintId: String, nikeName: String) {
        // Follows the same pattern as deletion: reload on success, and show the message in either
        // case.
        virtualModel?.editNameFingerprint(fingerprintId, nikeName)?.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isOk) {
                    reload {

                    }
                }
                SnackbarExtUtils.showTipView(it.msg)
            }
        }
    }

    /**
     * Shows loading, then sends the clear request. A failed request ends the loading and shows the
     * returned message; after a success the screen updates when the FpDeleteSuccess event arrives.
     */
    fun clearAllFingerprint() {
        virtualModel?.loadingData?.value = true
        virtualModel?.clearAllFingerprint()?.observe(viewLifecycleOwner) {
            // A null response counts as a failure: loading ends but no message is shown. A
            // successful response changes nothing here.
            if (it == null || !it.isOk) {
                virtualModel?.loadingData?.value = false
                if (it != null) SnackbarExtUtils.showTipView(it.msg)
            }
        }
    }

}

// Runs the block only if the last accepted click on this view was more than [time] ms ago; checkable views are never throttled.
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    // The timestamp moves only when the block runs, so taps inside the window are dropped rather
    // than extending it. With the default 800 ms, taps at 0, 500 and 900 ms run, are dropped and
    // run respectively.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
