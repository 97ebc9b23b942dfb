// Stand-in for "Luban", the kitchen camera / video projection device SDK that CookBookActivityNew
// calls without an import; its library is served by no registry. The camera and the
// projector are devices and are not rebuilt: opening the camera reports that none was found, and
// projection only starts once a camera is open, which never happens here.
package com.lorrero.app.ui.cook;

public final class Luban {
    public interface CameraCallback {
        void onCameraResult(boolean opened, String message);
    }

    private static final Luban INSTANCE = new Luban();

    private boolean cameraOpen;
    private boolean projecting;

    private Luban() {
    }

    public static Luban getInstance() {
        return INSTANCE;
    }

    public void initCamera(String cameraId, CameraCallback callback) {
        cameraOpen = false;
        if (callback != null) callback.onCameraResult(false, "no kitchen camera found");
    }

    public void OpenPageVideoProjection() {
        projecting = cameraOpen;
    }

    public void close() {
        projecting = false;
        cameraOpen = false;
    }
}
