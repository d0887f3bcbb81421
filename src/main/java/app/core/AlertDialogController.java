/*
 * Fills a dialog window from fields set beforehand and routes its button clicks through a Handler.
 * Callers set the title, message, icon, custom view and style, and pair each button text with a
 * listener Message through setButton. They then call installContent once, which inflates the
 * layout, sizes the window and shows or hides each panel from those values. A click sends a copy
 * of the stored Message to ButtonHandler, which calls the listener, and then sends DISMISS_DIALOG.
 * The handler dismisses only when that message's arg1 is 0.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;
import com.huawei.hilink.common.log.LogUtil;

import java.lang.ref.WeakReference;

public class AlertDialogController {

    /**
     * tag
     */
    static final String TAG = AlertDialogController.class.getSimpleName();
    /**
     * 关联的 context
     */
    protected final Context context;
    /**
     * 标题
     */
    CharSequence title;
    /**
     * icon
     */
    Drawable icon;
    /**
     * 自定义iconId
     */
    int iconId = 0;
    /**
     * iconView
     */
    ImageView iconView;
    /**
     * message
     */
    public CharSequence message;
    /**
     * messageView
     */
    public TextView messageView;
    /**
     * 布局样式
     */
    private String style;
    /**
     * 自定义view
     */
    View customView;
    /**
     * 是否有自定义的pading
     */
    boolean hasCustomPadding = false;
    /**
     * pading
     */
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * 滚动 view
     */
    ScrollView scrollView;
    /**
     * 最顶部面板
     */
    private LinearLayout topPanel;
    /**
     * 顶部标题
     */
    TextView titleView;
    /**
     * 取消按钮
     */
    private Button negativeButton;
    /**
     * 确认按钮
     */
    private Button positiveButton;
    /**
     * 确认按钮事件
     */
    private Message positiveMessage;
    /**
     * 取消按钮事件
     */
    private Message negativeMessage;
    /**
     * 确定按钮文字
     */
    private CharSequence positiveButtonText;
    /**
     * 取消按钮文字
     */
    private CharSequence negativeButtonText;
    /**
     * 布局管理器
     */
    private LayoutInflater inflater;
    /**
     * mDialog
     */
    private final DialogInterface dialog;
    /**
     * window
     */
    private final Window window;
    /**
     * mWindowMetrics
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * ButtonClickListener 控制按钮点击时是否消失
     */
    private boolean dismissOnClick = false;
    /**
     * mHandler
     */
    private Handler handler;

    /**
     * 对话框显示的消息的位置
     */
    public int messageGravity = Gravity.CENTER;

    /**
     * 点击事件
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The stored Message is copied because sendToTarget hands the message to the queue,
            // which recycles it after dispatch. The copy keeps positiveMessage and negativeMessage
            // usable for later clicks.
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            }
            if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // This runs on every click of either button, after the listener message. Both messages
            // go to the same handler's queue, so the listener runs before any dismiss. arg1 is 0
            // while dismissOnClick is false, and ButtonHandler dismisses only on 0. obj carries
            // the dialog to dismiss.
            handler.obtainMessage(ButtonHandler.DISMISS_DIALOG, dismissOnClick ? 1 : 0, -1, dialog).sendToTarget();
        }
    };

    /**
     * public AlertDialogController(@NonNull Context context, @NonNull DialogInterface di, @NonNull Window window)
     *
     * @param context 上下文
     * @param di      对话框
     * @param window  窗口
     */
    public AlertDialogController(@NonNull Context context, @NonNull DialogInterface di, @NonNull Window window) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dialog = di;
        this.window = window;
        // Handler() with no Looper binds to the calling thread's Looper. The controller must
        // therefore be built on a thread that has one, or this line throws.
        this.handler = new ButtonHandler(this.dialog);
    }

    /**
     * 安装公开界面
     */
    public final void installContent() {
        // When either is null the method returns before anything is inflated, so no content is
        // installed.
        if (window == null || context == null) {
            LogUtil.warn(TAG, "installContent mWindow or mContext is null");
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // The default layout is inflated first and replaced when style is "ray". That style only
        // fills the title and the negative button further down.
        View layout = inflater.inflate(R.layout.alert_dialog, null);
        if (TextUtils.equals(style, "ray")) {
            layout = inflater.inflate(R.layout.alert_dialog_ray, null);
        }
        // On a focusable window, FLAG_ALT_FOCUSABLE_IM keeps the window from interacting with the
        // input method. The keyboard is only wired to the dialog when the custom view holds a text
        // editor, as found by hasEditText.
        if (customView == null || !hasEditText(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Context ctx = context;
        Object object = ctx.getSystemService(Context.WINDOW_SERVICE);
        // If the window service is not a WindowManager, or there is no default display, the method
        // returns here and setContentView below is never reached.
        if (!(object instanceof WindowManager)) {
            return;
        }
        WindowManager windowManager = (WindowManager) object;
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int witth = metrics.widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width is 96% of the display width in pixels, truncated: a 1080 px display gives
            // 1036, since 1036.8 is cast to int. The height wraps the content.
            params.width = (int) (witth * 0.96f);
            window.setAttributes(params);
        }
        window.setContentView(layout);
        if (TextUtils.equals(style, "ray")) {
            if (!TextUtils.isEmpty(title)) {
                TextView text = window.findViewById(R.id.alertTitle_ray);
                text.setText(title);
            }
            // In the "ray" layout only the title and the negative button are set. Positive button
            // text, message, icon and custom view are not used on this path.
            negativeButton = window.findViewById(R.id.button_cancle_ray);
            if (TextUtils.isEmpty(negativeButtonText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(buttonClickListener);
            }
            return;
        }
        LinearLayout contentPanel = window.findViewById(R.id.contentPanel);
        scrollView = window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        messageView = window.findViewById(R.id.message);
        if (messageView != null) {
            // A null message or an empty String removes the message view from the scroll view and
            // hides the whole content panel. An empty CharSequence that is not a String fails
            // "".equals, so it takes the else branch and is set as text.
            if (message == null || "".equals(message)) {
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                contentPanel.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                window.setGravity(Gravity.BOTTOM);
                messageView.setGravity(messageGravity);
                messageView.setText(message);
            }
        }
        topPanel = window.findViewById(R.id.topPanel);
        // The top panel stays when either the title or the positive button text is non-empty. For
        // example, a dialog with only an OK button keeps the panel with an empty title.
        boolean hasTitle = !(TextUtils.isEmpty(title) && TextUtils.isEmpty(positiveButtonText));
        iconView = window.findViewById(R.id.icon);
        if (hasTitle) {
            titleView = window.findViewById(R.id.alertTitle);
            titleView.setText(title);
            // The icon is chosen in this order: a positive iconId first, then the icon drawable.
            // With neither and iconId 0, the icon is hidden and its padding moves to the title. A
            // negative iconId without a drawable only logs and leaves the icon view as the layout
            // has it.
            if (iconId > 0) {
                LogUtil.info(TAG, new Object[]{"setupTitle mIconId is not zero"});
                iconView.setImageResource(iconId);
            } else if (icon != null) {
                iconView.setImageDrawable(icon);
            } else if (iconId == 0) {
                LogUtil.info(TAG, new Object[]{"setupTitle mIconId is zero"});
                titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(), iconView.getPaddingBottom());
                iconView.setVisibility(View.GONE);
            } else {
                LogUtil.debug(TAG, "setupTitle do nothing");
            }
        } else {
            // With no title and no positive text, the title template, icon and top panel are all
            // hidden.
            final View titleTemplate = window.findViewById(R.id.title_template);
            if (titleTemplate != null) {
                titleTemplate.setVisibility(View.GONE);
            }
            iconView.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }
        positiveButton = window.findViewById(R.id.button_ok);
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(buttonClickListener);
        }
        negativeButton = window.findViewById(R.id.button_cancle);
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(buttonClickListener);
        }
        View space = window.findViewById(R.id.button_space);
        // The spacer between the buttons shows only when both button texts are non-empty. The
        // bottom panel below is hidden only when both are empty.
        if (TextUtils.isEmpty(negativeButtonText) || TextUtils.isEmpty(positiveButtonText)) {
            space.setVisibility(View.GONE);
        } else {
            space.setVisibility(View.VISIBLE);
        }
        final View bottomView = window.findViewById(R.id.bottomPanel);
        if (TextUtils.isEmpty(negativeButtonText) && TextUtils.isEmpty(positiveButtonText)) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (customView != null) {
            FrameLayout custom = window.findViewById(R.id.custom);
            // -1 is MATCH_PARENT for width and height, so the custom view fills the custom frame.
            // Custom padding, when set, goes on the frame rather than on the view.
            custom.addView(customView, new ViewGroup.LayoutParams(-1, -1));
            if (hasCustomPadding) {
                custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } else {
            // Without a custom view the whole custom panel is hidden.
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮
     *
     * @param whichButton 按钮ID
     * @param text 文字
     * @param listener 点击事件
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The Message carries whichButton as what and the listener as obj; ButtonHandler uses both
        // later. Only the positive and negative buttons are stored, and any other value,
        // BUTTON_NEUTRAL included, is dropped. A second call for the same button replaces both
        // text and message. Texts are read only by installContent, while the stored Message is
        // read at each click.
        Message message = handler.obtainMessage(whichButton, listener);
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveMessage = message;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeMessage = message;
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有输入文字的输入框
     *
     * @param v View
     * @return 返回结果
     */
    private static boolean hasEditText(View v) {
        // The search is depth-first: a view that is itself a text editor ends it at once.
        // Otherwise each child of a ViewGroup is checked from last to first, returning true on the
        // first match. A leaf that is not an editor gives false.
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) v;
        int count = vg.getChildCount();
        while (count > 0) {
            count--;
            View child = vg.getChildAt(count);
            if (hasEditText(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * AlertParams
     */
    public static final class AlertParams {
        /**
         * context
         */
        public final Context context;

        /**
         * 标题
         */
        public CharSequence title;

        /**
         * message
         */
        public CharSequence message;

        /**
         * 图标
         */
        Drawable icon;
        int iconId;
        int iconPadding;
        int viewPadding;

        /**
         * 确认按钮文本
         */
        public CharSequence positiveButtonText;
        /**
         * 点击确认按钮
         */
        public DialogInterface.OnClickListener positiveButtonListener;
        /**
         * 取消文本
         */
        public CharSequence negativeButtonText;
        /**
         * 取消监听
         */
        public DialogInterface.OnClickListener negativeButtonListener;
        /**
         * 设置系统默认能否取消，默认为false
         */
        public boolean cancelable = false;
        /**
         * 设置按键监听
         */
        DialogInterface.OnKeyListener keyListener;

        int customIconId;

        /**
         * checked
         */
        public boolean checked;
        /**
         * view
         */
        public View view;
        /**
         * gravity
         */
        int gravity;

        /**
         * AlertParams
         *
         * @param context 上下文
         */
        public AlertParams(Context context) {
            // gravity starts at -1 and checked at true. cancelable is false, and the remaining
            // fields keep the Java defaults of null or 0.
            this.gravity = -1;
            this.context = context;
            checked = true;
        }
    }

    /**
     * ButtonHandler
     */
    static final class ButtonHandler extends Handler {
        /**
         * mDialog
         */
        private WeakReference<DialogInterface> dialogRef;

        // Hander消息

        /**
         * 取消掉Hander
         */
        private static final int DISMISS_DIALOG = 1;

        /**
         * ButtonHandler
         *
         * @param dialog 对话框
         */
        ButtonHandler(DialogInterface dialog) {

            // The dialog is held weakly, so pending messages do not keep it alive. Listeners can
            // therefore receive null as the dialog once it has been collected.
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // For button messages, what is the id given to setButton: BUTTON_POSITIVE -1,
            // BUTTON_NEGATIVE -2 or BUTTON_NEUTRAL -3. It cannot clash with DISMISS_DIALOG, which
            // is 1, and it is passed on as the listener's which argument.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    if (msg.obj instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener)msg.obj).onClick(dialogRef.get(), msg.what);
                    }
                    break;

                case DISMISS_DIALOG:
                    // The dialog is dismissed only when arg1 is 0 and obj is a DialogInterface.
                    // Dismissing a dialog whose window is already gone can throw
                    // IllegalArgumentException or BadTokenException; both are logged.
                    try {
                        if (msg.arg1 == 0) {
                            if (msg.obj instanceof DialogInterface) {
                                ((DialogInterface)msg.obj).dismiss();
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        LogUtil.error(TAG, e.getMessage());
                    } catch (WindowManager.BadTokenException e) {
                        LogUtil.error(TAG, e.getMessage());
                    }

                default:
                    break;
            }
        }
    }
}
