/*
 * Shows operation records, one row each with the operation text, user name, time string and a type
 * icon, and forwards row taps to a listener. All display values come straight from the Row item,
 * including the icon, which is a drawable resource ID from getRes(). The row position is stored as
 * the view tag at bind time so onClick can fetch the item and report it with its position.
 */
package com.lorrero.app.ui.room.device.entrydoor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.data.model.room.Row;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class RecordAdapter extends CommonRecyclerAdapter<Row> implements View.OnClickListener {

    private OnRvItemClickedListener<Row, RecordAdapter> onItemClickListener;

    public RecordAdapter(List<Row> list, Context context, OnRvItemClickedListener<Row, RecordAdapter> onItemClickListener) {
        super(list, context, R.layout.item_record);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, Row item, int position) {
        ImageView ivType = holder.getViewById(R.id.ivType);
        TextView tvTime = holder.getViewById(R.id.tvTime);
        TextView tvOperate = holder.getViewById(R.id.tvOperate);
        TextView tvName = holder.getViewById(R.id.tvName);
        View llView = holder.getViewById(R.id.llView);
        llView.setTag(position);
        llView.setOnClickListener(this);
        tvOperate.setText(item.getDecOperate());
        tvName.setText(item.getUserName());
        tvTime.setText(item.getOperateTimeStr());
        ivType.setImageResource(item.getRes());
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The tag holds the position from the last bind of this row, and get() uses it as an
            // index into the current data set.
            Integer spot = (Integer) v.getTag();
            onItemClickListener.onItemClick(v, this, getDataSet().get(spot), spot);
        }
    }

}
