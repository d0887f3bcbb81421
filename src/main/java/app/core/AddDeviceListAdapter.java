package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DevicesResourcesManager;

import java.util.ArrayList;

/**
 * The speakers AddDeviceScanActivity found: each row shows the speaker's name (the name it
 * advertises, else the product's display name) and, for one the app can't set up, a hint. The
 * row's tag is its ViewHolder, which carries the device.
 */
public final class AddDeviceListAdapter extends BaseAdapter {
    /**
     * The rows; the activity refills this list in place and calls notifyDataSetChanged.
     */
    public final ArrayList<AddDeviceInfo> dataList;

    private final Context context;

    public AddDeviceListAdapter(Context context, ArrayList<AddDeviceInfo> dataList) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<>() : new ArrayList<>(dataList);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AddDeviceInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = View.inflate(context, R.layout.item_add_device_list, null);
            holder = new ViewHolder();
            holder.nameText = view.findViewById(R.id.add_device_item_name);
            holder.hintText = view.findViewById(R.id.add_device_item_hint);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AddDeviceInfo info = dataList.get(position);
        holder.deviceInfo = info;
        String name = info.getDeviceNameSpreading();
        if (TextUtils.isEmpty(name)) {
            name = DevicesResourcesManager.getDeviceResourceByProductId(info.getProdId()).displayName;
        }
        holder.nameText.setText(name);
        holder.hintText.setVisibility(info.isSupport() ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * One row's views and its device.
     */
    public static final class ViewHolder {
        public AddDeviceInfo deviceInfo;

        TextView nameText;

        TextView hintText;
    }
}
