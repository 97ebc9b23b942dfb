// Stand-in for ZXingLite (com.king.zxing), which no Maven registry serves.
// The camera is a device and is not rebuilt here: the helper keeps the scan screen's views, its
// callback and its lifecycle state, and no camera frame ever reaches it.
package com.king.zxing;

import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

public class CaptureHelper {
    private final Fragment fragment;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View ivTorch;
    private OnCaptureCallback onCaptureCallback;
    private boolean fullScreenScan;
    private boolean resumed;

    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.ivTorch = ivTorch;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        onCaptureCallback = callback;
        return this;
    }

    /** Whether the whole preview is searched for a code rather than only the frame. */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public void onCreate() {
        if (ivTorch != null) ivTorch.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        resumed = true;
        if (viewfinderView != null) viewfinderView.invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        onCaptureCallback = null;
    }
}
