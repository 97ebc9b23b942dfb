/*
 * Lists contact entries in the same row layout as FamilyMenAdapter, but each row offers deletion
 * instead of selection. The row and its icon, which shows a gray delete image, both carry the
 * position tag and share one click handler. That handler passes the clicked view, the item and its
 * position to the listener, so the listener can tell the two click targets apart by the view.
 */
package com.lorrero.app.ui.room.device.entrydoor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.data.model.room.UrgentContactsVo;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class FamilyMenAdapterII extends CommonRecyclerAdapter<UrgentContactsVo> implements View.OnClickListener {

    private OnRvItemClickedListener<UrgentContactsVo, FamilyMenAdapterII> onItemClickListener;

    public FamilyMenAdapterII(List<UrgentContactsVo> list, Context context, OnRvItemClickedListener<UrgentContactsVo, FamilyMenAdapterII> onItemClickListener) {
        super(list, context, R.layout.item_fp_contact);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, UrgentContactsVo item, int position) {
        ImageView ivCheck = holder.getViewById(R.id.ivCheck);
        TextView tvName = holder.getViewById(R.id.tvName);
        TextView tvNumber = holder.getViewById(R.id.tvNumber);
        TextView tvChecked = holder.getViewById(R.id.tvChecked);
        View llView = holder.getViewById(R.id.llView);
        llView.setTag(position);
        llView.setOnClickListener(this);

        // The icon gets its own tag because a click on it reaches onClick with the icon as v, not
        // the row.
        ivCheck.setTag(position);
        ivCheck.setOnClickListener(this);

        tvNumber.setText(item.getMobile());
        tvName.setText(item.getName());
        ivCheck.setImageResource(R.drawable.ic_icon_del_gray);
        // The taken marker is never shown here, but it stays in the layout as INVISIBLE.
        tvChecked.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            Integer spot = (Integer) v.getTag();
            onItemClickListener.onItemClick(v, this, getDataSet().get(spot), spot);
        }
    }

}
