/*
 * Lets the user pick family members from a list and saves them together through the view model's
 * addUcs call. initView makes the top-bar text button call saveUc and loads the members through
 * getData, whose successful result replaces the adapter contents. Taps reach onItemClick, which
 * flips each item's isSel flag and keeps selecteds in step with it, so selecteds is the only list
 * saveUc reads. Every saved entry also carries the device id, the account's home id and
 * FingerPrintDetailAct.incidentId, and the screen closes only after the save reports success.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.FamilyMenList
import cn.calterix.base.data.model.room.FamilyMenListItem
import cn.calterix.base.data.model.room.UcListParam
import cn.calterix.base.data.model.room.UcParam
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct

class SelectContactAct : WhiteBgStaBarAct(), OnRvItemClickedListener<FamilyMenListItem, FamilyMenAdapter> {

    val adapter by lazy { FamilyMenAdapter(mutableListOf(), this, this) }
    /**
     * Holds the same item objects the adapter shows, in tap order. getData clears it on every
     * reload.
     */
    val selecteds = mutableListOf<FamilyMenListItem>()

    override fun getLayoutId(): Int {
        return R.layout.act_select_contact
    }

    override fun initView() {
        super.initView()
        tvMore?.visibility = View.VISIBLE
        ivMore?.visibility = View.GONE
        tvMore?.setOnClickListener { saveUc() }

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        getData()
    }

    private fun saveUc() {
        val list = mutableListOf<UcParam>()
        // Each UcParam uses nickName when it is non-null and otherwise mobile, so a member without
        // a nickname is sent under its phone number. A null id or home id becomes an empty string.
        for (item in selecteds) {
            list.add(
                UcParam(
                    device!!.id ?: "",
                    UserManager.accountInfo.value!!.homeId ?: "",
                    FingerPrintDetailAct.incidentId ?: "",
                    item.nickName ?: item.mobile,
                    item.mobile ?: "",
                    item.id ?: ""
                )
            )
        }
        // On error the loading indicator is dismissed and the screen stays open, so the user can
        // tap again. On success it just finishes.
        vm.addUcs(UcListParam(list)).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    finish()
                }

                Status.LOADING -> showLoading()

                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    private fun getData() {
        selecteds.clear()
        vm.getFamilyMemList(FingerPrintDetailAct.incidentId ?: "", UserManager.accountInfo.value!!.homeId ?: "").observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    it.data?.let { members -> dealWithData(members) }
                }

                Status.LOADING -> showLoading()

                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    private fun dealWithData(it: FamilyMenList) {
        adapter.updateAll(it)
    }

    override fun onItemClick(v: View?, adapter: FamilyMenAdapter?, data: FamilyMenListItem?, pos: Int) {
        data?.let {
            // Toggling the item in place keeps the adapter's copy and selecteds in agreement. The
            // full notify below then redraws the changed check state.
            it.isSel = !it.isSel
            if (it.isSel) {
                selecteds.add(it)
            } else {
                selecteds.remove(it)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    companion object {

        fun startAct(ctx: Context, device: CommonlyUsedDevice) {
            val intent = Intent(ctx, SelectContactAct::class.java)
            intent.putExtra("keyDevice", device)
            ctx.startActivity(intent)
        }
    }
}
