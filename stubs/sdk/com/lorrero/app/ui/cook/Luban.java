// Stand-in for the kitchen camera / video projection device SDK that CookBookActivityNew calls as
// `Luban` without an import (so it sits in that screen's package). No registry serves it and the
// device is not rebuilt: the calls only record that they were made.
package com.lorrero.app.ui.cook;

public class Luban {
    private static final Luban INSTANCE = new Luban();

    /** The last call made ("initCamera", "OpenPageVideoProjection", "close"), or null. */
    public String lastCall;

    public static Luban getInstance() {
        return INSTANCE;
    }

    public void initCamera(String cameraId, Object callback) {
        lastCall = "initCamera";
    }

    public void OpenPageVideoProjection() {
        lastCall = "OpenPageVideoProjection";
    }

    public void close() {
        lastCall = "close";
    }
}
