/*
 * A callback whose onResult receives an array of permission name strings.
 */
package com.lorrero.app.ui.home.stuff;

public interface OnPermissionCallbacks {
    void onResult(String[] dinePermissions);
}
