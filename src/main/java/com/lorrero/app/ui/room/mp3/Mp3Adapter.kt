/*
 * Shows a list of Mp3MusicInfo rows in one of three list types, highlighting the playing track and
 * marking favourites. setFavSet fills a name set that convert reads only in NORMAL mode.
 * updatePlaying maps a source code to a list type, stores the playing id, finds the matching row
 * and rebinds only the old and new rows. convert colours a row as current when its trackNum equals
 * curId and playType equals mListType, and records that row's position in curIndex.
 */
package com.lorrero.app.ui.room.mp3

import android.graphics.Color
import cn.calterix.base.data.model.room.Mp3MusicInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class Mp3Adapter : BaseQuickAdapter<Mp3MusicInfo, BaseViewHolder>(R.layout.item_mp3_music), LoadMoreModule {

    private val cCur = Color.parseColor("#D09B4C")
    private val cNormal = Color.parseColor("#1D202F")
    /**
     * Favourites are matched by trackName rather than trackNum, so rows that share a name share
     * the mark.
     */
    private val favNameSet = mutableSetOf<String>()

    /**
     * mListType is the list this adapter shows; playType is the list the track plays from, and the
     * highlight appears only when the two are equal.
     */
    var mListType = ListType.NORMAL
    var playType = ListType.NORMAL
    var curIndex = -1
    var curId: Int = -1

    /**
     * Replaces the whole set and rebinds every row.
     */
    fun setFavSet(list: List<Mp3MusicInfo>) {
        favNameSet.clear()
        list.forEach {
            favNameSet.add(it.trackName)
        }
        notifyDataSetChanged()
    }

    fun updatePlaying(sourceType: Int, id: Int) {
        // Source 4 maps to FAV, 3 to BGM, and any other value to NORMAL.
        playType = when(sourceType) {
            4 -> ListType.FAV
            3 -> ListType.BGM
            else -> ListType.NORMAL
        }
        curId = id
        if (playType == mListType) {
            val oldIndex = curIndex
            curIndex = -1
            // If several rows share the id, the last one wins.
            data.forEachIndexed { index, mp3MusicInfo ->
                if(mp3MusicInfo.trackNum == id) {
                    curIndex = index
                }
            }
            // For example, old 2 and new 5 rebind rows 2 and 5; if the index is unchanged, nothing
            // is rebound.
            if (oldIndex != curIndex) {
                if (oldIndex != -1) {
                    notifyItemChanged(oldIndex)
                }
                if (curIndex != -1) {
                    notifyItemChanged(curIndex)
                }
            }
        } else {
            // Playback is in a different list, so the previously marked row is rebound to drop its
            // highlight.
            if (curIndex != -1) {
                notifyItemChanged(curIndex)
            }
            curIndex = -1
        }
    }

    override fun convert(holder: BaseViewHolder, item: Mp3MusicInfo) {
        val isCurrent = curId == item.trackNum && playType == mListType
        if (isCurrent) {
            // Binding also keeps curIndex in step with the row's position when it is drawn.
            curIndex = holder.adapterPosition
        }
        // FAV always shows the golden icon with no delete button; BGM hides both buttons.
        when (mListType) {
            ListType.FAV -> {
                holder.setImageResource(R.id.imgFav, R.drawable.ic_icon_fav_selected_golden)
                holder.setGone(R.id.imgFav, false)
                holder.setGone(R.id.imgDel, true)
            }

            ListType.BGM -> {
                holder.setGone(R.id.imgFav, true)
                holder.setGone(R.id.imgDel, true)
            }

            else -> {
                holder.setImageResource(
                    R.id.imgFav,
                    if (favNameSet.contains(item.trackName)) R.drawable.ic_icon_fav_selected_golden
                    else R.drawable.ic_icon_fav_normal_gray
                )
                holder.setGone(R.id.imgFav, false)
                holder.setGone(R.id.imgDel, false)
            }
        }
        holder.setText(R.id.tvMusicName, item.getMusicName())
            .setText(R.id.tvPlayerName, item.getPlayerName())
            .setTextColor(R.id.tvMusicName, if (isCurrent) cCur else cNormal)
            .setImageResource(
                R.id.imgMusic,
                if (isCurrent) R.drawable.ic_icon_player_play_golden else R.drawable.ic_icon_music_black
            )
    }

    enum class ListType {
        NORMAL, FAV, BGM
    }
}
