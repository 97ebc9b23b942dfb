// Stand-in for ZXingLite (com.king.zxing), which no Maven registry serves.
package com.king.zxing;

public interface OnCaptureCallback {
    /** Gets the decoded text; true when the callback has consumed it. */
    boolean onResultCallback(String result);
}
