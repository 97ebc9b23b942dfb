/*
 * Shows a sectioned list of BaseItem entries in which each item's getIType decides the row. A
 * value of 999 gives a title row whose label depends on the item's class, 99 and 77 give device
 * rows, and any other value gives a scene row. getItemViewType returns that code, so the base
 * adapter inflates the title layout for 999 and item_device for the rest, and holders are reused
 * only among items with the same code. Clickable views store the row position as a tag; onClick
 * reads the tag back, skips clicks within 800 ms of the last accepted one, and passes the view,
 * adapter, item and index to the listener.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calterix.base.data.model.BaseItem;
import cn.calterix.base.data.model.home.CommonlyUsedDevice;
import cn.calterix.base.data.model.room.ProductGroupEnergySensor;
import cn.calterix.base.data.model.room.SceneButton;

import com.lorrero.app.R;
import com.lorrero.app.ui.home.stuff.MyTv;
import com.lorrero.app.ui.room.device.DeviceUtil;

import java.util.List;
import java.util.Objects;

public class DeviceAdapter extends CommonRecyclerAdapter<BaseItem> implements View.OnClickListener {

    private OnRvItemClickedListener<BaseItem, DeviceAdapter> onItemClickListener;

    public DeviceAdapter(List<BaseItem> dataList, Context mContext, OnRvItemClickedListener<BaseItem, DeviceAdapter> onItemClickedListener) {
        super(dataList, mContext, R.layout.item_device);
        this.onItemClickListener = onItemClickedListener;
    }

    @Override
    protected void bindData(RvHolder holder, BaseItem data, int position) {
        // Rows of type 999 are section headers, and the header item's concrete class picks the
        // label.
        if (data.getIType() == 999) {
            TextView tv = holder.getViewById(R.id.tvCategory);
            tv.setTag(position);
            tv.setOnClickListener(this);
            // A SceneButton gives the scene label, a ProductGroupEnergySensor gives the sensor
            // label, and anything else gives the device label.
            tv.setText(data instanceof SceneButton ? "场景" : data instanceof ProductGroupEnergySensor ? "传感器" : "设备");
        } else {
            MyTv myTv = holder.getViewById(R.id.tvName);
            TextView tvBelongRoom = holder.getViewById(R.id.tvBelongRoom);
            TextView tvSta = holder.getViewById(R.id.tvSta);
            TextView tvExec = holder.getViewById(R.id.tvExec);
            ImageView ivType = holder.getViewById(R.id.ivType);
            ImageView ivTab = holder.getViewById(R.id.ivTab);
            View root = holder.getViewById(R.id.content_box);
            // Tagged with the position so onClick can look up the item; the row, ivTab and tvExec
            // all share this adapter as their listener, and the listener tells them apart by the
            // view it receives.
            root.setTag(position);
            root.setOnClickListener(this);
            ivTab.setTag(position);
            ivTab.setOnClickListener(this);

            tvExec.setTag(position);
            tvExec.setOnClickListener(this);
            // ivType is tagged but gets no click listener here.
            ivType.setTag(position);
            // Types 99 and 77 must be CommonlyUsedDevice instances, or the cast below throws
            // ClassCastException.
            if ((data.getIType() == 99)) {

                // Visibility set here stays on the holder, and holders are pooled per iType, so
                // only rows of the same type reuse it; this branch leaves ivTab as inflated.
                tvExec.setVisibility(View.GONE);
                CommonlyUsedDevice device = (CommonlyUsedDevice) data;
                // The status label shows only for offline or unactive; any other status, null
                // included, hides it and leaves its old text.
                tvSta.setVisibility(Objects.equals(device.getStatus(), "offline")||Objects.equals(device.getStatus(), "unactive")? View.VISIBLE : View.GONE);
                if ("unactive".equals(device.getStatus())) {
                    tvSta.setText("未激活");
                } else if ("offline".equals(device.getStatus())) {
                    tvSta.setText("离线");
                }
                ivType.setImageResource(DeviceUtil.Companion.getInstance().getRes(device));
                myTv.setMyText(device.getName());
                myTv.startScroll();
            } else if (data.getIType() == 77) {
                // Same as type 99, except that ivTab is also hidden.
                tvExec.setVisibility(View.GONE);
                ivTab.setVisibility(View.GONE);
                CommonlyUsedDevice device = (CommonlyUsedDevice) data;
                tvSta.setVisibility(Objects.equals(device.getStatus(), "offline")||Objects.equals(device.getStatus(), "unactive")? View.VISIBLE : View.GONE);
                if ("unactive".equals(device.getStatus())) {
                    tvSta.setText("未激活");
                } else if ("offline".equals(device.getStatus())) {
                    tvSta.setText("离线");
                }
                ivType.setImageResource(DeviceUtil.Companion.getInstance().getRes(device));
                myTv.setMyText(device.getName());
                myTv.startScroll();
            } else {
                // Any other type must be a SceneButton, or the cast below throws; the run button
                // tvExec shows, the tab and left arrow are hidden, and a fixed scene icon is used.
                tvExec.setVisibility(View.VISIBLE);
                ivTab.setVisibility(View.GONE);
                holder.getViewById(R.id.ivArrowLeft).setVisibility(View.GONE);
                ivType.setImageResource(R.mipmap.icon_room_devicetab_scene);
                SceneButton device = (SceneButton) data;
                tvSta.setVisibility(Objects.equals(device.getStatus(), "offline")||Objects.equals(device.getStatus(), "unactive") ? View.VISIBLE : View.GONE);
                if ("unactive".equals(device.getStatus())) {
                    tvSta.setText("未激活");
                } else if ("offline".equals(device.getStatus())) {
                    tvSta.setText("离线");
                }
                myTv.setMyText(device.getName());
                myTv.startScroll();
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type code, so onCreateViewHolder sees 999 for headers and each
        // code gets its own holder pool.
        return getDataSet().get(position).getIType();
    }

    /**
     * Time of the last accepted click, shared by every row and every view of this adapter.
     */
    private long lastTime = 0;

    @Override
    public void onClick(View view) {
        // 800ms 内的重复点击被忽略
        if (System.currentTimeMillis() - lastTime > 800) {
            if (onItemClickListener != null) {
                Integer index = (Integer) view.getTag();
                onItemClickListener.onItemClick(view, this, getDataSet().get(index), index);
            }
            // Updated even when there is no listener, so the window still applies.
            lastTime = System.currentTimeMillis();
        }
    }
}
