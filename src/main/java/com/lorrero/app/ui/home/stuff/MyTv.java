/*
 * A text view subclass whose setMyText simply passes to setText; startScroll has an empty body, so
 * calling it changes nothing.
 */
package com.lorrero.app.ui.home.stuff;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTv extends AppCompatTextView {
    public MyTv(Context context) {
        super(context);
    }

    public MyTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setMyText(CharSequence charSequence){
        this.setText(charSequence);
    }

    public void startScroll(){
    }
}
