/*
 * Caches a row's child views by id, so each view is looked up in the row once per holder;
 * getViewById fills the cache on first use.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of CommonRecyclerAdapter: finds a row's views by id and keeps them.
 */
public class RvHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RvHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        View view = views.get(id);
        // SparseArray.get returns null both for a missing key and for a stored null, so an id
        // absent from the row is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }
}
