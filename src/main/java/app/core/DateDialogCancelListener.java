/*
 * Click listener for the date dialog's cancel action; it keeps the fragment it was built with and
 * hands it to DateDialogFragment.dismissDialog on each click.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;

/**
 * 日期dialog取消回调
 *
 */
public final class DateDialogCancelListener implements android.view.View.OnClickListener {

    private final DateDialogFragment fragment;

    public DateDialogCancelListener(DateDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DateDialogFragment.dismissDialog(fragment);
    }

}
