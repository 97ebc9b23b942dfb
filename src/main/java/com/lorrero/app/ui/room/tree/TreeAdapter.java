/*
 * Lists LightModeBean modes in rows that show each mode's icon and name. The switcher, the
 * settings icon and the row container all route clicks through one handler. Each of the three
 * holds the row position as its tag, so onClick can pass the view, adapter, mode and position to
 * the listener.
 */
package com.lorrero.app.ui.room.tree;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class TreeAdapter extends CommonRecyclerAdapter<LightModeBean> implements View.OnClickListener {
    private OnRvItemClickedListener<LightModeBean, TreeAdapter> onItemClickListener;

    public TreeAdapter(List<LightModeBean> data, Context context, OnRvItemClickedListener<LightModeBean, TreeAdapter> onItemClickListener) {
        super(data, context, R.layout.item_wardrobe);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, LightModeBean bean, int position) {
        ImageView ivType = (ImageView) holder.getViewById(R.id.ivType);
        ImageView ivSwitcher = (ImageView) holder.getViewById(R.id.ivSwitcher);
        TextView tvName = (TextView) holder.getViewById(R.id.tvName);
        ivSwitcher.setOnClickListener(this);
        // The switcher compares selectedPos with the mode id, not the row position, so selectedPos
        // must hold a modeId for the right mode to show as on.
        ivSwitcher.setSelected(selectedPos==bean.getModeId());
        ivSwitcher.setTag(position);
        holder.getViewById(R.id.ivSet).setOnClickListener(this);
        holder.getViewById(R.id.ivSet).setVisibility(View.VISIBLE);
        holder.getViewById(R.id.ivSet).setTag(position);
        holder.getViewById(R.id.clItem).setTag(position);
        holder.getViewById(R.id.clItem).setOnClickListener(this);
        ivType.setImageResource(bean.getResId());
        tvName.setText(bean.getCnName());
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing; otherwise the listener tells the switcher,
        // settings icon and row apart by the view passed.
        if (onItemClickListener != null) {
            Integer pos = (Integer) view.getTag();
            onItemClickListener.onItemClick(view, this, getDataSet().get(pos), pos);
        }
    }

}
