package app.core;

import android.view.View;

import com.huawei.storedisplay.adapter.ContentAdapter;

/**
 * 视图持有者点击监听器，处理列表项的点击事件。<br>
 * 该类实现了 OnClickListener 接口，将点击交给 ContentAdapter 处理。<br>
 *
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    /**
     * 视图持有者实例，包含要操作的视图组件。
     */
    private final ContentAdapter.ViewHolder holder;

    /**
     * 构造函数，初始化视图持有者点击监听器。<br>
     *
     * @param holder 视图持有者实例，包含要操作的视图组件。
     */
    public ViewHolderClickListener(final ContentAdapter.ViewHolder holder) {
        super();

        // The holder is fixed at construction. The clicked view is passed along separately on each
        // click.
        this.holder = holder;
    }

    /**
     * 重写接口方法，处理点击事件。<br>
     * 触发 restoreSeekBarVisibility 方法。<br>
     *
     * @param view 被点击的视图组件。
     */
    @Override
    public final void onClick(final View view) {
        // 调用实际的处理方法
        ContentAdapter.restoreSeekBarVisibility(holder, view);
    }
}
