/*
 * Supplies rows for the single-choice list, reusing a recycled row view or making an
 * IotHostItemView, then setting its name. A position outside the list or a null item leaves the
 * row unchanged, and with no context and no recycled view the returned view is null.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

public class IotHostListAdapter extends BaseListAdapter {
    private final Context mContext;

    public IotHostListAdapter(@NonNull Context context) {
        mContext = context;
    }

    @Override
    protected View getItemView(int position, View convertView, List<String> dataList) {
        View view = convertView;
        if (view == null && mContext != null) {
            view = new IotHostItemView(mContext);
        }

        BaseItemClockView itemClockView = null;
        if (view instanceof IotHostItemView) {
            itemClockView = (IotHostItemView) view;
        }

        String item = null;
        if (dataList != null && dataList.size() > position && position >= 0) {
            item = dataList.get(position);
        }

        if (item != null && itemClockView != null) {
            itemClockView.setItemName(item);
        }
        return view;
    }
}
