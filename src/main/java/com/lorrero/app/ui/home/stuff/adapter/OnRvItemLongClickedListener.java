/*
 * Callback for a row long-press, given the view, adapter, data and index, returning a boolean.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRvItemLongClickedListener<T, A extends RecyclerView.Adapter> {
    boolean onItemLongClick(View view, A adapter, T data, int index);
}
