/*
 * Groups a page view contract, covering the selected index, title, toast, dialog and finish calls,
 * with an empty abstract base derived from AbstractResultBase.
 */
package app.core;

/**
 * 视图契约接口
 */
public interface ViewContract {
    interface PageView {
        int getSelectedIndex();

        /**
         * 设置页面标题
         *
         * @param newTitle 新标题
         */
        void setTitle(String newTitle);

        /**
         * 完成Activity操作
         */
        void finishActivity();

        /**
         * 显示吐司消息
         *
         * @param messageId 消息资源ID
         */
        void showToast(int messageId);

        /**
         * 显示对话框
         */
        void showDialog();

        /**
         * 关闭对话框
         */
        void dismissDialog();
    }

    abstract class ViewContractBase extends AbstractResultBase {

    }
}
