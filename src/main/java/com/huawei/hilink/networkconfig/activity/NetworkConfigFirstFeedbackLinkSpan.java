/*
 * Clickable text span on the first configuration screen. When tapped, it posts an event that asks
 * for the feedback page, carrying the error message and, when device info exists, the product id
 * and English device name.
 */
package com.huawei.hilink.networkconfig.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;

import app.core.AppLogger;
import app.core.EventBus;

final class NetworkConfigFirstFeedbackLinkSpan extends ClickableSpan {
    final String message;
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstFeedbackLinkSpan(NetworkConfigFirstActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(View widget) {
        AppLogger.infoLog(NetworkConfigFirstActivity.TAG, "endNetworkConfig: goToFeedback");
        Bundle feedbackBundle = new Bundle();
        // The given message is appended after a localized auto-fill tip, so the feedback text
        // always begins with that tip.
        feedbackBundle.putString("FEEDBACK_MESSAGE",
                activity.getString(R.string.IDS_network_tip_auto_fill_information) + message);
        if (activity.addDeviceInfoInstance != null) {
            String deviceName = DeviceProdIdUtil.getDeviceNameEnglishByProdId(
                activity.addDeviceInfoInstance.getProdId());
            feedbackBundle.putString("Device_Type", deviceName);
            feedbackBundle.putString("PROD_ID", activity.addDeviceInfoInstance.getProdId());
        }
        EventBus.post(
            new EventBus.Event("action_network_config_error_goto_feedback", feedbackBundle));
    }

    /**
     * Does not call super, so the link color and underline that ClickableSpan normally draws are
     * not applied. It only makes the feedback text view's press highlight transparent.
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        activity.feedbackTextView.setHighlightColor(ContextCompat.getColor(activity, R.color.transparent));
    }
}
