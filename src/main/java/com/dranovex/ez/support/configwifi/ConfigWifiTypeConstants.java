/*
 * String keys that select a Wi-Fi provisioning mode; they must stay compile-time constants because
 * the presenter factory uses them as switch labels.
 */
package com.dranovex.ez.support.configwifi;

public class ConfigWifiTypeConstants {
    //配置wifi类型:FULL_SDK_AP：AP配网，FULL_SDK_SOUND_WAVE：声波配网， FULL_SDK_SMART_CONFIG：智能配网
    public static final String FULL_SDK_AP = "FULL_SDK_AP";
    public static final String FULL_SDK_SOUND_WAVE = "FULL_SDK_SOUND_WAVE";
    public static final String FULL_SDK_SMART_CONFIG = "FULL_SDK_SMART_CONFIG";
}
