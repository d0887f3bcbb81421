package app.core;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hilink.share.R;

/**
 * 等待对话框，用于显示等待状态。<br>
 * 该类继承自 BaseDialog，提供等待界面显示。<br>
 *
 */
public final class WaitDialog extends BaseDialog {
    /**
     * 构造函数，初始化等待对话框。<br>
     *
     * @param context 上下文对象，用于创建对话框。
     */
    public WaitDialog(final Context context) {
        // initView runs after the base constructor has been given the dialog style.
        super(context, R.style.Custom_Dialog_Style);

        // 初始化视图
        initView(context);
    }

    /**
     * 获取对话框布局资源 ID。<br>
     *
     * @return 等待对话框的布局资源 ID。
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.wait_dialog_new;
    }

    /**
     * 初始化等待对话框的视图组件。<br>
     * 该方法为空实现，等待对话框不需要初始化特定视图。<br>
     *
     * @param view 对话框的视图对象。
     */
    @Override
    protected final void initViews(final View view) {
        // 等待对话框不需要初始化特定视图
    }

    /**
     * 设置对话框窗口。<br>
     *
     * @param view 对话框视图对象。
     * @param windowAttributeId 窗口属性 ID。
     */
    @Override
    protected final void setupWindow(final View view, final int windowAttributeId) {
        // -1 is MATCH_PARENT for the width. windowAttributeId is passed as the height.
        WindowManager.LayoutParams attrs = new WindowManager.LayoutParams(-1, windowAttributeId);
        addContentView(view, attrs);
        setContentView(view);
        // Touches outside the dialog do not dismiss it while it is waiting.
        setCanceledOnTouchOutside(false);
    }
}
