/*
 * Lists string labels, marks the row at selectedPos as selected, and forwards each row click with
 * its label and index to the listener, without the debounce that DeviceAdapter uses.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrero.app.R;

import java.util.List;

public class DeviceTypeAdapter extends CommonRecyclerAdapter<String> implements View.OnClickListener {
    private OnRvItemClickedListener onItemClickListener;
    /**
     * Hides the inherited public selectedPos, so the base updateSelectedPos, clear and
     * isOriginalPos do not touch this highlight; it starts on the first row.
     */
    private int selectedPos=0;

    public DeviceTypeAdapter(List<String> dataList, Context mContext, OnRvItemClickedListener onItemClickedListener) {
        super(dataList, mContext, 0);
        this.onItemClickListener = onItemClickedListener;
    }


    @Override
    protected void bindData(RvHolder holder, String data, int position) {
        View root = holder.getRootView();
        root.setTag(position);
        root.setOnClickListener(this);
        root.setSelected(position == selectedPos);
        ((TextView) holder.getViewById(R.id.tvName)).setText(data);

    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            Integer index = (Integer) view.getTag();
            onItemClickListener.onItemClick(view, this, getDataSet().get(index), index);
        }
    }

    @Override
    public void updateAll(List<String> newData) {
       super.updateAll(newData);
    }

    /**
     * Does not notify, so the highlight moves only at the next rebind.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
