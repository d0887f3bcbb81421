package com.huawei.hilink.rnbridge.bridge;

import android.content.DialogInterface;

/**
 * showDialog弹窗按钮：确认后退出应用
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    static final ExitClickListener INSTANCE = new ExitClickListener();

    private ExitClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DialogForRn.onExitConfirmed(dialogInterface, which);
    }
}
