/*
 * Runs a camera code scanner inside the book case screen, built on the zxing CaptureHelper.
 * initView creates the helper from the layout's surface and viewfinder views. Fragment pause,
 * resume and show/hide all go through changeState, which pauses or resumes the helper. A decoded
 * result first sends the book case activity back, then hands it the result. mCaptureHelper must be
 * assigned in initView before onResume or onHiddenChanged runs, or the lateinit read throws.
 */
package com.lorrero.app.ui.room.bookCase

import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.dialog.ScanHelpDialog
import com.king.zxing.CaptureHelper
import com.king.zxing.ViewfinderView
import com.qmuiteam.qmui.kotlin.onClick

class ScanFragment : BaseBookCaseFragment() {

    private lateinit var mCaptureHelper: CaptureHelper

    override fun onResume() {
        super.onResume()
        changeState(false)
    }

    override fun initView(view: View) {
        super.initView(view)
        mCaptureHelper = createCaptureHelper()
    }
    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<RelativeLayout>(R.id.btnBack).setClick {
            requireBookCaseActivity()?.onBack(requireView().findViewById(R.id.btnBack))
        }
        requireView().findViewById<TextView>(R.id.tvScanTip).onClick {
            ScanHelpDialog.open(childFragmentManager)
        }
    }

    override fun onPause() {
        super.onPause()
        changeState(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureHelper.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeState(hidden)
    }

    /**
     * Needs the fragment's view to exist, because requireView() throws before the view is created.
     */
    private fun createCaptureHelper(): CaptureHelper {
        return CaptureHelper(
            this,
            requireView().findViewById<SurfaceView>(R.id.surfaceView),
            requireView().findViewById<ViewfinderView>(R.id.finderView), null
        ).apply {
            setOnCaptureCallback {
                // onBack runs before onScanResult, so the activity leaves the scan screen and only
                // then gets the decoded value.
                requireBookCaseActivity()?.onBack(requireView().findViewById(R.id.btnBack))
                requireBookCaseActivity()?.onScanResult(it)
                true
            }
            fullScreenScan(true)
            // onCreate is called only after the callback and full-screen mode are set, so the
            // helper starts with that setup.
            onCreate()
        }
    }

    /**
     * One switch serves onPause, onResume and onHiddenChanged, so hiding the fragment stops the
     * camera just as a pause does.
     */
    private fun changeState(hidden: Boolean) {
        if (hidden) mCaptureHelper.onPause() else mCaptureHelper.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan
    }

}
