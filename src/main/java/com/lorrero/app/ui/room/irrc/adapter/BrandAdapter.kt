/*
 * Shows brands grouped under letter headers and opens the add-remote screen for a tapped brand.
 * Call addLetter once brandList is filled. It works on a background coroutine, where it prepares
 * each brand, sorts brandList in place and builds a list with a LetterBean before each run of
 * brands. It then appends that list to totalList on the main thread and refreshes. Binding and
 * view types read only totalList, so nothing shows until that step finishes. Each brand row picks
 * its background from its neighbours in totalList, and a tap uses deviceType and deviceId as they
 * are at tap time.
 */
package com.lorrero.app.ui.room.irrc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.irrc.Brand
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.LetterBean
import cn.calterix.base.data.model.irrc.PinyinComparator

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.AddDeviceRmtCtlActivity

import java.util.Calendar
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 品牌Adapter
 */
class BrandAdapter(
    var brandList: MutableList<Brand> = mutableListOf()
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A brand tap opens a screen only when this is set; while it is null, a tap only writes a log
     * line.
     */
    var deviceType: DeviceType? = null
    /**
     * Passed, together with deviceType and the tapped brand, to
     * AddDeviceRmtCtlActivity.generalIntent.
     */
    var deviceId:String = ""

    /**
     * View types returned by getItemViewType and chosen between in onCreateViewHolder.
     */
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_BRAND = 1
    }

    // 创建一个按照字母顺序排序的比较器
    private val comparator = PinyinComparator()

    // 将原本的数据转换为的分组显示数据列表
    val totalList = mutableListOf<Any>()


    // 对品牌集合进行首字母索引分组,然后创建一个包含字母标题和品牌项目标题的新集合
    fun addLetter() {
        // Runs on Dispatchers.Default and sorts brandList in place, so changing brandList from
        // another thread during this step would race with the sort.
        GlobalScope.launch(Dispatchers.Default) {
            for (brand: Brand in brandList) {
                brand.initLetter()
            }
            LogUtils.e("排序前时间：${Calendar.getInstance().timeInMillis}")
            // 对品牌集合进行排序
            Collections.sort(brandList, comparator)
            LogUtils.e("排序后时间：${Calendar.getInstance().timeInMillis}")
            var lastElement: Brand? = null
            val newList = mutableListOf<Any>()
            for (element: Brand in brandList) {
                // A header is added for the first brand and whenever jianpin differs from the
                // brand that opened the current group. For example, sorted jianpin A, A, B gives
                // [A, brand, brand, B, brand]. A non-empty brandList therefore always yields a
                // list that starts with a LetterBean.
                if (element.jianpin != lastElement?.jianpin || lastElement == null) {
                    newList.add(LetterBean(element.jianpin))
                    lastElement = element
                }
                newList.add(element)
            }
            // 切换到主线程刷新UI
            withContext(Dispatchers.Main){
                // The grouped items are added to totalList on the main thread, in the same step as
                // notifyDataSetChanged, so RecyclerView never sees the list change without being
                // told.
                totalList.addAll(newList)
                notifyDataSetChanged()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TITLE) {
            // 加载字母标题 item
            ViewHolderTitle(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ir_device_brand_letter, parent, false)
            )
        } else {
            // 加载品牌 item
            ViewHolderBrand(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ir_device_brand, parent, false)
            )
        }
    }

    /**
     * A brand row reads the item before it. This relies on a LetterBean always preceding the first
     * brand, so a brand is never at position 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderTitle) {
            // 加载字母标题 ViewHolder
            holder.bind(totalList[position] as LetterBean)
        } else if (holder is ViewHolderBrand) {
            // 加载品牌 ViewHolder
            // 用于判断此数据的布局样式
            ///-1: 顶部；
            ///0: 中间；
            ///1: 底部；
            ///2: 单独一项；
            val listItemDate = totalList[position - 1]
            val nextListItemDate: Any? =
                if (position < totalList.size - 1) totalList[position + 1] else null
            var bgStatus = 0
            // Worked example for [A, Apple, Acer, B, Bosch]. Apple has a letter before and a brand
            // after, so it gets -1 (top). Acer has a brand before and a letter after, so it gets 1
            // (bottom). Bosch has a letter before and nothing after, so it gets 2 (alone). A brand
            // between two brands gets 0.
            when (listItemDate) {
                is LetterBean -> {
                    // 下个 item 为字母或者没有 item，则判定此时品牌为当前字母列表中的最后一项
                    nextListItemDate?.let {
                        bgStatus = if (it is LetterBean) 2 else -1
                    } ?: run { bgStatus = 2 }
                }

                is Brand -> {
                    nextListItemDate?.let {

                        bgStatus = if (it is Brand) {
                            0
                        } else if (it is LetterBean) {
                            1
                        } else {
                            0
                        }
                    } ?: run {
                        bgStatus = 1
                    }
                }
            }

            holder.bind(totalList[position] as Brand, bgStatus)
        }
    }

    /**
     * Zero until the main-thread step of addLetter has added the grouped items.
     */
    override fun getItemCount(): Int {
        return totalList.size
    }

    /**
     * 加载的列表标题左侧以一个字母来标记区分
     * 而标题不用点击事件
     * 整体逻辑比较简单
     */
    inner class ViewHolderTitle(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A header shows only its letter and gets no click listener.
         */
        fun bind(itemDate: LetterBean) {
            itemView.findViewById<TextView>(R.id.tv_letter).text = itemDate.latter
        }
    }


    /**
     * 加载的列表内容
     * 点击即可跳转至添加遥控器页面
     */
    inner class ViewHolderBrand(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bgStatus comes from onBindViewHolder. A value other than -1, 0, 1 or 2 would keep the
         * recycled view's earlier background and divider.
         */
        fun bind(itemDate: Brand, bgStatus: Int) {
            // 设置背景
            when (bgStatus) {
                -1 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_root).background =
                        itemView.context.getDrawable(R.drawable.bg_white_top_radius_12)
                    // The divider shows for top and middle rows and is hidden for the last row of
                    // a group (1) and for a lone row (2).
                    itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
                }

                0 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_root).background =
                        itemView.context.getDrawable(R.drawable.bg_white_rectangle)
                    itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
                }

                1 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_root).background =
                        itemView.context.getDrawable(R.drawable.bg_white_bottom_radius_12)
                    itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.INVISIBLE
                }

                2 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_root).background =
                        itemView.context.getDrawable(R.drawable.bg_white_radius_12)
                    itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.INVISIBLE
                }
            }
            itemView.findViewById<TextView>(R.id.tv_brand_name).text = itemDate.bn
            // Set on every bind, so a recycled view opens the brand it shows now.
            itemView.setOnClickListener {
                deviceType?.let {
                    itemView.context.startActivity(AddDeviceRmtCtlActivity.generalIntent(itemView.context,deviceId,it,itemDate))
                    LogUtils.e("BrandAdapter","deviceType is not null")

                }?: run { LogUtils.e("BrandAdapter"," deviceType is null") }
            }
        }
    }

    /**
     * Anything that is not a LetterBean is treated as a brand row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (totalList[position] is LetterBean) {
            TYPE_TITLE
        } else {
            TYPE_BRAND
        }
    }
}
