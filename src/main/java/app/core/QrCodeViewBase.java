/*
 * Base for a view that shows a binding QR code. showQrCode appends the given code to a cloud
 * resource base URL and renders the result as a square bitmap, 200 dp on each side, into an
 * ImageView. The base URL is the iotCloudResourceService entry of the serviceUrl JSON cached in
 * DbConfig, with the DOMAIN_IOT_CLOUD_OPERATION domain from ConfigManager as the fallback.
 * Subclasses provide the root view, context, state checks and scroll container.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.hilink.database.service.DbConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QrCodeViewBase {
    private static final String TAG = QrCodeViewBase.class.getSimpleName();
    protected boolean enabled = true;

    public abstract View getRootView();

    /**
     * 获取当前视图的上下文
     */
    protected abstract Context getContext();

    /**
     * 刷新视图
     */
    public abstract void refresh();

    /**
     * 显示提示信息
     */
    public abstract void showMessage(String message);

    /**
     * 启动视图
     */
    public abstract void start();

    public abstract boolean isBound();

    public abstract boolean isReady();

    public abstract LinearLayout getScrollContainer();

    /**
     * 显示二维码的通用方法，二维码内容为云端资源地址加上传入的码
     *
     * @param imageView 展示二维码的ImageView
     * @param bindCode  拼接在地址后的码
     */
    protected final void showQrCode(ImageView imageView, String bindCode) {
        // A null view or null code only logs and returns, leaving any earlier image in place.
        if (imageView == null || bindCode == null) {
            AppLogger.warnLog(TAG, "createAndShowQrc param is null");
            return;
        }
        Context context = getContext();
        // The same pixel count is used for both width and height; for example, if dpToPx returns
        // 600 the bitmap is 600 by 600.
        int size = CommonUtil.dpToPx(context, 200.0F);
        StringBuilder sb = new StringBuilder();
        sb.append(getIotCloudBaseUrl());
        sb.append(bindCode);
        Bitmap qrBitmap = QrCodeUtil.createQrBitmap(sb.toString(), size, size);
        imageView.setImageBitmap(qrBitmap);
    }

    private static String getIotCloudBaseUrl() {
        // When parsing yields null, or the key is absent and getString throws, control falls
        // through to the ConfigManager domain.
        JSONObject serviceUrlJson = JsonUtils.parseObject(DbConfig.get("serviceUrl"));
        if (serviceUrlJson != null) {
            try {
                return serviceUrlJson.getString("iotCloudResourceService");
            } catch (JSONException unused) {
                AppLogger.errorLog(TAG, "get getIotCloudBaseUrl error");
            }
        }
        AppLogger.infoLog(TAG, "get getIotCloudBaseUrl default");
        ConfigManager configManager = ConfigManager.getInstance();
        return configManager.getDomain("DOMAIN_IOT_CLOUD_OPERATION");
    }

    /**
     * 滚动到底部
     */
    static void scrollToBottom(ScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
