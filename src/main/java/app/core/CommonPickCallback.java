/*
 * Adapts a picker value change into a call on CommonPickDialogFragment. Each onValueChanged passes
 * the fragment stored at construction and the new value to the static onSecondaryItemSelected
 * method, so that fragment receives every change.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * 常用时间选择器callback
 *
 */
public final class CommonPickCallback implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    /**
     * constructor
     *
     * @param fragment fragment
     */
    public CommonPickCallback(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int newVal) {
        CommonPickDialogFragment.onSecondaryItemSelected(this.fragment, newVal);
    }
}
