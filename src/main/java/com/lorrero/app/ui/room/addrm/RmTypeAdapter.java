/*
 * Shows a list of type items as single text cells and tracks one selected position. Each bind
 * stores the row position in the cell's tag, so the shared click handler can look up the item and
 * pass both to the listener. updateSelectedPos changes the highlight by rebinding every row.
 */
package com.lorrero.app.ui.room.addrm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calterix.base.data.model.room.DataTypeBeanItem;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class RmTypeAdapter extends CommonRecyclerAdapter<DataTypeBeanItem> implements View.OnClickListener {

    private OnRvItemClickedListener<DataTypeBeanItem, RmTypeAdapter> onItemClickListener;

    public RmTypeAdapter(List<DataTypeBeanItem> list, Context context, OnRvItemClickedListener<DataTypeBeanItem, RmTypeAdapter> onItemClickListener) {
        super(list, context, R.layout.item_rm_type);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, DataTypeBeanItem item, int position) {
        TextView itemViewById = holder.getViewById(R.id.tv);
        itemViewById.setOnClickListener(this);
        // Only the row whose position equals selectedPos is drawn as selected; if no row matches,
        // none is.
        itemViewById.setSelected(selectedPos == position);
        itemViewById.setTag(position);
        // Falls back to getDiscription() when getDesc() is null or empty.
        itemViewById.setText(TextUtils.isEmpty(item.getDesc())?item.getDiscription():item.getDesc());
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            Integer spot = (Integer) v.getTag();
            onItemClickListener.onItemClick(v, this, getDataSet().get(spot), spot);
        }
    }

    @Override
    public void updateSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // A full refresh redraws both the previously selected row and the newly selected one.
        notifyDataSetChanged();
    }
}
