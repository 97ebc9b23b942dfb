/*
 * Callback for a row tap, given the view, adapter, row data and index.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRvItemClickedListener<T, A extends RecyclerView.Adapter> {

    void onItemClick(View view, A adapter, T data, int index);

}
