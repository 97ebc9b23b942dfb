/*
 * Lists contacts with name, mobile number and a check icon, and reports row taps to a listener.
 * The item's isSel flag drives the icon's selected state. An isChecked value of "Y" marks an entry
 * that is already taken: its row and icon are disabled and a marker view is shown. Clicks go
 * through one handler that reads the row position from the tag set at bind time.
 */
package com.lorrero.app.ui.room.device.entrydoor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.data.model.room.FamilyMenListItem;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class FamilyMenAdapter extends CommonRecyclerAdapter<FamilyMenListItem> implements View.OnClickListener {

    private OnRvItemClickedListener<FamilyMenListItem, FamilyMenAdapter> onItemClickListener;

    public FamilyMenAdapter(List<FamilyMenListItem> list, Context context, OnRvItemClickedListener<FamilyMenListItem, FamilyMenAdapter> onItemClickListener) {
        super(list, context, R.layout.item_fp_contact);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, FamilyMenListItem item, int position) {
        ImageView ivCheck = holder.getViewById(R.id.ivCheck);
        TextView tvName = holder.getViewById(R.id.tvName);
        TextView tvNumber = holder.getViewById(R.id.tvNumber);
        TextView tvChecked = holder.getViewById(R.id.tvChecked);
        View llView = holder.getViewById(R.id.llView);
        llView.setTag(position);
        llView.setOnClickListener(this);
        tvNumber.setText(item.getMobile());
        tvName.setText(item.getNickName());
        ivCheck.setSelected(item.isSel());
        // Only the exact string "Y" disables the row; null or any other value leaves it enabled.
        ivCheck.setEnabled(!"Y".equals(item.isChecked()));
        llView.setEnabled(!"Y".equals(item.isChecked()));
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout stays the same
        // either way.
        tvChecked.setVisibility("Y".equals(item.isChecked())?View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            Integer spot = (Integer) v.getTag();
            onItemClickListener.onItemClick(v, this, getDataSet().get(spot), spot);
        }
    }

}
