/*
 * Static view helpers for the adapters: inflating a row against its parent, an unchecked view
 * lookup, and dp-to-pixel conversion using the application context from Utils.getApp().
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;

/**
 * View helpers of the adapters.
 */
public class UIUtils {

    public static Context getContext() {
        return Utils.getApp();
    }

    public static View inflate(int layoutId, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, leaving the attaching to the parent.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static int dip2px(int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
