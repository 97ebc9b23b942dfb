// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    GENIE_SOUND_BOX
}
