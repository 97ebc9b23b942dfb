// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/** One camera (channel) of a device. */
public class EZCameraInfo {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(EZConstants.EZVideoLevel videoLevel) {
        this.videoLevel = videoLevel;
    }
}
