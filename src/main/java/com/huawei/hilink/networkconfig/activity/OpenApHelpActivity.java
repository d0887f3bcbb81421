/*
 * Static help page for opening the device's access point, reached from the DNS error dialog. It
 * only sets the layout, the title and a back listener.
 */
package com.huawei.hilink.networkconfig.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.hilink.networkconfig.R;

import app.core.OpenApHelpClickListener;

public class OpenApHelpActivity extends NetworkActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ap_help);

        TextView titleText = findViewById(R.id.common_title_text);
        titleText.setText(R.string.IDS_open_ap_title);

        findViewById(R.id.common_title_back).setOnClickListener(new OpenApHelpClickListener(this));
    }

    /**
     * Finishes the given instance for callers outside the class.
     */
    public static void closeOpenApHelpActivity(OpenApHelpActivity activity) {
        activity.finish();
    }
}
