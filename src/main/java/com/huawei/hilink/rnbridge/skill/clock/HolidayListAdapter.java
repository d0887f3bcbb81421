/*
 * Supplies rows for the multi-choice list, reusing a recycled row view when one is given and
 * otherwise making a HolidayItemView, then showing the item's text in it. A null item leaves the
 * row's text unchanged.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.view.View;

import java.util.List;

public class HolidayListAdapter extends BaseListAdapter {
    private Context mContext;

    public HolidayListAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getItemView(int position, View convertView, List<String> dataList) {
        View view = convertView;
        if (view == null) {
            view = new HolidayItemView(mContext);
        }
        BaseItemClockView itemClockView = null;
        if (view instanceof HolidayItemView) {
            itemClockView = (HolidayItemView) view;
        }
        String item = dataList.get(position);
        if (item != null && itemClockView != null) {
            itemClockView.setItemName(item);
        }
        return view;
    }
}
