// Stand-in for the Umeng push SDK (com.umeng.message), which no Maven registry serves.
// No push service is reached: registration always succeeds with a device token made on this
// install and kept in the app's preferences; an alias is accepted as given.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private int displayNotificationNumber = 1;
    /**
     * These handlers are only stored. No message ever reaches this stub, so neither handler is
     * called here.
     */
    private UPushMessageHandler messageHandler;
    private UPushMessageHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        Context app = context.getApplicationContext();
        instance.context = app != null ? app : context;
        return instance;
    }

    /**
     * The callback runs on the caller's thread before register returns, and onFailure is never
     * called. The real SDK answers later, after it has contacted its servers.
     */
    public void register(UPushRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("upush_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        if (callback != null) callback.onMessage(true, "alias " + alias + " added");
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public UPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UPushMessageHandler handler) {
        messageHandler = handler;
    }

    public UPushMessageHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UPushMessageHandler handler) {
        notificationClickHandler = handler;
    }
}
