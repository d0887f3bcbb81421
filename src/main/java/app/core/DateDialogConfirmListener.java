/*
 * Click listener for the date dialog's confirm action; each click passes the stored fragment to
 * DateDialogFragment.confirmAndDismiss and ignores the clicked view.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;

/**
 * 日期dialog确认时间回调
 *
 */
public final class DateDialogConfirmListener implements android.view.View.OnClickListener {

    private final DateDialogFragment fragment;

    public DateDialogConfirmListener(DateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DateDialogFragment.confirmAndDismiss(fragment);
    }

}
