/*
 * Renders each step of a light-mode program as a row of the step layout, showing the step number,
 * the targeted light, the brightness, a colour-temperature value looked up from the R channel, and
 * the fade, on and gap durations. The row position is stored as a view tag on the delete icon and
 * on the row container. onClick uses that tag to map any click back to the matching Action and
 * passes the view, adapter, item and position to the listener given at construction.
 */
package com.lorrero.app.ui.room.tree;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.utils.DaliLightUtil;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter;
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener;
import com.lorrero.app.ui.home.stuff.adapter.RvHolder;

import java.util.List;

public class CustAdapter extends CommonRecyclerAdapter<ModeActionUtil.ModeActionBean.Action> implements View.OnClickListener {
    private OnRvItemClickedListener<ModeActionUtil.ModeActionBean.Action, CustAdapter> onItemClickListener;


    public CustAdapter(List<ModeActionUtil.ModeActionBean.Action> data, Context context, OnRvItemClickedListener<ModeActionUtil.ModeActionBean.Action, CustAdapter> onItemClickListener) {
        super(data, context, R.layout.item_step);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Step numbers are 1-based, so position 0 shows as step 1, and every duration is an integer
     * division, so fractions of a second are dropped.
     */
    @Override
    protected void bindData(RvHolder holder, ModeActionUtil.ModeActionBean.Action bean, int position) {
        ImageView ivDel = (ImageView) holder.getViewById(R.id.ivDel);
        TextView tvStep = (TextView) holder.getViewById(R.id.tvStep);
        TextView tvL = (TextView) holder.getViewById(R.id.tvL);
        TextView tvR = (TextView) holder.getViewById(R.id.tvR);
        ivDel.setOnClickListener(this);
        // onClick reads this tag back as an Integer, so both clickable views must carry the
        // position.
        ivDel.setTag(position);
        holder.getViewById(R.id.clItem).setTag(position);
        holder.getViewById(R.id.clItem).setOnClickListener(this);
        tvStep.setText("步骤 " + (position + 1));
        String tmpCn = "灯组" + bean.serial;
        // The label defaults to a group with the serial; type 0 switches it to a bulb label, and
        // type 1 uses groupName instead whenever one is set.
        if (bean.type == 0)
            tmpCn = "灯泡" + bean.serial;
        if (bean.type == 1 && !TextUtils.isEmpty(bean.groupName))
            tmpCn = bean.groupName;
        tvL.setText("灯：" + tmpCn + "\n亮度：" + bean.brightness + "%\n色温：" + DaliLightUtil.getLightByR(bean.R).k + "K");
        // The on time shown is runTime/100 minus gradual/10: runTime 500 with gradual 20 gives 5 -
        // 2 = 3 seconds, while runTime 100 with gradual 10 gives 0, which is shown as continuous
        // lighting.
        boolean isTmp = bean.runTime / 100 - bean.gradual / 10 <= 0;
        String tmpMs = bean.runTime / 100 - bean.gradual / 10 + "秒";
        if (isTmp)
            tmpMs = "持续点亮";
        tvR.setText("渐亮时长：" + bean.gradual / 10 + "秒\n点亮持续：" + tmpMs + "\n间隔时长：" + bean.interval / 100 + "秒");

    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored; otherwise the delete icon and the row share
        // this handler, so the listener tells them apart by the view it receives.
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
}
