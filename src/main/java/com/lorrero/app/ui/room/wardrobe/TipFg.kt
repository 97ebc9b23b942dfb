/*
 * Shows a dialog for one wardrobe alert. showTipFg stores the alert type in the companion field t,
 * and for types outside 0..3 it builds the fault text from the codePos indices. initView then
 * reads t to pick the icon and message, so the dialog must be opened through showTipFg for t to be
 * set before its view is built.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.dip

class TipFg : BaseDialogFragment() {

    companion object {
        /**
         * Shared by every instance, so the last showTipFg call decides what initView shows; the
         * fragment arguments are not used for this.
         */
        var t = 0

        fun showTipFg(fm: FragmentManager, type: Int) {
            t = type
            if (type in 0..3) TipFg().show(fm, TipFg::class.java.simpleName)
            else TipFg().apply { tips = "设备故障码:" }.apply {
                // Each index selects a codeList entry followed by a space, e.g. codePos [1, 31]
                // gives "设备故障码:EF01 请倒水 "; an empty codePos leaves only the prefix.
                codePos.forEach {
                    tips += codeList[it.toInt()] + " "
                }
            }.show(fm, TipFg::class.java.simpleName)
        }
    }

    var tips = "有未知异常！请立即联系客服！"

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        view!!.findViewById<TextView>(R.id.tvTip).text = when (t) {
            0 -> view!!.findViewById<ImageView>(R.id.ivTip)
                .setImageResource(R.drawable.ic_icon_waterfull_white).run {
                    "水箱的水已满\n请打开抽屉清理水箱"
                }

            1 -> view!!.findViewById<ImageView>(R.id.ivTip)
                .setImageResource(R.drawable.ic_icon_nowatertank_white).run {
                    "请放回水箱"
                }

            2 -> view!!.findViewById<ImageView>(R.id.ivTip)
                .setImageResource(R.drawable.ic_icon_draweropen_white).run {
                    "请关闭抽屉"
                }

            3 -> view!!.findViewById<ImageView>(R.id.ivTip)
                .setImageResource(R.drawable.ic_icon_filter_white).run {
                    "滤网已经工作800小\n时请及时更换滤网"
                }

            else -> view!!.findViewById<ImageView>(R.id.ivTip)
                .setImageResource(R.drawable.ic_icon_alert_white).run { tips }
        }
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    override fun getLayoutFactor(): IntArray = intArrayOf(dip(350), dip(320))
    override fun getViewLayout(): Int = R.layout.dfg_wardrobe_tip
}
