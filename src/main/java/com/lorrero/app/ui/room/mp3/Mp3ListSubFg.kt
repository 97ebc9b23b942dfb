/*
 * Shows one of three track lists for a device, chosen by the index stored in the fragment
 * arguments: 1 for favourites, 2 for background music, and any other value for the local list. All
 * state lives in a view model shared through the activity, so sibling list fragments see the same
 * lists and playing track. Item taps, delete taps and favourite taps each call a device service
 * and observe its status. On success they write new values into the shared LiveData, and the
 * observers set up in setupObserver refresh the adapter.
 */
package com.lorrero.app.ui.room.mp3

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.room.Mp3FavouriteParamInfo
import cn.calterix.base.data.model.room.Mp3MusicInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class Mp3ListSubFg : BaseFg() {

    /**
     * Obtained from the activity rather than the fragment, so the current track, source type and
     * lists are shared with other fragments of the same activity.
     */
    private val mModel: Mp3VM2021 by lazy {
        getVMActivity(Mp3VM2021::class.java)
    }
    /**
     * Nullable: with no arguments this is null, so every when below takes its else branch and both
     * isFavourite and isBgm are false.
     */
    private val mIndex by lazy { arguments?.getInt(KEY_INDEX, 0) }
    private val mAdapter: Mp3Adapter by lazy { Mp3Adapter() }


    override fun getLayoutId() = R.layout.layout_refresh

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is switched off; the shared layout is only used here as a container for
        // the RecyclerView.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        mAdapter.mListType =
            when (mIndex) {
                1 -> Mp3Adapter.ListType.FAV
                2 -> Mp3Adapter.ListType.BGM
                else -> Mp3Adapter.ListType.NORMAL
            }

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        // Each tap publishes the track and source type before the device call, so the playing
        // highlight moves at once, even if the call later fails.
        mAdapter.setOnItemClickListener { _, _, position ->
            val trackNum = mAdapter.data[position].trackNum
            mModel.curMusicId.postValue(trackNum)
            // Maps the page index to the device source type: 1 gives 4, 2 gives 3, and 0, null or
            // any other value gives 2.
            val sourceType = when (mIndex) {
                1 -> 4
                2 -> 3 //background
                0 -> 2
                else -> 2
            }
            mModel.sourceType.postValue(sourceType)
            mModel.callDeviceService(
                mModel.dev?.productKey ?: "",
                mModel.dev?.deviceName ?: "",
                if (isBgm()) "sync_trackPlayCtrl" else "trackPlayCtrl",
                mModel.buildPlayInfo(trackNum, sourceType)
            ).observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        // On a successful play request, the shared flag that shows the list is
                        // cleared.
                        mModel.listFgShowing.postValue(false)
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                    }
                    else -> {
                    }
                }
            }
        }

        //item按钮事件
        mAdapter.addChildClickViewIds(R.id.imgFav, R.id.imgDel)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.imgFav) {
                onClickItemFav(position)
            } else if (view.id == R.id.imgDel) {
                onClickItemDel(position)
            }
        }
    }

    /**
     * On success the track is removed from a copy of the local list, matched by equality, and the
     * copy is posted so the observer in setupObserver resets the adapter.
     */
    private fun onClickItemDel(position: Int) {
        val info = mAdapter.data[position]
        mModel.callDeviceService(
            mModel.dev?.productKey ?: "",
            mModel.dev?.deviceName ?: "",
            "TrackDelete",
            mModel.buildDeleteInfo(info.trackNum, info.trackName)
        ).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val value = mModel.localList.value?.toMutableList() ?: mutableListOf()
                    value.remove(info)
                    mModel.localList.postValue(value)
                    dismissLoading()
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {
                }
            }
        }
    }

    private fun onClickItemFav(position: Int) {
        val info = mAdapter.data[position]
        // A non-null result means the track is already a favourite. Flag 1 and that value are then
        // sent, and the same value is used later as a list position for removal. Null sends flag 0
        // with the item's own trackNum.
        val index = mModel.findFavTrackNum(info.trackName)
        val mp3FavouriteParamInfo = Mp3FavouriteParamInfo(
            if (index == null) 0 else 1,
            index ?: info.trackNum,
            info.trackName
        )
        mModel.callDeviceService(
            mModel.dev?.productKey ?: "",
            mModel.dev?.deviceName ?: "",
            "favoriteListSet",
            mp3FavouriteParamInfo
        ).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val list = mModel.favList.value?.toMutableList() ?: mutableListOf()
                    // On an empty or null favourite list this gives 0, because the missing maximum
                    // falls back to -1.
                    val size = (list.maxOfOrNull { it.trackNum } ?: -1) + 1
                    if (index == null) {//添加
                        // The new entry is numbered one past the highest trackNum in the list, e.g.
                        // favourites 0, 1 and 2 give the new one trackNum 3.
                        addDefaultFav(list, info, size)
                    } else {//删除
                        list.removeAt(index)
                    }
                    mModel.favList.postValue(list)
                    dismissLoading()
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Builds a new entry that copies name, singer and time from the tapped item but takes the
     * given trackNum in place of its own.
     */
    private fun addDefaultFav(favList: MutableList<Mp3MusicInfo>, mp3MusicInfo: Mp3MusicInfo, trackNum: Int) {
        favList.add(
            Mp3MusicInfo(
                mp3MusicInfo.trackName,
                trackNum,
                mp3MusicInfo.trackSinger,
                mp3MusicInfo.trackTime
            )
        )
    }

    override fun setupObserver() {
        super.setupObserver()
        // Both observers pass the latest pair of values to updatePlaying, so a change to either
        // one refreshes the highlight. When a value is missing they default to source 2 and track
        // -1.
        mModel.curMusicId.observe(this) {
            val sourceType = mModel.sourceType.value ?: 2
            mAdapter.updatePlaying(sourceType, it ?: -1)
        }
        mModel.sourceType.observe(this) {
            val sourceType = mModel.sourceType.value ?: 2
            val curMusicId = mModel.curMusicId.value ?: -1
            mAdapter.updatePlaying(sourceType, curMusicId)
        }
        // On the favourites page this list is the content itself. On other pages it is only passed
        // to the adapter as the set used to mark favourites.
        mModel.favList.observe(this) {
            if (isFavourite()) {
                mAdapter.setList(it)
            } else {
                mAdapter.setFavSet(it ?: mutableListOf())
            }
        }
        mModel.bgmList.observe(this) {
            if (isBgm())
                mAdapter.setList(it)
        }
        // The local list is observed only when the page is neither favourites nor background
        // music.
        if (!isFavourite() && !isBgm()) {
            mModel.localList.observe(this) {
                mAdapter.setList(it)
            }
        }
    }

    /**
     * Loading indicators are handled by the host activity. When the host is not a BaseAct, these
     * calls do nothing.
     */
    override fun showLoading() {
        if (activity is BaseAct)
            (activity as BaseAct).showLoading()
    }

    override fun dismissLoading() {
        if (activity is BaseAct)
            (activity as BaseAct).dismissLoading()
    }

    private fun isFavourite() = mIndex == 1
    private fun isBgm() = mIndex == 2

    companion object {
        private const val KEY_INDEX = "INDEX"

        /**
         * index: 默认0； 1 收藏页面； 2 bgm页面
         */

        @JvmStatic
        fun newInstance(index: Int): Mp3ListSubFg {
            // The index is stored in the arguments and only read when mIndex is first accessed,
            // after creation.
            return Mp3ListSubFg().apply {
                arguments = Bundle().apply {
                    putInt(KEY_INDEX, index)
                }
            }
        }
    }

}
