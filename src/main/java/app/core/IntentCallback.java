package app.core;

import android.content.Intent;

/**
 * 处理Intent数据的回调<br>
 */
public interface IntentCallback {
    /**
     * 获取Intent数据
     *
     * @param intent 传递数据载体
     */
    void onIntentReceived(Intent intent);
}
