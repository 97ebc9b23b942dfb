package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneButtonSceneInfo
import cn.calterix.base.data.model.scene.SceneDeviceInfo
import cn.calterix.base.data.model.scene.SceneRoomInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import kotlinx.android.synthetic.main.act_scene_device_select.*

class SceneDeviceSelectAct : BaseAct() {
    companion object {
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent =
                Intent(context, SceneDeviceSelectAct::class.java).putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    private val mModel: SceneVM by lazy {
        getVM(SceneVM::class.java)
    }
    private val mAdapter: SceneRoomAdapter by lazy {
        SceneRoomAdapter()
    }
    // Defaults to 0 when the extra is missing. 0 is the trigger list, 1 the condition list and 2
    // the action list, as chosen in setData.
    private val mType: Int by lazy {
        intent.getIntExtra(KEY_TYPE, 0)
    }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        tvTime.visibility = getVisibility(mType == 2)
        // Type 0 picks a single time and any other type picks a time range, matching the branches
        // in initViewListener.
        tvTime.setText(if (mType == 0) R.string.str_timing else R.string.str_time_range)
        when {
            mType == 2 -> {
                tvTypeName.setText(R.string.str_scene_action_title)
                tvTypeTip.setText(R.string.str_scene_action_tip)
                tvTitle.setText(R.string.str_select_scene_action)
            }
            mType == 0 -> {
                tvTypeName.setText(R.string.str_scene_trigger_title)
                tvTypeTip.setText(R.string.str_scene_trigger_tip)
                tvTitle.setText(R.string.str_select_scene_condition)
            }
            else -> {
                tvTypeName.setText(R.string.str_scene_condition_title)
                tvTypeTip.setText(R.string.str_scene_trigger_tip)
                tvTitle.setText(R.string.str_select_scene_condition)
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        tvTime.setClick {
            if (mType == 0) {
                SceneSetTimeAct.start(this, -1)
            } else {
                SceneSetTimeRangeAct.start(this, -1)
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val t = mAdapter.data[position]
            // The expandable-node branch comes first, so any BaseExpandNode toggles open or closed
            // and never reaches the later branches.
            when {
                t is BaseExpandNode -> {
                    mAdapter.expandOrCollapse(position)
                }
                t is SceneButtonSceneInfo -> {
                    val sar = SceneActionResultInfo()
                    // Both scene-reference kinds build the same result with action type "2". They
                    // differ only in which id field they read.
                    sar.actionType = "2"
                    sar.actionSceneIds = t.sceneId
                    sar.actionSceneName = t.name
                    SceneActionDelayAct.start(this, sar)
                }
                t is SceneWrapInfo -> {
                    val sar = SceneActionResultInfo()
                    sar.actionType = "2"
                    sar.actionSceneIds = t.id
                    sar.actionSceneName = t.name
                    SceneActionDelayAct.start(this, sar)
                }
                t is SceneDeviceInfo -> {
                    val parentNode = mAdapter.findParentNode(position)
                    val pp = mAdapter.data[parentNode]
                    // Falls back to a fixed room label when the parent is not a SceneRoomInfo or
                    // has no name.
                    val sn = when {
                        pp is SceneRoomInfo -> {
                            pp.name ?: ""
                        }
                        else -> {
                            "房间"
                        }
                    }
                    SceneDeviceSubSelectAct.start(this, mType, t, sn)
                }
            }
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        setData()
        // Only the action list gets the extra preset-scene group. It loads asynchronously and is
        // appended after the static data.
        if (mType == 2) {
            addReuseScene()
        }
    }

    private fun setData() {
        // An unknown type shows an empty list rather than failing.
        val map = when (mType) {
            0 -> {
                SceneManager.mSceneDeviceInfoTrigger
            }
            1 -> {
                SceneManager.mSceneDeviceInfoCondition
            }
            2 -> {
                SceneManager.mSceneDeviceInfoAction
            }
            else -> {
                mutableListOf()
            }
        }
        mAdapter.addData(map)
    }

    class TempBaseNode() : BaseExpandNode() {
        var name = "预设场景"
        var sceneReuseList: MutableList<BaseNode> = mutableListOf()

        init {
            // Starts collapsed, so preset scenes appear only after a tap.
            isExpanded = false
        }

        override val childNode: MutableList<BaseNode> get() = sceneReuseList
    }

    private fun addReuseScene() {
        mModel.getSceneReuse().observe(this, {
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    val tempBaseNode = TempBaseNode()
                    // Null rows still add an empty group node.
                    val list = it.data?.rows?.toMutableList() ?: mutableListOf()
                    // An empty sceneId skips filtering. Otherwise every entry with the current
                    // scene's id is dropped.
                    if (SceneManager.sceneId.isNotEmpty()) {
                        // Iterating from the end keeps removeAt from shifting the indices of
                        // entries not yet checked.
                        for (i in list.size - 1 downTo 0) {
                            if (list[i].id == SceneManager.sceneId) {
                                list.removeAt(i)
                            }
                        }
                    }
                    tempBaseNode.sceneReuseList.addAll(list)
                    mAdapter.addData(tempBaseNode)
                    dismissLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                else -> {}
            }
        })
    }


    fun sceneConditionSelect() {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.act_scene_device_select

    override fun isImmersedStateBarNeeded(): Boolean = true
}
