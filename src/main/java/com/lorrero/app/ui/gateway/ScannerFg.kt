/*
 * Scans a gateway QR code, either from the live camera or from an image the user picks, and reads
 * its text as GatewayQr JSON. On success it writes deviceName and productKey into the
 * GatewayBindVM obtained in setupViewModel. The capture helper is built lazily, first by the
 * changeState call from onResume, so the fragment view and finderView already exist by then.
 * onResume, onPause and onHiddenChanged all go through changeState, which attaches or detaches the
 * camera surface and resumes or pauses the helper. Text that does not parse leaves the model
 * unchanged.
 */
package com.lorrero.app.ui.gateway

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import cn.calterix.base.data.model.GatewayQr
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.UriUtils
import com.lorrero.app.R
import com.king.zxing.CaptureHelper
import com.king.zxing.ViewfinderView
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class ScannerFg : BaseFg() {

    private lateinit var mModel: GatewayBindVM

    /**
     * Inflated without a parent so changeState can add it to the root layout and remove it again.
     */
    private val surfaceView: SurfaceView by lazy {
        LayoutInflater.from(requireContext())
                .inflate(R.layout.camera_surfaceview, null) as SurfaceView
    }

    private val mCaptureHelper: CaptureHelper by lazy {
        val finderView: ViewfinderView = requireView().findViewById(R.id.finderView)
        val captureHelper = CaptureHelper(this, surfaceView, finderView, null)
        // Returns true whether or not the text parsed; a failed parse only skips the model update,
        // with no tip shown.
        captureHelper.setOnCaptureCallback { result ->
            val gatewayQr = gatewayQr(result)
            if (gatewayQr != null) {
                mModel.deviceName.value = gatewayQr.deviceName
                mModel.productKey = gatewayQr.productKey
            }
            true
        }
        captureHelper.fullScreenScan(true)
        // Called inside the lazy block, so the helper is set up once on first access rather than
        // at fragment creation.
        captureHelper.onCreate()
        captureHelper
    }

    // Registered while the fragment is created; launched from the image button.
    private val openDocument = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        // The picker hands back null when nothing was chosen; then nothing happens.
        if (it != null) {
            // The URI is turned into a file path first because parseQRCode reads from a path.
            val rawResult = CodeUtils.parseQRCode(UriUtils.uri2File(it).absolutePath)
            if (rawResult == null) {
                SnackbarExtUtils.showTipView("未发现二维码")
            } else {
                val gatewayQr = gatewayQr(rawResult)
                // An image whose code is not GatewayQr JSON gets the same tip as an image with no
                // code.
                if (gatewayQr == null) {
                    SnackbarExtUtils.showTipView("未发现二维码")
                } else {
                    mModel.deviceName.value = gatewayQr.deviceName
                    mModel.productKey = gatewayQr.productKey
                }
            }
        }
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVMActivity(GatewayBindVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the surface is attached and scanning restarts.
        changeState(false)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnImg).setClick {
            openDocument.launch(arrayOf("image/*"))
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            requireActivity().onBackPressed()
        }
    }


    override fun onPause() {
        super.onPause()
        changeState(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released here, after the base class teardown.
        mCaptureHelper.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeState(hidden)
    }

    /** The scanned text as GatewayQr JSON, or null when it is not. */
    private fun gatewayQr(text: String): GatewayQr? = try {
        GsonUtils.fromJson(text, GatewayQr::class.java)
    } catch (e: Exception) {
        null
    }

    /**
     * Both branches check children first, so calling this twice in a row adds or removes the
     * surface only once. Adding a view that already has a parent would throw.
     */
    private fun changeState(hidden: Boolean) {
        if (hidden) {
            mCaptureHelper.onPause()
            if (requireView().findViewById<RelativeLayout>(R.id.rootScannerFg).children.contains(surfaceView)) {
                requireView().findViewById<RelativeLayout>(R.id.rootScannerFg).removeView(surfaceView)
            }
        } else {
            if (!requireView().findViewById<RelativeLayout>(R.id.rootScannerFg).children.contains(surfaceView)) {
                // Index 0 puts the camera surface first in the root's drawing order, under the
                // finder view and buttons.
                requireView().findViewById<RelativeLayout>(R.id.rootScannerFg).addView(surfaceView, 0)
            }
            mCaptureHelper.onResume()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_scanner
    }
}
