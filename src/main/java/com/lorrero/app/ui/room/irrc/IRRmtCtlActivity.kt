/*
 * Shows one infrared remote-control screen for a stored remote. initData reads the id, model id,
 * display name and device type id from the launching intent. initView then picks the control
 * fragment that matches that type id and installs it in the container. The more icon in the top
 * bar opens an edit dialog, which reports a new name back through onEditSuccess; that call updates
 * the title and the shared titleName. If any edit succeeded, a bus event is posted when the screen
 * is destroyed so other screens can refresh their infrared data.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.irrc.fragment.AirCleanerIRRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.AirConditionerIRRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.EditRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.FanIRRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.ProjectorIRRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.TVIRRmtCtlFg

class IRRmtCtlActivity : BaseAct(), EditRmtCtlFg.EditCallback {

    private var rmtCtlId: String = ""
    private var deviceTypeId: Int = 0
    /**
     * Taken from IRRmtCtlDevListActivity's companion when this activity is constructed; in this
     * class it is only used in the log line.
     */
    private var deviceId: String = IRRmtCtlDevListActivity.deviceId
    private var modelId: String = ""
    private var isEdited = false

    companion object {
        /**
         * Held in the companion, so every instance shares it, and it keeps the last name set by
         * initData or onEditSuccess after the activity is gone.
         */
        var titleName = ""

        const val TAG = "IRRmtCtlActivity"

        /**
         * The extra keys here must match the ones initData reads; note that rmtCtlId is stored
         * under "rmtCtlBeanId", not under its own name.
         */
        fun generalIntent(
            context: Context,
            rmtCtlId: String,
            modelId: String,
            name: String,
            devicesTypeId: Int
        ): Intent {
            return Intent(context, IRRmtCtlActivity::class.java).apply {
                this.putExtra("rmtCtlBeanId", rmtCtlId)
                this.putExtra("modelId", modelId)
                this.putExtra("name", name)
                this.putExtra("deviceTypeId", devicesTypeId)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rmt_ctl_container
    }

    override fun initView() {
        super.initView()
        ivRefresh?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        tvMore?.visibility = View.GONE

        // Reads deviceTypeId, so it relies on initData having run first. The field default 0, the
        // missing-extra fallback -1 and any type other than 1, 2, 5, 6 or 8 match no branch and
        // leave the container empty.
        when (deviceTypeId) {
            1 -> {
                //空调遥控器
                val airConditionerRmtCtlFg = AirConditionerIRRmtCtlFg.newInstance(
                    rmtCtlId,
                    modelId,
                    deviceTypeId
                )

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.cl_fragment, airConditionerRmtCtlFg)
                    commit()
                }
            }
            2 -> {
                //电视遥控器
                val tVIRRmtCtlFg = TVIRRmtCtlFg.newInstance(
                    rmtCtlId,
                    modelId,
                    deviceTypeId
                )

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.cl_fragment, tVIRRmtCtlFg)
                    commit()
                }
            }
            8 ->{
                //投影仪遥控器
                val projectorIRRmtCtlFg = ProjectorIRRmtCtlFg.newInstance(
                    rmtCtlId,
                    modelId,
                    deviceTypeId
                )

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.cl_fragment, projectorIRRmtCtlFg)
                    commit()
                }
            }
            5 -> {
                //风扇遥控器
                val fanRmtCtlFg = FanIRRmtCtlFg.newInstance(
                    rmtCtlId,
                    modelId,
                    deviceTypeId
                )

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.cl_fragment, fanRmtCtlFg)
                    commit()
                }
            }
            6 -> {
                //空气净化器遥控器
                val airCleanerIRRmtCtlFg = AirCleanerIRRmtCtlFg.newInstance(
                    rmtCtlId,
                    modelId,
                    deviceTypeId
                )

                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.cl_fragment, airCleanerIRRmtCtlFg)
                    commit()
                }
            }
        }

    }

    override fun initData() {
        super.initData()
        intent.getStringExtra("rmtCtlBeanId")?.let {
            rmtCtlId = it
        }

        intent.getStringExtra("modelId")?.let {
            modelId = it
        }

        intent.getStringExtra("name")?.let {
            titleName = it
            tvCenter?.text = titleName
        }

        // When the extra is missing the value becomes -1, which initView treats like any other
        // unknown type.
        deviceTypeId = intent.getIntExtra("deviceTypeId", -1)

        LogUtils.e(TAG, "initData: $deviceId , $titleName, $deviceTypeId")
    }


    override fun initViewListener() {
        ivMore?.setOnClickListener {
            // Passing this registers the activity as the EditCallback, so a successful edit comes
            // back through onEditSuccess.
            EditRmtCtlFg.newInstance(modelId, rmtCtlId, titleName, this)
                .show(supportFragmentManager, EditRmtCtlFg::class.java.simpleName)
        }
    }

    override fun onEditSuccess(result: String) {
        tvCenter?.text = result
        titleName = result
        isEdited = true
    }

    override fun onDestroy() {
        // Posted before super.onDestroy and at most once per instance; closing the screen without
        // an edit sends nothing.
        if (isEdited) {
            BusUtils.post("event_app_tag_ir_data_refresh")
        }

        super.onDestroy()
    }
}
