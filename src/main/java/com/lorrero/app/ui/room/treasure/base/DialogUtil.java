/*
 * Builds a non-cancellable loading dialog that shows msgText in the dialog_prompt layout. create()
 * does not show the dialog, so the caller must call show and later dismiss it itself.
 */
package com.lorrero.app.ui.room.treasure.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.app.R;

public class DialogUtil {
    /**
     * 显示文字提示的loading框，无法取消。
     */
    public static Dialog showTextNoCanCancelLoadingDialog(Activity activity, final String msgText){
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_prompt, null);
        // 输入文字提示
        TextView mTextView = (TextView) layout.findViewById(R.id.msg);
        mTextView.setText(msgText);

        // setCancelable(false) stops dismissal by the back key or an outside touch, so the dialog
        // closes only when code dismisses it.
        Dialog mAlertDialog = new AlertDialog.Builder(activity, R.style.DialogStyle).setView(layout).setCancelable(false).create();
        return mAlertDialog;
    }

}
