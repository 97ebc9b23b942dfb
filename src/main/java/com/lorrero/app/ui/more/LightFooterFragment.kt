/*
 * Shows a list of light modes held by a MoreModel and lets the user apply one to the model's
 * device. After the view is created, the fragment watches the model's actionData. Each "data"
 * action connects the RecyclerView to the adapter and loads lightModeList into it. Each row's set
 * button reads the model's device when it is pressed and calls syncLightModeContent. That call
 * sends the mode id to the device service and shows any returned message in a snackbar.
 */
package com.lorrero.app.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.msgRequest
import cn.calterix.base.ext.visible
import cn.calterix.base.ext.singleClick
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.tree.LightModeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LightFooterFragment : Fragment() {
    /**
     * This is assigned in onViewCreated and is null before then, so the observer and click
     * handlers use safe calls.
     */
    var mModel: MoreModel? = null

    var lightAdatper = LightAdatper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more_footer_light, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel = Vm(MoreModel::class.java)
        // The !! throws if actionData is null. Observing with viewLifecycleOwner stops delivery
        // once the view is destroyed.
        mModel?.actionData!!.observe(viewLifecycleOwner, Observer {
            // Only a "data" action fills the list. The adapter shows lightModeList and changes
            // nothing while it is null.
            if (it.action == "data") {
                view.findViewById<RecyclerView>(R.id.itemListView).apply {
                    // The layout manager and adapter are set again on every "data" action, and
                    // setList replaces the current rows rather than adding to them.
                    this.layoutManager = LinearLayoutManager(requireContext())
                    this.adapter = lightAdatper
                    mModel?.lightModeList?.let { list ->
                        lightAdatper.setList(list)
                    }
                }
            }
        })
    }

    inner class LightAdatper :
        BaseQuickAdapter<LightModeBean, BaseViewHolder>(R.layout.item_more_attr_light_mode) {
        override fun convert(holder: BaseViewHolder, mode: LightModeBean) {
            // The title joins cnName with the zero-based row position, so the third row reads
            // "<cnName>:模式2".
            holder.getView<TextView>(com.dranovex.ez.R.id.tv_title).text = "${mode.cnName}:模式${holder.adapterPosition}"

            holder.getView<View>(R.id.vline).apply {
                // Only the last row hides its divider. With 3 items, the row at position 2 hides
                // it and the other rows show it.
                if (holder.adapterPosition == data.size - 1) this.gone else this.visible
            }

            holder.getView<TextView>(R.id.bt_set).singleClick {
                // The device is read at click time, so if it is null the click sends nothing.
                mModel?.device?.let {
                    syncLightModeContent(it, mode)
                }
            }
        }
    }

    /**
     * The request body holds only modeId. A null productKey or deviceName is sent as an empty
     * string. If msgRequest returns null, nothing is observed.
     */
    fun syncLightModeContent(device: CommonlyUsedDevice, lightMode: LightModeBean) {
        msgRequest(block = {
            AliRepository.roomService.invokeService(
                device.productKey ?: "",
                device.deviceName ?: "",
                "refreshModeContent",
                """{"modeId":${lightMode.modeId}}"""
            )
        })?.observe(viewLifecycleOwner, Observer {
            it?.let {
                SnackbarExtUtils.showTipView(it)
            }
        })
    }

}
