// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.api.add;

public class ProvisionStatus {
    public final int code;
    public final String message;

    public ProvisionStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
