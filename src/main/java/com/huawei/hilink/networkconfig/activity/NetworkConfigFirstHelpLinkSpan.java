/*
 * Clickable span that opens the help page for the first screen's current error code and product
 * id. It passes an empty product id when no device info is held.
 */
package com.huawei.hilink.networkconfig.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.manager.JumpActivityManager;

final class NetworkConfigFirstHelpLinkSpan extends ClickableSpan {
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstHelpLinkSpan(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        JumpActivityManager.getInstance().jumpToHelpPage(
            activity, activity.errorCode,
            activity.addDeviceInfoInstance == null ? "" : activity.addDeviceInfoInstance.getProdId());
    }

    /**
     * Skips super, so no default link styling is applied; it only clears the press highlight on
     * the link tip text view.
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        activity.linkTipTextView.setHighlightColor(ContextCompat.getColor(activity, R.color.transparent));
    }
}
