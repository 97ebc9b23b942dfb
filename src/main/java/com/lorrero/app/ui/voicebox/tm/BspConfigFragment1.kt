/*
 * Shows the homes returned by TmViewModel.homeList() and lets the user pick one before navigating
 * on. The observer preselects any home with a non-empty taobaoOpenId, stores its homeId in
 * tmModel.homeId and enables Next. When no home has one, every row becomes selectable. The adapter
 * shares selectIndex and isAll with that observer, and row taps update tmModel.homeId and the Next
 * button. Next navigates to action_1_3 or action_1_2 depending on three device checks, a result
 * with code 047660101 navigates to action_1_9, and clicks go through setOnSingleClickListener.
 */
package com.lorrero.app.ui.voicebox.tm

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.TmHomeItem
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.isBluetooth
import cn.calterix.base.ext.isLocation
import cn.calterix.base.ext.isLocationService
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.ok
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.widget.defBg
import com.lorrero.ui.State
import com.lorrero.ui.background
import com.lorrero.ui.selector
import com.lorrero.ui.shape
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BspConfigFragment1 : Fragment(){

    /**
     * Created on first access in onViewCreated; after that the observer and the row click handlers
     * change its selectIndex and isAll.
     */
    private val tmHomeAdapter by lazy { TmHomeAdapter() }

    /**
     * Set in onCreateView and read by the observer and the adapter's click handler, which writes
     * the chosen homeId into it.
     */
    var tmModel: TmViewModel? = null
    /**
     * Kept so isEnableNext can toggle the button later; it is null before onViewCreated, so
     * earlier calls do nothing.
     */
    private var tvNext: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as owner, so a back press finishes the whole activity
        // instead of popping the navigation stack.
        requireActivity().onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created before onViewCreated so that homeList() can be observed there.
        tmModel = Vm(TmViewModel::class.java)
        return inflater.inflate(R.layout.fragment_bsp_config1,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view.findViewById<RecyclerView>(R.id.rv_content)) {
            defBg()
            layoutManager = LinearLayoutManager(requireContext())
            adapter = tmHomeAdapter
        }
        view.findViewById<View>(com.dranovex.ez.R.id.toolbar).setOnSingleClickListener {
            requireActivity().finish()
        }
        val nextView = view.findViewById<TextView>(R.id.tv_next).apply {
            // Starts disabled; only the observer finding a bound home or a row tap enables it.
            isEnabled = false
            tvNext = this
            background {
                selector {
                    // The disabled state gets the lighter fill, and defState covers every other
                    // state; both use 8dp corners.
                    addState(State.ENABLED.not()) {
                        shape {
                            solid(0xffa3c3ef.toInt())
                            corners(8f.getDp())
                        }
                    }


                    defState {
                        shape {
                            solid(0xff1a68d8.toInt())
                            corners(8f.getDp())
                        }
                    }
                }
            }
        }
        nextView.setOnSingleClickListener {
            val fcb = {
                findNavController().navigate(R.id.action_1_3)
            }
            // Goes to action_1_3 only when all three checks return true; any failing check sends
            // the user to action_1_2 instead.
            if (isBluetooth() && isLocationService() && isLocation()) {
                fcb()
            } else {
                findNavController().navigate(R.id.action_1_2)
            }
        }

        // Null results, and failed results with any other code, are ignored and leave the list
        // unchanged.
        tmModel?.homeList()?.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.ok()) {
                    // Example: homes A (empty taobaoOpenId) and B (non-empty) give isAll = false,
                    // B preselected, Next enabled and A dimmed. If several homes have one, the
                    // last in the list ends up selected. If none do, isAll stays true, nothing is
                    // preselected and Next waits for a tap.
                    var isAll = true
                    it.data.forEach { item ->
                        if (!TextUtils.isEmpty(item.taobaoOpenId)) {
                            isAll = false
                            tmHomeAdapter.selectIndex = item.homeId
                            tmModel?.homeId = item.homeId
                            isEnableNext(true)
                        }
                    }
                    // Set before setList so the first bind already sees the final isAll and
                    // selectIndex.
                    tmHomeAdapter.isAll = isAll
                    tmHomeAdapter.setList(it.data)
               }else if (it.code == "047660101"){
                    findNavController().navigate(R.id.action_1_9)
                }
            }
        }


    }

    /**
     * Inner so that rows can reach the fragment's tmModel, isEnableNext and showTip.
     */
    inner class TmHomeAdapter : BaseQuickAdapter<TmHomeItem, BaseViewHolder>(R.layout.item_tm_home) {

        /**
         * homeId of the selected row; an empty value means none is selected.
         */
        var selectIndex = ""
        /**
         * True when no home has a taobaoOpenId, which lifts the lock on rows without one.
         */
        var isAll = false

        override fun convert(holder: BaseViewHolder, item: TmHomeItem) {
            holder.setIsRecyclable(false)
            // An empty selectIndex never matches, even for a row whose homeId is also empty.
            val isChecked = if (TextUtils.isEmpty(selectIndex)) false else item.homeId == selectIndex
            val tvName = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
            val tvAddress = holder.getView<TextView>(R.id.tv_address)
            val aivIcon = holder.getView<AppCompatImageView>(R.id.aiv_icon)
            val aivSelect = holder.getView<AppCompatImageView>(R.id.aiv_select)
            tvName.text = item.name
            aivIcon.isSelected = isChecked
            tvAddress.text = item.wholeAddress
            tvName.setTextColor(if (isChecked) 0xff1a68d8.toInt() else 0xff000000.toInt())
            // A locked row is dimmed and always shows the disable icon, while unlocked rows show
            // icon_complete only when checked.
            if (TextUtils.isEmpty(item.taobaoOpenId) && isAll.not()) {
                tvName.alpha = 0.3f
                aivIcon.alpha = 0.3f
                aivSelect.backgroundTintList = ColorStateList.valueOf(Color.LTGRAY)
                aivSelect.setBackgroundResource(R.drawable.ic_icon_item_disable)
                aivSelect.visibility = View.VISIBLE
            }else{
                tvName.alpha = 1f
                aivIcon.alpha = 1f
                aivSelect.backgroundTintList = ColorStateList.valueOf(0xff1a68d8.toInt())
                aivSelect.setBackgroundResource(R.drawable.icon_complete)
                aivSelect.visibility = if (isChecked.not())
                    View.GONE
                else View.VISIBLE
            }
            holder.itemView.setOnSingleClickListener {
                // Uses the same lock test as the rendering, so a dimmed row only shows a tip and
                // leaves the selection unchanged.
                if(TextUtils.isEmpty(item.taobaoOpenId) && isAll.not())
                    showTip("淘宝帐号已绑定家庭，不可切换")
                else {
                    selectIndex = item.homeId
                    tmModel?.homeId = item.homeId
                    isEnableNext(true)
                    // Rebinds every row so the previous selection loses its checkmark and blue
                    // title.
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Within this file only true is ever passed, so Next is never disabled again once enabled.
     */
    fun isEnableNext(isEnable: Boolean) {
        tvNext?.isEnabled = isEnable
    }

    fun showTip(msg: String) {
        SnackbarExtUtils.showTipView(this, msg)
    }


}

// Ignores clicks arriving within [time] ms of the previous accepted click, except on checkable views.
private inline fun View.setOnSingleClickListener(time: Long = 800L, crossinline block: () -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the time check but still refresh lastClickTime.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block()
        }
    }
}
