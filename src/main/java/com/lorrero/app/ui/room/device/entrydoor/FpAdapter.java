/*
 * Lists device users with their nickname, a labelled user ID and a summary of linked data, and
 * forwards row taps to a listener. Each row's position goes into its tag at bind time, and onClick
 * reads it back to fetch the item.
 */
package com.lorrero.app.ui.room.device.entrydoor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.data.model.room.DevUserListBeanItem;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class FpAdapter extends CommonRecyclerAdapter<DevUserListBeanItem> implements View.OnClickListener {

    private OnRvItemClickedListener<DevUserListBeanItem, FpAdapter> onItemClickListener;

    public FpAdapter(List<DevUserListBeanItem> list, Context context, OnRvItemClickedListener<DevUserListBeanItem, FpAdapter> onItemClickListener) {
        super(list, context, R.layout.item_fp_manage);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindData(RvHolder holder, DevUserListBeanItem item, int position) {
        ImageView ivType = holder.getViewById(R.id.ivType);
        TextView tvName = holder.getViewById(R.id.tvName);
        TextView tvNumber = holder.getViewById(2131364386);
        TextView tvOperate = holder.getViewById(2131364170);
        View llView = holder.getViewById(R.id.llView);
        llView.setTag(position);
        llView.setOnClickListener(this);
        tvNumber.setText("编号：" + item.getUserId());
        tvName.setText(item.getUserNickName());
        tvOperate.setText(getCountText(item));
    }

    /**
     * Joins two optional lines. The contact count line appears only when the count is above zero,
     * and the scene line only when sceneId is non-null and non-empty. For a count of 2 with
     * sceneId set, the result is the count line, a newline, then the scene line. With a count of 0
     * and a null sceneId it is empty. With only a scene, no newline comes first.
     */
    private String getCountText(DevUserListBeanItem item) {
        int urgentContactsCount = item.getUrgentContactsCount();
        String sceneId = item.getSceneId();
        return (urgentContactsCount > 0 ? urgentContactsCount + "个紧急联系人\n" : "") +
                (sceneId != null && !sceneId.isEmpty() ? "1个对应场景" : "");
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            Integer spot = (Integer) v.getTag();
            onItemClickListener.onItemClick(v, this, getDataSet().get(spot), spot);
        }
    }

}
