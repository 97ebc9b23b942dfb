// Stand-in for the Umeng share / social sign-in SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
