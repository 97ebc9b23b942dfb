/*
 * Shows one room's scenes in a pull-to-refresh list and sends per-scene commands to the server. On
 * every resume and on each swipe, onRefresh posts the home id from TokenStore and the room id from
 * the fragment arguments, and the rows returned replace the adapter's list. Row controls in
 * ManualSenceAdapter call back into the fragment's request methods, which all go through the
 * shared CommonModel with viewLifecycleOwner, so a view must exist before any of them runs.
 * Visibility and "common" changes reload the list afterwards, while run, stop and switch requests
 * only toast the server message.
 */
package com.calterix.library.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.TextUtils
import android.widget.Checkable

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.Scence
import com.calterix.library.model.SenceList
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.CommonPop
import com.calterix.library.ui.dialog.ExecPop
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SubExclusiveFragment : CommonFragment() {
    /**
     * Set in onCreate; every request method uses safe calls, so while this is null, requests are
     * skipped without notice.
     */
    var commonModel: CommonModel? = null
    override val layoutId = R.layout.fragment_exclusive_sub

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonModel = viewModel(CommonModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            adapter = manualAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            setOnRefreshListener { onRefresh() }
        }
    }

    /**
     * Created on first access, which happens in onViewCreated when it is bound to the
     * RecyclerView, so the same instance keeps the rows across refreshes.
     */
    val manualAdapter by lazy { ManualSenceAdapter() }
    val roomName by lazy { arguments?.getString("roomName") }
    /**
     * Read once on first use; an absent "roomId" argument stays null and is then sent as an empty
     * string by onRefresh.
     */
    val roomId by lazy { arguments?.getString("roomId") }

    fun onRefresh() {
        // Builds the filter body from commonMap's entries plus equalHomeId and equalRoomId, and
        // posts it to exclusiveSence.
        suspend fun _fun(): Response<SenceList> {
            val iftttService = HttpService.instance()
            val map = commonMap()
            map["equalHomeId"] = TokenStore.homeId
            map["equalRoomId"] = roomId ?: ""
            return iftttService.exclusiveSence(map.toRequestBody())
        }

        // A null result leaves the current rows in place, but the refresh spinner is stopped in
        // both cases.
        fun _success(it: SenceList?) {
            it?.let {
                manualAdapter.setList(it.rows)
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
        // viewLifecycleOwner throws when the fragment has no view, so onRefresh may only run
        // between onViewCreated and onDestroyView; onResume satisfies this.
        commonModel?.dataResponse(viewLifecycleOwner, ::_fun, ::_success)
    }

    /**
     * Reloads on each return to the foreground, so changes made elsewhere show up without a swipe.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    /**
     * Runs a manual scene; the reply message, if any, is toasted and the list is not reloaded.
     */
    fun actionScene(id: String) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().actionScene(id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
            })
    }

    /**
     * Same pattern as actionScene, but for automatic scenes, reached from the ExecPop menu.
     */
    fun autoActionScene(id: String) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().autoActionScene(id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
            }
        )
    }

    fun stopScene(id: String) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().stopScene(id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
            }
        )

    }

    fun autoStopScene(id: String) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().autoStopScene(id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }

            }
        )
    }

    /**
     * ExecPop reports a choice index: 0 starts the scene and 1 stops it; any other index does
     * nothing.
     */
    fun execShow(item: Scence, view: View) {
        ExecPop(
            requireContext(),
            {
                when (it) {
                    0 ->
                        autoActionScene(item.id)
                    1 ->
                        autoStopScene(item.id)
                }
            }
        ).show(view)
    }

    /**
     * The value reported at position 0 is inverted before use, so checked=true sends isShow "N";
     * position 1 passes checked straight to changeCommonlyScene.
     */
    fun commonShow(item: Scence, view: View) {
        CommonPop(
            requireContext(),
            item.isInRoomHide == "Y",
            item.commonlyScene == "Y", { checked, position ->
                when (position) {
                    0 -> changeStatus(item, !checked)
                    1 -> changeCommonlyScene(item, checked)
                }
            })
            .show(view)
    }

    /**
     * block runs after every reply, even when no message comes back, so the caller can update row
     * text.
     */
    fun autoChangeStatus(id: String, block: () -> Unit) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { autoChangeStatusRequest(id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
                block()
            }
        )
    }

    /**
     * Sends isShow as "Y" or "N", then reloads the list so the row shows the server's state.
     */
    fun changeStatus(item: Scence, isShow: Boolean) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().changeStatus(item.id, commonMap("isShow" to if (isShow) "Y" else "N").toRequestBody()) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
                onRefresh()
            }
        )
    }

    /**
     * Only the scene id is sent; after the reply the list is reloaded.
     */
    fun changeCommonlyScene(item: Scence, isCommon: Boolean) {
        commonModel?.msgResponse(
            viewLifecycleOwner,
            { HttpService.instance().changeCommonlyScene(item.id) },
            {
                it?.let { message -> commonModel?.commonBehavior?.toast(message) }
                onRefresh()
            }
        )
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which roomId and roomName read lazily under
         * the keys "roomId" and "roomName".
         */
        fun newInstance(args: Bundle): SubExclusiveFragment {
            val fragment = SubExclusiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    inner class ManualSenceAdapter :
        BaseQuickAdapter<Scence, BaseViewHolder>(R.layout.ifttt_item_manual_sence) {

        init {
            setHasStableIds(true)
        }

        /**
         * Rebinds every view of a recycled row, including click listeners, so each listener
         * captures the item now bound.
         */
        override fun convert(holder: BaseViewHolder, item: Scence) {
            holder.getView<TextView>(R.id.sence_title).text = item.name
            // For isAuto "N" only the run/stop panel shows; for "Y" only the switch panel shows;
            // any other value hides both.
            holder.getView<LinearLayout>(R.id.ll_exec).visibility =
                if (item.isAuto == "N") View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.ll_switch).visibility =
                if (item.isAuto == "Y") View.VISIBLE else View.GONE
            holder.getView<SwitchCompat>(R.id.item_switch).let { switch ->
                switch.isChecked = item.isDisable == "N"
                holder.getView<TextView>(R.id.tv_switch).apply {
                    text = if (switch.isChecked) "启用" else "未启用"
                }
                // Ignore repeated clicks within 800 ms; checkable views always pass
                switch.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - switch.lastClickTime > 800 || switch is Checkable) {
                        switch.lastClickTime = currentTimeMillis
                        // A row with an empty id sends no request, although the switch has already
                        // toggled on screen.
                        if (!TextUtils.isEmpty(item.id)) {
                            // The callback reads switch.isChecked when the reply arrives, so the
                            // label follows the switch's local state rather than a reloaded row.
                            autoChangeStatus(item.id) {
                                holder.getView<TextView>(R.id.tv_switch).apply {
                                    text = if (switch.isChecked) "启用" else "未启用"
                                }
                            }
                        }
                    }
                }

            }

            // Glide loads item.icon as a bitmap into the background image, with the request scoped
            // to that view.
            Glide.with(holder.getView<ImageView>(R.id.item_iv_bg))
                .asBitmap()
                .load(item.icon)
                .into(holder.getView<ImageView>(R.id.item_iv_bg))

            holder.getView<TextView>(R.id.tv_remarks).text = item.remark
            holder.getView<ImageView>(R.id.iv_more).let { more ->
                more.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - more.lastClickTime > 800 || more is Checkable) {
                        more.lastClickTime = currentTimeMillis
                        // Manual scenes open CommonPop for the visibility and common settings; any
                        // other isAuto value opens ExecPop for start and stop.
                        if (item.isAuto == "N")
                            commonShow(item, more)
                        else
                            execShow(item, more)
                    }
                }
            }

            // Whole-row taps go through SceneDetailClickListener, given the row view, the same 800
            // ms interval, this fragment and the item.
            holder.itemView.let { itemView ->
                itemView.setOnClickListener(SceneDetailClickListener(itemView, 800, this@SubExclusiveFragment, item))
            }
            // The run and stop buttons use the same 800 ms guard as the switch, then send the
            // scene id.
            holder.getView<View>(R.id.tv_action).let { action ->
                action.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - action.lastClickTime > 800 || action is Checkable) {
                        action.lastClickTime = currentTimeMillis
                        actionScene(item.id)
                    }
                }
            }
            holder.getView<View>(R.id.tv_stop).let { stop ->
                stop.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - stop.lastClickTime > 800 || stop is Checkable) {
                        stop.lastClickTime = currentTimeMillis
                        stopScene(item.id)
                    }
                }
            }
        }
    }

}
