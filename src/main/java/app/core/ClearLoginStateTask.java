package app.core;

import android.content.Context;

import com.huawei.smartspeaker.AccountStateReceiver;

/**
 * 帐号移除广播后在后台线程检查HMS登录状态，未登录时清理本地登录数据
 */
public final class ClearLoginStateTask implements Runnable {
    private final AccountStateReceiver receiver;

    private final Context context;

    public ClearLoginStateTask(AccountStateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        AccountStateReceiver.clearLoginState(context);
    }
}
