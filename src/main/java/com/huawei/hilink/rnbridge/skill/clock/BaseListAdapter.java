/*
 * Base for list adapters backed by a list of strings. BaseAdapter asks for the count, the items
 * and the views, and getView passes row building to the subclass's getItemView together with the
 * whole list. setData swaps the list and tells the attached view to redraw. The checked position
 * is only stored here, for subclasses or callers to use.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类
 *
 */
public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * Starts at 0 and is never checked against the list size.
     */
    private int mCheckedPosition;

    private List<String> mDataList = new ArrayList<>();

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (mDataList == null || position >= mDataList.size() || position < 0) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * 设置check position
     *
     * @param checkedPosition check position
     */
    public void setCheckedPosition(int checkedPosition) {
        mCheckedPosition = checkedPosition;
    }

    /**
     * 获取check position
     *
     * @return check position
     */
    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, mDataList);
    }

    /**
     * 获取item view
     *
     * @param position view的位置
     * @param convertView view
     * @param dataList 业务数据列表
     * @return itemview
     */
    protected abstract View getItemView(int position, View convertView, List<String> dataList);

    /**
     * 刷新adapter
     *
     * @param dataList 业务数据列表
     */
    public void setData(List<String> dataList) {
        // A null list is replaced with an empty one, so getCount returns 0. A non-null list is
        // kept as the same object, so the caller's later changes to it show up here.
        if (dataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = dataList;
        }
        // This makes the attached list view ask for its count and rows again.
        notifyDataSetChanged();
    }
}
