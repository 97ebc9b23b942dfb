/*
 * Lists CicruitBean items in light rows. The row at selectedPos is highlighted with a selected
 * background state and white name text, and the switcher icon is marked selected when getSta() is
 * 1. The row container and the switcher carry their position as a tag, and onClick uses it to pass
 * the view, adapter, item and position to the listener.
 */
package com.lorrero.app.ui.room.tree;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;
import com.lorrero.app.ui.room.tree.bean.CicruitBean;

import java.util.ArrayList;
import java.util.List;

public class StepAdapter extends CommonRecyclerAdapter<CicruitBean> implements View.OnClickListener {
    private OnRvItemClickedListener<CicruitBean, StepAdapter> onItemClickListener;

    private List<String> ls = new ArrayList<>();

    public StepAdapter(List<CicruitBean> data, Context context, OnRvItemClickedListener<CicruitBean, StepAdapter> onItemClickListener) {
        super(data, context, R.layout.item_light);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, CicruitBean bean, int position) {
        ImageView ivSwitcher = (ImageView) holder.getViewById(R.id.ivSwitcher);
        TextView tvName = (TextView) holder.getViewById(R.id.tvName);
        ivSwitcher.setOnClickListener(this);
        ivSwitcher.setTag(position);
        holder.getViewById(R.id.clItem).setTag(position);
        // The highlight depends on selectedPos, which is why updateSelectedPos redraws every row:
        // the previously selected row must be rebound to lose its highlight.
        holder.getViewById(R.id.clItem).setSelected(position == selectedPos);
        tvName.setTextColor(position == selectedPos ? Color.WHITE : Color.parseColor("#1D202F"));
        holder.getViewById(R.id.clItem).setOnClickListener(this);
        ivSwitcher.setSelected(bean.getSta() == 1);
        String tmp = bean.getName() + " " + bean.getPos();
        // A non-empty group name wins; otherwise name and pos are joined with a space.
        tvName.setText(!TextUtils.isEmpty(bean.getGroupName()) ? bean.getGroupName() : tmp);
    }

    @Override
    public void onClick(View view) {
        // Both the switcher and the row call this, so the listener tells them apart by the view it
        // receives.
        if (onItemClickListener != null) {
            Integer pos = (Integer) view.getTag();
            onItemClickListener.onItemClick(view, this, getDataSet().get(pos), pos);
        }
    }

    @Override
    public void updateSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public void updateLStas(List<String> ls) {
        this.ls = ls;
        notifyDataSetChanged();
    }
}
