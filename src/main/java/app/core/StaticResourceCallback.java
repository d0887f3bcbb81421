/*
 * OkHttp callback that applies a downloaded domain config to DomainsConfigManager. onFailure only
 * logs. onResponse parses the body into a DomainsConfig and hands it to updateCache, which
 * compares versions, stores the winner and notifies the listener.
 */
package app.core;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.smartspeaker.grs.DomainsConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 静态域名更新回调
 *
 */
final class StaticResourceCallback implements Callback {

    /**
     * 持有管理类对象
     */
    final DomainsConfigManager manager;

    /**
     * 提供构造函数
     *
     * @param manager manager
     */
    StaticResourceCallback(DomainsConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // 响应失败只记录日志
        AppLogger.errorLog(DomainsConfigManager.TAG, "get StaticResource failed");
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        AppLogger.infoLog(DomainsConfigManager.TAG, "get static resource response ok");
        // 返回错误
        ResponseBody body = response.body();
        if (body == null || "".equals(body) || "null".equals(body)) {
            AppLogger.errorLog(DomainsConfigManager.TAG, "get StaticResource failed body is null");
            return;
        }
        DomainsConfig staticResourceDomainsConfig;
        try {
            // 获取结果并解析
            String domainJsonStr = response.body().string();
            String value = JsonUtil.normalize(domainJsonStr);
            staticResourceDomainsConfig = JsonUtil.fromJson(value,
                    DomainsConfig.class);
            // A null parse result is passed on unchanged; updateCache logs and ignores it.
            manager.updateCache(staticResourceDomainsConfig);
        } catch (JSONException e) {
            AppLogger.errorLog(DomainsConfigManager.TAG, "get StaticResource failed , parse failed");
        } finally {
            // Runs after success, JSONException or IOException alike, so the response is released
            // in each of those cases.
            response.close();
        }
    }
}
