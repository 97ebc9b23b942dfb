/*
 * Base RecyclerView adapter that binds rows from a list it keeps by reference and edits that list
 * in place through the DataHelper methods. onCreateViewHolder inflates either the title layout for
 * view type 999 or the single row layout given to the constructor, and onBindViewHolder passes
 * each element and its position to the subclass's bindData. Every edit method changes dataList
 * first and then calls a notify method, so the RecyclerView picks up the new size and contents.
 * When dataList is null, every edit except updateAll does nothing. A selected index is kept for
 * subclasses that highlight a row.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.lorrero.app.R;

import java.util.List;

/**
 * 如果该类不满足要求，则直接基于DataHelper添加自己的实现即可。
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RvHolder>
        implements DataHelper<T> {

    // 被选中的条目索引，-1 表示未选中
    public int selectedPos = -1;

    /**
     * 更新被选中的条目索引，同时更新界面
     *
     * @param selectedPos 新的选中条目
     */
    public void updateSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;

        // Rebinds every row, because the previously selected row is not remembered and must redraw
        // along with the new one.
        notifyDataSetChanged();
    }

    /**
     * True while no row is selected, meaning selectedPos still holds -1.
     */
    public boolean isOriginalPos() {
        if (selectedPos == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Held by reference, so edits here change the caller's list, and changes made outside show
     * after the next notify.
     */
    protected List<T> dataList;
    protected Context mContext;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    protected int layoutResourceId;

    public CommonRecyclerAdapter(List<T> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public CommonRecyclerAdapter(List<T> dataList, Context mContext, int layoutResourceId) {
        this(dataList, mContext);
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public RvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 999 marks a section title row; the default getItemViewType below returns
        // layoutResourceId, so only a subclass that returns 999 reaches this branch.
        if (viewType == 999){
            return new RvHolder(UIUtils.inflate(getTitleLayout(), parent));
        }
        return new RvHolder(UIUtils.inflate(layoutResourceId, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RvHolder holder, int position) {
        bindData(holder, dataList.get(position), position);
    }

    protected abstract void bindData(RvHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, the layout id, so all holders sit in one pool unless a
        // subclass overrides this.
        return layoutResourceId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public List<T> getDataSet() {
        return dataList;
    }

    @Override
    public void updateAll(List<T> newData) {
        // Stores the given list itself, not a copy; a null list then shows as empty.
        dataList = newData;
        notifyDataSetChanged();
    }

    /**
     * 添加多条数据
     *
     * @param newData 新的数据链表
     */
    @Override
    public void addAll(List<T> newData) {
        LogUtils.d("newData = " + newData);
        if (dataList != null) {
            // Appends in place to whatever list is held, which may be the caller's list.
            dataList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Reset before the null check, so the selection clears even when there is no list.
        selectedPos = -1;
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void addHead(T newData) {
        if (dataList != null) {
            dataList.add(0, newData);
            notifyItemInserted(0);
        }
    }

    @Override
    public void append(T newData) {
        if (dataList != null) {
            dataList.add(newData);
            // After the add, the new item sits at size-1; for example, 3 items become 4 and index
            // 3 is reported.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void replace(int index, T newData) {
        if (dataList != null) {
            // Inserts and then drops the shifted old item: replace(1, x) on [a,b,c] gives
            // [a,x,b,c], and removing index 2 leaves [a,x,c].
            dataList.add(index, newData);
            dataList.remove(index + 1);
            notifyItemRangeChanged(index, 2);
        }
    }

    @Override
    public void replace(T oldData, T newData) {
        if (dataList != null) {
            // Targets the first element equal to oldData, found with equals.
            replace(dataList.indexOf(oldData), newData);
        }
    }

    @Override
    public void insert(int index, T newData) {
        if (dataList != null) {
            dataList.add(index, newData);
            notifyItemInserted(index);
        }
    }

    /**
     * 删除指定位置的元素
     *
     * @param index 删除元素的位置
     */
    @Override
    public void remove(int index) {
        if (dataList != null) {
            dataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * 删除指定的数据项
     *
     * @param data 要删除的数据
     */
    @Override
    public void remove(T data) {
        if (dataList != null) {
            // Removes only the first element equal to data; its position is not known here, so
            // every row is refreshed.
            dataList.remove(data);
            // 采取全部通知的方式
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeHead() {
        if (dataList != null && dataList.size() > 0) {
            dataList.remove(0);
            notifyItemRemoved(0);
        }
    }

    @Override
    public void removeTail() {
        if (dataList != null && dataList.size() > 0) {
            dataList.remove(dataList.size() - 1);
            notifyDataSetChanged();
        }

    }

    /**
     * 删除多条数据
     */
    @Override
    public void removeAll(List<T> subData) {
        if (dataList != null) {
            // Removes every element equal to any element of subData, not only the first match.
            dataList.removeAll(subData);
            notifyDataSetChanged();
        }
    }

    /**
     * Subclasses can override this to supply a different title row layout.
     */
    protected int getTitleLayout() {
        return R.layout.item_title;
    }

}
