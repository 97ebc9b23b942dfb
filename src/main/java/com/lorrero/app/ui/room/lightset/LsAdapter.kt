/*
 * Binds a light-mode list in which position 0 is a control row with colour and brightness sliders
 * and each later position is a named mode row. Check marks, settings icons and mode headers carry
 * their position in the view tag, and onClick turns that tag back into the matching list item for
 * the listener. The slider listeners are built once from the first bound control row and the real
 * callback. They are attached again on every rebind of position 0.
 */
package com.lorrero.app.ui.room.lightset

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.utils.DaliLightUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.home.stuff.adapter.RvHolder
import com.lorrero.app.ui.room.tree.LightModeBean
import com.jaygoo.widget.RangeSeekBar

/**
 * isModeLight hides the control row's tip and shows its settings icon; real is handed to the
 * slider listeners when they are first built.
 */
class LsAdapter(
    context: Context,
    private val onItemClickListener: OnRvItemClickedListener<LightModeBean, LsAdapter>,
    mDataList: MutableList<LightModeBean> = mutableListOf(),
    val isModeLight: Boolean = false,
    var real: ((Int, DaliLightUtil.DaliLight, RangeSeekBar?, RangeSeekBar?) -> Unit)?
) :
    CommonRecyclerAdapter<LightModeBean>(
        mDataList,
        context,
        R.layout.item_lightset
    ), View.OnClickListener {
    /**
     * Positions whose colour bar has already been given its 6500 K start value, so a rebind does
     * not reset the user's setting; only position 0 is ever added.
     */
    private val initMap = mutableMapOf<Int, Boolean>()
    override fun onClick(v: View) {
        // Works only for views whose tag was set to an Int position during binding.
        val position: Int = v.tag as Int
        onItemClickListener.onItemClick(v, this, dataSet[position], position)
    }

    override fun bindData(holder: RvHolder, data: LightModeBean, position: Int) {
        if (position == 0) {
            val ivCheck = holder.getViewById(R.id.ivCheck) as ImageView
            val sbBrightness = holder.getViewById(R.id.sbBrightness) as RangeSeekBar
            val sbColor = holder.getViewById(R.id.sbColor) as RangeSeekBar
            val tv = holder.getViewById(R.id.tvTipsss) as TextView
            if (isModeLight){
                tv.visibility = View.GONE
                val ivSet = holder.getViewById(R.id.ivSet) as ImageView
                ivSet.tag = position
                ivSet.setOnClickListener(this)
                ivSet.visibility = View.VISIBLE
            }
            // Listeners are created once and reused for later binds
            if (l1 == null) {
                l1 = MyOcl(
                    sbColor,
                    sbBrightness,
                    real
                )
                l2 = MyOcl(
                    sbColor,
                    sbBrightness,
                    real
                )
            }
            sbColor.setOnRangeChangedListener(l1)
            sbBrightness.setOnRangeChangedListener(l2)
            ivCheck.tag = position
            ivCheck.setOnClickListener(this)
            // The control row is checked when selectedPos is 0.
            ivCheck.isSelected = selectedPos == position
            if (!initMap.containsKey(position)) {
                sbColor.setProgress(6500F)
                initMap[position] = false
            }
        } else {
            val tvMode = holder.getViewById(R.id.tvModeName) as TextView
            val ivSet = holder.getViewById(R.id.ivSet) as ImageView
            val ivCheck = holder.getViewById(R.id.ivCheck) as ImageView
            val flHead = holder.getViewById<View>(R.id.flHead)
            flHead.tag = position
            flHead.setOnClickListener(this)
            ivCheck.tag = position
            ivCheck.setOnClickListener(this)

            ivSet.tag = position
            ivSet.setOnClickListener(this)
            ivSet.visibility = View.VISIBLE
            tvMode.text = data.cnName
            // Mode rows are offset by one from the selected position, so selectedPos 3 checks the
            // row whose modeId is 2.
            ivCheck.isSelected = selectedPos - 1 == data.modeId
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Giving position 0 its own type keeps RecyclerView from reusing the control row's holder
        // for a mode row, and the reverse.
        return if (position == 0) 999 else 99
    }

    /**
     * Listeners for the colour bar and the brightness bar; they stay null until position 0 is
     * first bound.
     */
    var l1: MyOcl? = null
    var l2: MyOcl? = null


    override fun getTitleLayout(): Int = R.layout.item_lightset_head
}
