/*
 * Binds each Mp3MusicInfo row to a zero-padded order number, its track name and a checkbox image.
 * Row clicks toggle positions in the selected list, which works as a FIFO queue capped at two. The
 * activity reads selected to pick the pair to swap, then clears it after a successful replace.
 */
package com.lorrero.app.ui.room.mp3

import android.view.View

import cn.calterix.base.data.model.room.Mp3MusicInfo

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList
import java.util.LinkedList

class Mp3TrackReplaceAdapter :
    BaseQuickAdapter<Mp3MusicInfo, BaseViewHolder>(R.layout.item_mp3_track_replace, ArrayList()), LoadMoreModule {

    /**
     * Holds adapter positions in click order, with the oldest at the head so that poll removes it
     * first.
     */
    val selected: LinkedList<Int> by lazy {
        LinkedList<Int>()
    }

    override fun convert(holder: BaseViewHolder, item: Mp3MusicInfo) {
        // The adapter position drives both the label and the checkbox: position 3 shows "03", and
        // position 12 shows "12".
        val position = holder.adapterPosition
        val imgRes = if (selected.contains(position)) {
            R.drawable.ic_icon_checkbox_square_goden
        } else {
            R.drawable.ic_icon_checkbox_quare_normal
        }
        holder
            .setText(R.id.tvOrder, "${if (position < 10) "0" else ""}$position")
            .setText(R.id.tvTrackName, item.trackName)
            .setImageResource(R.id.imgSelected, imgRes)
    }

    /**
     * Every change redraws the affected row so convert can update its checkbox. Clicking a
     * selected row unselects it, and clicking any other row appends it.
     */
    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
        when {
            selected.contains(position) -> {
                selected.remove(position)
                notifyItemChanged(position)
            }
            else -> {
                selected.add(position)
                notifyItemChanged(position)
                // Keep at most two selections; drop the oldest one
                if (selected.size > 2) {
                    selected.poll()?.let { notifyItemChanged(it) }
                }
            }
        }
    }
}
