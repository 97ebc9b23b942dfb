// Stand-in for the Umeng push SDK (com.umeng.message), which no Maven registry serves.
package com.umeng.message.entity;

/** One push message; "custom" carries the payload the app sends itself. */
public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String title;
    public String text;
    public String custom;

    public UMessage() {
    }

    public UMessage(String displayType, String custom) {
        this.display_type = displayType;
        this.custom = custom;
    }
}
