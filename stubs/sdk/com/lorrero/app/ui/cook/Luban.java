// Stand-in for the kitchen camera / video projection device SDK that CookBookActivityNew calls as
// `Luban` without an import (so it sits in that screen's package). No registry serves it and the
// device is not rebuilt: the calls do nothing.
package com.lorrero.app.ui.cook;

public class Luban {
    private static final Luban INSTANCE = new Luban();

    public static Luban getInstance() {
        return INSTANCE;
    }

    public void initCamera(String cameraId, Object callback) {
    }

    public void OpenPageVideoProjection() {
    }

    public void close() {
    }
}
