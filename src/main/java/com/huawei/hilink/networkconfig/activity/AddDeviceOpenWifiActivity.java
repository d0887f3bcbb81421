/*
 * Shows a screen asking the user to turn on Wi-Fi before adding a device. A single click listener
 * serves both the open button and the title-bar back arrow, and tells them apart by view id.
 */
package com.huawei.hilink.networkconfig.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hilink.networkconfig.R;

import app.core.AppLogger;
import app.core.ConnectivityUtils;

public class AddDeviceOpenWifiActivity extends NetworkActivity implements View.OnClickListener {
    private static final String TAG = AddDeviceOpenWifiActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_open_wifi_layout);
        Button open_wifi_bt = findViewById(R.id.add_device_open_wifi_bt);
        open_wifi_bt.setOnClickListener(this);
        ((ImageView) findViewById(R.id.common_title_back)).setOnClickListener(this);
        TextView textTitle = findViewById(R.id.common_title_text);
        textTitle.setText(R.string.add_device_wifisetting_activity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.add_device_open_wifi_bt == id) {
            // Sends the user to the system Wi-Fi settings and closes this screen right away, so
            // coming back from settings does not land here again.
            ConnectivityUtils.openWifiSettings(this);
            finish();
        } else if (id == R.id.common_title_back) {
            finish();
        } else {
            AppLogger.infoLog(TAG, "do nothing");
        }
    }
}
