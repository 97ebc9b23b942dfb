/*
 * Lets the user look up infrared remote-control models for one device type by typing a keyword,
 * then pick one to add. The device type arrives as a parcelable extra. Tapping the search button
 * sends the keyword, the shared device id, the type id and the stored tokens to IRRmtCtlVM, then
 * fills the list adapter from the observed result and updates a tip line with the keyword.
 * Choosing a row opens AddRmtCtl2ndFg with that row's id and the device type. On destroy the
 * activity posts a finish event on the bus, unless it was closed with the back key.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.RmtCtlBrand
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.irrc.adapter.SearchRmtCtlAdapter
import com.lorrero.app.ui.room.irrc.fragment.AddRmtCtl2ndFg

class SearchRmtCtlActivity : BaseAct(), SearchRmtCtlAdapter.OnItemClickSelectListener {

    var deviceType: DeviceType? = null

    private var isBackPressed = false

    /**
     * Copied from IRRmtCtlDevListActivity's companion when the activity is constructed, and sent
     * with every network search.
     */
    private var deviceId: String = IRRmtCtlDevListActivity.deviceId
    /**
     * Stays -1 when no deviceType extra is present, and that -1 is then passed to the search.
     */
    private var deviceTypeId = -1

    /**
     * Filled only from an optional "data" extra. startActivity does not add that extra, so a
     * screen started through it keeps this list empty.
     */
    private val dataList = arrayListOf<RmtCtlBrand>()

    /**
     * Created on first use, which happens in initView; registering this activity as the listener
     * makes row taps arrive at onClickSelect.
     */
    private val adapter by lazy {
        SearchRmtCtlAdapter().also {
            it.clickSelectListener = this
        }
    }

    private val rmtCtlVm by lazy {
        IRRmtCtlVM()
    }

    companion object {
        fun startActivity(ctx: Context, deviceType: DeviceType) {
            val intent = Intent(ctx, SearchRmtCtlActivity::class.java)
            intent.putExtra("deviceType", deviceType)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_rmt_ctl
    }

    override fun initData() {
        super.initData()

        intent.getParcelableExtra<DeviceType>("deviceType")?.also {
            this.deviceType = it
            this.deviceTypeId = it.deviceTypeId
        }

        intent.getParcelableArrayListExtra<RmtCtlBrand>("data")?.let {
            dataList.addAll(it)
        }
    }

    override fun initView() {
        super.initView()
        tvCenter?.text = "按型号查找遥控器"

        findViewById<RecyclerView>(R.id.rv_rmt_ctl)?.run {
            layoutManager = LinearLayoutManager(baseContext).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }

            addItemDecoration(
                DividerItemDecoration(
                    baseContext,
                    DividerItemDecoration.VERTICAL
                )
            )

            adapter = this@SearchRmtCtlActivity.adapter
        }

        // Shows any preloaded brands before the first search; when dataList is empty the list
        // starts blank.
        adapter.rmtList.addAll(dataList)
        adapter.notifyDataSetChanged()

    }

    override fun initViewListener() {
        super.initViewListener()

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            searchForNet()
        }
    }


    /**
     * 默认配置数据搜索结果
     */
    private fun search() {
        val keyword = findViewById<EditText>(R.id.et_keyword).text.toString()
        val result = arrayListOf<RmtCtlBrand>()

        if (TextUtils.isEmpty(keyword))  {
            SnackbarExtUtils.showTipView("请输入遥控器型号")
            return
        }

        dataList.forEach {
            // Matching is a case-sensitive substring test on bn, so the keyword "AB" keeps "XAB1"
            // but not "xab1".
            if (it.bn.contains(keyword)) {
                result.add(it)
            }
        }

        if (result.size == 0) {
            findViewById<TextView>(R.id.tv_tip_result).text = "\"${keyword}\"搜索结果：无匹配"
            adapter.rmtList.clear()
            adapter.notifyDataSetChanged()
        } else {
            findViewById<TextView>(R.id.tv_tip_result).text = "\"${keyword}\"搜索结果: "
            adapter.rmtList.clear()
            adapter.rmtList.addAll(result)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 联网搜索结果
     */
    private fun searchForNet() {
        val keyword = findViewById<EditText>(R.id.et_keyword).text.toString()

        if (TextUtils.isEmpty(keyword)) {
            SnackbarExtUtils.showTipView("请输入遥控器型号")
            return
        }

        // The observer is tied to this activity's lifecycle, so LiveData stops delivering results
        // once the activity is destroyed.
        rmtCtlVm.searchInfra(deviceId, deviceTypeId, keyword, TokenStore.token, TokenStore.accessToken).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    adapter.rmtList.clear()
                    // The list is cleared first, so a success with null data shows an empty list
                    // together with the "no match" tip.
                    it.data?.also { rmtList ->
                        adapter.rmtList.addAll(rmtList)
                    }
                    adapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_tip_result).visibility = View.VISIBLE

                    if (adapter.rmtList.size == 0) {
                        findViewById<TextView>(R.id.tv_tip_result).text = "\"${keyword}\"搜索结果：无匹配"
                    } else {
                        findViewById<TextView>(R.id.tv_tip_result).text = "\"${keyword}\"搜索结果: "
                    }
                }
                // Only the loading view is closed; the previous list and tip text stay as they
                // were.
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {
                }
            }
        }
    }

    override fun onClickSelect(rmtCtlBean: RmtCtlBrand) {
        // Nothing opens when the activity was started without a deviceType extra.
        deviceType?.let {
            AddRmtCtl2ndFg.newInstance(rmtCtlBean.id, it)
                .show(supportFragmentManager, AddRmtCtl2ndFg::class.java.simpleName)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super.onBackPressed, which normally finishes the activity, so onDestroy sees
        // the flag and skips the finish event.
        isBackPressed = true
    }

    override fun onDestroy() {
        if (!isBackPressed) {
            //按型号查找遥控器页面finish
            BusUtils.post("event_app_tag_ir_act_finish")
        }

        super.onDestroy()
    }

}
