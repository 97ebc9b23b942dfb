/*
 * Hosts a remote web page in a WebView and lets that page upload an image from the camera or the
 * gallery. initView builds and configures the WebView, then loads a URL whose uid ends with the
 * phone number saved in SPUtils under "PHONE". When the page asks for a file, the chrome client
 * stores the WebView's callback, checks camera permission and shows a camera/album dialog. The
 * chosen activity's result returns through onActivityResult. The stored callback is shared state:
 * a cancel, a denial or a result each answers it and sets it to null. Back presses walk the
 * WebView history before finishing.
 */
package com.lorrero.app.ui.my

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import cn.calterix.base.utils.AndroidBug5497Workaround
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.R.color
import com.lorrero.app.R.id
import com.lorrero.app.R.string
import com.lorrero.app.ui.home.BaseAct

import java.io.File
import java.lang.ref.WeakReference

/**
 * The base URL ends in "?", so the parts appended in loadUrl form its query string.
 */
private const val ON_LINE_SERVER_URL =
    "https://www.bangwo8.com/osp2016/im/h5/index.php?"
private const val ON_LINE_SERVER_URL_PARAMS_VENDOR_ID = "vendorID="
private const val VENDOR_ID = "YOUR_VENDOR_ID"
/**
 * loadUrl appends the saved phone number directly after this prefix, without URL encoding.
 */
private const val ON_LINE_SERVER_URL_PARAMS_UID = "&uid=u6_YOUR_COMPANY_ID_"
/**
 * The two activity request codes let handleActivityResult tell a gallery pick from a camera
 * capture.
 */
private const val REQUEST_CODE_FILE_CHOOSER = 1
private const val REQUEST_CODE_TAKE_PICTURE = 2
/**
 * This is the only permission code that onRequestPermissionsResult reacts to.
 */
const val REQUEST_CODE_CAMERA_PERMISSION = 10113
const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 10112

class OnlineServerActivity : BaseAct() {

    /**
     * The WebView is created from this weak reference, which onDestroy clears.
     */
    private val webActivityReference: WeakReference<BaseAct> =
        WeakReference(this)
    /**
     * Set only in openCapture, so handleActivityResult checks isInitialized before reading it.
     */
    private lateinit var fileChooserUri: Uri
    /**
     * Non-null only while a file request from the page is still unanswered.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Built once from the lazy builder and reused for every later file request.
     */
    private val alertDialog: AlertDialog by lazy {
        return@lazy alertBuilder.create()
    }
    private val alertBuilder: AlertDialog.Builder by lazy {
        return@lazy initAlertDialog()
    }

    private lateinit var webView: WebView

    override fun initView() {
        super.initView()
        // The returned flag is ignored, and this request code is not matched in
        // onRequestPermissionsResult, so the user's answer triggers nothing here.
        checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION
        )
        webView = WebView(webActivityReference.get())
        webView.run {
            background = ColorDrawable(resources.getColor(color.white))
        }

        configWebView(webView)

        val contentView = this.findViewById<LinearLayout>(id.contentView)
        contentView.addView(
            webView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        loadUrl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
    }

