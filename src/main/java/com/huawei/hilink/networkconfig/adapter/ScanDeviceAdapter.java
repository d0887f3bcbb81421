/*
 * Backs an Android list of scanned devices. The adapter keeps its own copy of the AddDeviceInfo
 * list and reports its size and items to the list view. Both the constructor and setDeviceListData
 * replace that copy's contents, but only setDeviceListData calls notifyDataSetChanged so that the
 * view redraws. getView builds each row from a recycled or newly inflated layout and fills the
 * title and icon from the DeviceResource for the item's product id.
 */
package com.huawei.hilink.networkconfig.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceResource;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 扫描结果适配器
 */
public class ScanDeviceAdapter extends BaseAdapter {

    /**
     * Initial capacity only; the list grows past ten entries as needed.
     */
    private static final int SCAN_LENGTH_10 = 10;

    private static final int TYPE_NAME_LAST_FIVE_NUM = 5;

    private ArrayList<AddDeviceInfo> mDeviceBeans = new ArrayList<AddDeviceInfo>(SCAN_LENGTH_10);

    private Context mContext;

    public ScanDeviceAdapter(Context context, ArrayList<AddDeviceInfo> deviceList) {
        this.mContext = context;
        // Elements are copied rather than the caller's list being kept, so later changes to that
        // list reach the adapter only through setDeviceListData. A null deviceList makes addAll
        // throw.
        mDeviceBeans.clear();
        mDeviceBeans.addAll(deviceList);
    }

    /**
     * 设置数据源
     *
     * @param deviceList 扫描结果列表
     */
    public void setDeviceListData(ArrayList<AddDeviceInfo> deviceList) {
        mDeviceBeans.clear();
        mDeviceBeans.addAll(deviceList);
        notifyDataSetChanged();
    }

    /**
     * <get count of deviceList>
     *
     * @return Size of mDeviceBeans
     */
    @Override
    public int getCount() {
        return mDeviceBeans.size();
    }

    @Override
    public AddDeviceInfo getItem(int position) {
        // Out-of-range positions such as -1 or size() return null instead of throwing.
        if (position >= 0 && position < mDeviceBeans.size()) {
            return mDeviceBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot rather than its device when
        // the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its three
        // widgets are cached in the tag. Otherwise the cached holder is reused, which skips the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noraml_list_router_item, null);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.router_type);
            viewHolder.deviceTypeNme = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.imgView_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AddDeviceInfo addDeviceInfo = null;
        if (position >= 0 && position < mDeviceBeans.size()) {
            addDeviceInfo = mDeviceBeans.get(position);
        }
        // Only an isBlueScan value of "bluetooth_scan" selects black; any other value, or a null
        // item, selects add_device_scan_enabled. Both branches set a color, so a recycled row
        // never keeps the previous row's color.
        boolean isBlue = false;
        if (addDeviceInfo != null && "bluetooth_scan".equals(addDeviceInfo.getIsBlueScan())) {
            isBlue = true;
        }
        if (isBlue) {
            viewHolder.deviceTypeNme.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            viewHolder.deviceTypeNme.setTextColor(ContextCompat.getColor(mContext, R.color.add_device_scan_enabled));
        }
        viewHolder.mItemDevice = addDeviceInfo;
        if (addDeviceInfo != null) {
            DeviceResource mDeviceResource = DeviceProdIdUtil.getCurrentDeviceResource(addDeviceInfo.getProdId());
            viewHolder.deviceName.setText(mDeviceResource.getScanActivityListTitle());
            viewHolder.deviceIcon.setImageResource(mDeviceResource.getScanActivityListIcon());
            String deviceTypeName = addDeviceInfo.getDeviceTypeName();
            LogUtil.v("ScanDeviceAdapter", "deviceTypeName", deviceTypeName);
            // Only names longer than five characters set text, e.g. "ABC123456" shows "23456";
            // null or shorter names clear the text.
            if (deviceTypeName != null && deviceTypeName.length() > TYPE_NAME_LAST_FIVE_NUM) {
                String typeName = deviceTypeName.substring(deviceTypeName.length()
                        - TYPE_NAME_LAST_FIVE_NUM, deviceTypeName.length());
                LogUtil.i("ScanDeviceAdapter", "typeName", typeName);
                viewHolder.deviceTypeNme.setText(typeName);
            } else {
                viewHolder.deviceTypeNme.setText("");
            }
        } else {
            // With no item both texts are cleared, so a recycled row shows no stale name.
            viewHolder.deviceName.setText("");
            viewHolder.deviceTypeNme.setText("");
        }
        return convertView;
    }

    /**
     * scanDeviceActivity init viewHolder
     */
    @Data
    @EqualsAndHashCode
    @ToString
    public static class ViewHolder {
        private ImageView deviceIcon;

        private TextView deviceName;

        private TextView deviceTypeNme;

        private AddDeviceInfo mItemDevice;


    }
}
