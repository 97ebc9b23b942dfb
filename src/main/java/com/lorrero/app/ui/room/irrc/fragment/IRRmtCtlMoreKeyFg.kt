/*
 * Shows a remote's extra keys in a three-column grid and sends a press through IRRmtCtlVM when one
 * is tapped. keyItemList is public and is the list given to IRMoreKeyAdapter in initView. modelId
 * and deviceTypeId come from the newInstance arguments. The blaster id is read from
 * IRRmtCtlDevListActivity.deviceId at the time of each tap.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.irrc.KeyItemBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.lorrero.app.ui.room.irrc.adapter.IRMoreKeyAdapter
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment

/**
 * The keys of a remote that its keypad does not show: a tap sends the key's keyIndex.
 */
class IRRmtCtlMoreKeyFg : BaseDialogFragment(), IRMoreKeyAdapter.OnItemClickListener {

    var keyItemList: MutableList<KeyItemBean> = mutableListOf()

    private var modelId = ""
    private var deviceTypeId = 0

    /**
     * NewInstanceFactory creates IRRmtCtlVM with its no-argument constructor, scoped to this
     * dialog.
     */
    private val rmtCtlVm by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[IRRmtCtlVM::class.java]
    }

    override fun getViewLayout(): Int = R.layout.fg_ir_more_key

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        // Without arguments, modelId stays empty and deviceTypeId stays 0.
        args?.let {
            modelId = it.getString("modelId") ?: ""
            deviceTypeId = it.getInt("deviceTypeId")
        }
        requireView().findViewById<RecyclerView>(R.id.rv_more_key).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = IRMoreKeyAdapter(keyItemList).also { it.itemClickListener = this@IRRmtCtlMoreKeyFg }
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    /**
     * The tapped grid position is sent as the key index, and text is not used; for example,
     * tapping the fourth cell sends 3. Only an ERROR status shows a message, so a successful press
     * gives no feedback.
     */
    override fun onItemClick(text: String, position: Int) {
        rmtCtlVm.pressButton(
            IRRmtCtlDevListActivity.deviceId, modelId, deviceTypeId, position,
            TokenStore.token, TokenStore.accessToken, null
        ).observe(this) {
            if (it.status == Status.ERROR) SnackbarExtUtils.showTipView(it.message?.toString())
        }
    }

    companion object {
        fun newInstance(modelId: String, deviceTypeId: Int): IRRmtCtlMoreKeyFg {
            return IRRmtCtlMoreKeyFg().apply {
                arguments = Bundle().apply {
                    putString("modelId", modelId)
                    putInt("deviceTypeId", deviceTypeId)
                }
            }
        }
    }
}