    private fun loadUrl() {
       // A stored value of 5551234, for example, makes the URL end in the uid prefix followed by
       // 5551234.
       val phone= SPUtils.getInstance().getString("PHONE")
        val sb = StringBuilder()
        sb.append(ON_LINE_SERVER_URL)
            .append(ON_LINE_SERVER_URL_PARAMS_VENDOR_ID)
            .append(VENDOR_ID)
            .append(ON_LINE_SERVER_URL_PARAMS_UID)
            .append(phone)
        webView.loadUrl(
            sb.toString()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
        webActivityReference.clear()
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the system
     * request and returns false, and the flow continues in onRequestPermissionsResult.
     */
    private fun checkPermission(permission: String, requestCode: Int): Boolean {
        val permissionChecked = ContextCompat.checkSelfPermission(
            this, permission
        )
        if (permissionChecked == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSION -> handleCameraPermission(permissions, grantResults)
        }
    }

    private fun handleCameraPermission(permissions: Array<String>, grantResults: IntArray) {
        // Only an explicit denial releases the pending chooser callback
        if (permissions.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            handleDefaultFileChooserCallBack()
            SnackbarExtUtils.showTipView(getString(string.camera_permission_granted))
        } else {
            // On a grant, or when permissions is empty, this shows the same dialog that
            // onShowFileChooser would have shown and resumes the upload flow.
            alertDialog.show()
        }
    }

    private fun configWebView(webView: WebView) {
        // JavaScript and file access are switched on for the loaded page.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true

        // mixedContentMode exists only from Lollipop on. The hardware layer is set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        webView.webViewClient = InnerWebViewClient()
        webView.webChromeClient = InnerWebChromeClient()
    }

    private fun initAlertDialog(): AlertDialog.Builder {
        val camera =
            getString(string.camera)
        val album =
            getString(string.album)
        val items =
            arrayOf<CharSequence>(camera, album)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(string.click_to_chooser))
        // Closing the dialog without choosing answers the WebView with null, so the pending
        // request is not left open.
        builder.setOnCancelListener { handleDefaultFileChooserCallBack() }
        // Index 0 preselects the camera entry. Tapping either entry starts the matching activity
        // and closes the dialog. The callback then stays pending until onActivityResult.
        builder.setSingleChoiceItems(items, 0) { dialog, which ->
            if (items[which] == camera) {
                openCapture()
            } else {
                openFileChooser()
            }
            dialog.dismiss()
        }
        return builder
    }

    private fun handleDefaultFileChooserCallBack() {
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
    }

    private fun openCapture() {
        // Every capture writes to the same images/test.jpg under the internal files directory,
        // replacing the previous photo.
        val tempPath = filesDir.toString() + File.separator + "images" + File.separator
        val tempFile = File(
            tempPath,
            "test.jpg"
        )
        if (!tempFile.parentFile.exists()) {
            tempFile.parentFile.mkdirs()
        }
        // From N on, a file Uri cannot be handed to another app, so FileProvider supplies a
        // content Uri. Its authority must match a provider declared with
        // "$packageName.fileprovider".
        fileChooserUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                applicationContext, "$packageName.fileprovider",
                tempFile
            )
        } else {
            Uri.fromFile(tempFile)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileChooserUri)
        // The camera writes into fileChooserUri, so the returned intent is not read for this
        // request code.
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE)
    }

    private fun openFileChooser() {
        // The gallery pick returns the selected image's Uri in the result intent's data.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back is always consumed here, so super never sees it.
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    inner class InnerWebViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // Any load error only shows a tip and leaves the WebView as it is.
            SnackbarExtUtils.showTipView(getString(string.failed_loading_app))
        }
    }

    inner class InnerWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // The callback is stored before the permission check, so both the immediate path and
            // handleCameraPermission can answer it.
            fileChooserCallback = filePathCallback
            if (checkPermission(
                    Manifest.permission.CAMERA,
                    REQUEST_CODE_CAMERA_PERMISSION
                )
            ) {
                alertDialog.show()
            }
            // Returning true tells the WebView that the result will come through filePathCallback.
            return true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is null for a non-OK result code or an unknown request code, which lets the
        // page know nothing was chosen.
        val results = handleActivityResult(requestCode, resultCode, data)
        fileChooserCallback?.onReceiveValue(results)
        fileChooserCallback = null
    }

    private fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Array<Uri>? {
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_FILE_CHOOSER -> {
                    // The gallery result is rebuilt from the string form of the returned data Uri.
                    results = arrayOf(Uri.parse(data!!.dataString))
                }

                REQUEST_CODE_TAKE_PICTURE -> {
                    if (::fileChooserUri.isInitialized) results = arrayOf(fileChooserUri)
                }
            }
        }
        return results
    }

    /**
     * Takes a View parameter and follows the same path as the hardware back key.
     */
    fun onBackClick(view: View) {
        goBack()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_online_server
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    companion object {
        /**
         * Starts the activity without extras, because the uid comes from SPUtils instead.
         */
        fun open(context: Activity) {
            val intent = Intent(context, OnlineServerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
