// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.api.add;

/** A device found nearby or being provisioned. */
public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String productId;
    public String mac;
    public String devType;
    public String linkType;
    public String userId;
}
