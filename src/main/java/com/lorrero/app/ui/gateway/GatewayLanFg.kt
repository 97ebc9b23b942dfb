/*
 * Sends a gateway search every 5 seconds and listens for UDP replies, while rotating an icon and
 * pulsing six dots. Each "udpData" bus post is parsed into a SearchGwBean and appended to
 * mLanGatewayList unless its devName is already listed. GatewayLanAdapter shows that list together
 * with the bound-name set from the activity's GatewayBindVM. Tapping a row's bind button writes
 * that gateway's productKey and devName into the same view model.
 */
package com.lorrero.app.ui.gateway

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.udp.SearchGwBean
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.treasure.udp.UDPManager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.BusUtils

/**
 * 配网添加网关局域网搜索
 *
 */
class GatewayLanFg : BaseFg() {

    private val mModel by lazy {
        getVMActivity(GatewayBindVM::class.java)
    }

    /**
     * The adapter holds this same list by reference, so every addition needs a matching notify
     * call.
     */
    private val mLanGatewayList = ArrayList<SearchGwBean>()

    private val mAdapter by lazy {
        GatewayLanAdapter(requireContext(), mLanGatewayList, mModel.gatewayDeviceNameSet)
    }

    // 动画
    private lateinit var animator: ValueAnimator

    override fun initView(view: View) {
        super.initView(view)

        // 添加动画
        animator = ValueAnimator.ofFloat(1f)
            .apply {
                // Each cycle lasts 5 s, with value running linearly from 0 to 1 and repeating
                // until onDestroy cancels it.
                duration = 5000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    val value = it.animatedValue as Float
                    requireView().findViewById<ImageView>(R.id.imgLan).rotation = value * 360
                    //流动小点效果
                    updatePoint(requireView().findViewById<TextView>(R.id.point1) as View, value)
                    // Each dot lags the one before by 0.1. At value 0.3, for example, point1 to
                    // point4 get 0.3, 0.2, 0.1 and 0.0, and point5 and point6 get negative values
                    // and are hidden.
                    updatePoint(requireView().findViewById<TextView>(R.id.point2) as View, value - 0.1f)
                    updatePoint(requireView().findViewById<TextView>(R.id.point3) as View, value - 0.2f)
                    updatePoint(requireView().findViewById<TextView>(R.id.point4) as View, value - 0.3f)
                    updatePoint(requireView().findViewById<TextView>(R.id.point5) as View, value - 0.4f)
                    updatePoint(requireView().findViewById<TextView>(R.id.point6) as View, value - 0.5f)
                }
                start()
            }


        requireView().findViewById<RecyclerView>(R.id.rvLan).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvLan).adapter = mAdapter
    }

    private fun updatePoint(view: View, value: Float) {
        // Outside 0 to 0.5 only alpha is set to 0, so scale keeps its last value.
        if (value > 0.5f || value < 0) {
            view.alpha = 0f
        } else {
            // v is the distance from the peak at 0.25, so a dot grows from scale 1 and alpha 0 up
            // to scale 2 and alpha 1, then shrinks back. Value 0.1 gives v 0.15, scale 1.4 and
            // alpha 0.4.
            val v = if (value < 0.25f) 0.25f - value else value - 0.25f
            view.scaleX = 2 - 4 * v
            view.scaleY = 2 - 4 * v
            view.alpha = 1 - 4 * v
        }
    }

    override fun getLayoutId(): Int = R.layout.fg_gateway_lan

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            requireActivity().onBackPressed()
        }

        //列表点击
        mAdapter.onClick = object : RvSimpleListener{
            override fun on(type: Int, position: Int, params: Nothing?) {
                val data = mLanGatewayList[position].data
                //选择某个网关
                mModel.productKey = data.productKey
                mModel.deviceName.value = data.devName
            }
        }
    }

    override fun initData() {
        super.initData()
        // replies come back as "udpData" posts from the receive loop
        UDPManager.receive()
        // The loop runs in lifecycleScope and ends when the fragment's lifecycle is destroyed; the
        // first search goes out at once, before any delay.
        lifecycleScope.launch {
            while (true) {
                UDPManager.searchGateway()
                delay(5000)
            }
        }
    }

    //udp数据过来了
    @BusUtils.Bus(tag = "udpData", threadMode = BusUtils.ThreadMode.MAIN)
    fun onUdpData(data: String) {
        //解析数据
        val gw = GsonUtils.fromJson(data.trim(), SearchGwBean::class.java)
        // A null parse result is ignored, and the return leaves onUdpData at the first devName
        // match, so duplicates are dropped.
        gw?.let {
            mLanGatewayList.forEach { item->
                if (it.data.devName == item.data.devName) {
                    //有相同的数据就不添加
                    return
                }
            }
            mLanGatewayList.add(it)
            mAdapter.notifyItemInserted(mLanGatewayList.size - 1)

            // 刷新上一项的阴影
            if(mLanGatewayList.size > 1)
                // The former last row is rebound so that its shadow, which shows only on the last
                // item, is hidden.
                mAdapter.notifyItemChanged(mLanGatewayList.size - 2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the infinitely repeating animation.
        animator.cancel()
    }

}
