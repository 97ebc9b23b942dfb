// Stand-in for the Umeng push SDK (com.umeng.message), which no Maven registry serves.
package com.umeng.message.api;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UPushMessageHandler {
    void handleMessage(Context context, UMessage message);
}
