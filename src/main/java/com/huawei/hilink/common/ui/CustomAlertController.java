/*
 * Builds and drives a custom bottom-anchored alert dialog inside a given Window. Callers first set
 * the title, message, icon, buttons and custom view on the controller, either directly or through
 * AlertParams.apply, and then call installContent, which inflates the layout, sizes the window and
 * binds the stored values to views. Button clicks go through one shared click listener that posts
 * the stored listener message and then a dismiss request to ButtonHandler. Setters called after
 * installContent also update any view already bound.
 */
package com.huawei.hilink.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.huawei.hilink.common.R;
import com.huawei.hilink.common.util.CommonLibUtil;

import java.lang.ref.WeakReference;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 自定义弹窗管理类
 */
public class CustomAlertController {
    /**
     * Sent as arg1 of the dismiss message; only DISMISS_DISABLE makes ButtonHandler actually
     * dismiss, so the naming reads from the "click but not close" flag's side.
     */
    private static final int DISMISS_DISABLE = 0;
    private static final int DISMISS_ENABLE = 1;
    /**
     * Baseline dots per inch; multiplied by density it gives the pixels per inch used to turn the
     * pixel diagonal into inches.
     */
    private static final int M_DPI_SIZE = 160;
    /**
     * Diagonal in inches above which the dialog is narrowed to half the screen width.
     */
    private static final int SCREEN_SIZE_SIX = 6;
    private static final float ALPHA_NUM_FIVE = 0.5f;
    private static final int MATCH_PARENT = -1;
    private static final int POW_TWO = 2;
    /**
     * Passed as arg2 of the dismiss message; ButtonHandler never reads arg2.
     */
    private static final int DEFAULT_ARG_TWO = -1;
    private static final String TAG = "CustomAlertController";
    private final Window mWindow;
    protected final Context mContext;
    private final DialogInterface mDialogInterface;
    private LayoutInflater mInflater;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private int mViewSpacingLeft;
    private int mViewSpacingTop;
    private int mViewSpacingRight;
    private int mViewSpacingBottom;
    /**
     * Chooses whether setupView applies the four spacing fields as padding on the custom frame.
     */
    private boolean mIsViewSpacingSpecified = false;
    private Drawable mIcon;
    private Button mButtonPositive;
    private CharSequence mButtonPositiveText;
    /**
     * Template message holding the positive listener as obj; it is copied on every click, never
     * sent itself.
     */
    private Message mButtonPositiveMessage;
    private Button mButtonNegative;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;
    private ScrollView mScrollView;
    /**
     * Resource id for the icon: above zero it is shown, zero hides the icon, below zero leaves the
     * icon view as inflated.
     */
    private int mIconId = 0;
    private ImageView mIconView;
    private TextView mMessageView;
    private LinearLayout mTopPanel;
    private TextView mTitleView;
    private Handler mHandler;
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * When true, button clicks still run their listeners but the dialog stays open.
     */
    private boolean mIsClickButDismissEnable = false;
    /**
     * Kept so a gravity set before installContent is applied when setupContent binds the message
     * view.
     */
    private int mAlignWay = Gravity.CENTER;
    /**
     * Only the value "ray" changes behaviour, selecting the reduced layout in installContent.
     */
    private String mType;

    /**
     * 构造方法
     *
     * @param content content
     * @param di di
     * @param window window
     */
    public CustomAlertController(@NonNull Context content, @NonNull DialogInterface di, @NonNull Window window) {
        this.mInflater = LayoutInflater.from(content);
        mContext = content;
        mDialogInterface = di;
        mWindow = window;
        // Created with no Looper argument, so it posts to the Looper of the thread running this
        // constructor.
        mHandler = new ButtonHandler(di);
    }

    /**
     * 设置AlertController属性
     *
     * @param clickButNotCloseEnable boolean
     */
    public void setClickButNotCloseEnable(boolean clickButNotCloseEnable) {
        mIsClickButDismissEnable = clickButNotCloseEnable;
    }

    /**
     * Depth-first search, children from last to first, that stops at the first view reporting
     * itself as a text editor.
     */
    private static boolean canTextInput(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (!(view instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (canTextInput(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Must run after the setters, because setupView reads the stored fields once to fill the
     * inflated views.
     */
    public void installContent() {
        // The parameter is annotated non-null, but the null case is still checked here and only
        // logged.
        if (mWindow == null) {
            LogUtil.e(TAG, "installContent mWindow is null");
            return;
        }
        mWindow.setGravity(Gravity.BOTTOM);
        // The default layout is always inflated first and, for "ray", immediately replaced by the
        // second inflation.
        View v = mInflater.inflate(R.layout.alert_dialog, null);
        if (TextUtils.equals(mType, "ray")) {
            v = mInflater.inflate(R.layout.alert_dialog_ray, null);
        }
        // With no text field in the custom view, the dialog does not need the input method and may
        // be laid out above it.
        if (mView == null || !canTextInput(mView)) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        mWindow.setContentView(v);
        // Fills mDisplayMetrics with the current display size and density.
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        double diagonal =
                Math.sqrt(Math.pow(mDisplayMetrics.widthPixels, POW_TWO) + Math.pow(mDisplayMetrics.heightPixels, POW_TWO));
        // Example: 1080x2340 px at density 3 gives a diagonal of about 2577 px, which divided by
        // 480 is about 5.4 inches.
        double screenSize = diagonal / (M_DPI_SIZE * mDisplayMetrics.density);
        int padding = CommonLibUtil.dipToPx(mContext, 0.0f);
        int dialogWidth = mDisplayMetrics.widthPixels - padding;
        // Example: 1600x2560 px at density 2 is about 9.4 inches, so the width becomes 800 px
        // instead of the full width less padding.
        if (screenSize > SCREEN_SIZE_SIX) {
            dialogWidth = (int) (mDisplayMetrics.widthPixels * ALPHA_NUM_FIVE);
        }
        mWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // The "ray" layout binds only the title and the negative button and returns early, so
        // setupView never runs and the message, icon and positive button fields stay null.
        if (TextUtils.equals(mType, "ray")) {
            if (!TextUtils.isEmpty(mTitle)) {
                TextView tvAlertTitle = mWindow.findViewById(R.id.alertTitle_ray);
                tvAlertTitle.setText(mTitle);
            }
            mButtonNegative = mWindow.findViewById(R.id.button_cancle_ray);
            if (TextUtils.isEmpty(mButtonNegativeText)) {
                mButtonNegative.setVisibility(View.GONE);
            } else {
                mButtonNegative.setVisibility(View.VISIBLE);
                mButtonNegative.setText(mButtonNegativeText);
                mButtonNegative.setOnClickListener(mButtonHandler);
            }
            return;
        }
        setupView();
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(@NonNull CharSequence title) {
        // Stored for setupTitle; the view is updated only if installContent has already bound it.
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param message message
     */
    public void setMessage(@NonNull CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     *  获取dialog内容
     *
     * @return dialog内容
     */
    public String getMessage() {
        // Reads the bound view rather than mMessage, so it returns an empty string before
        // installContent or for the "ray" layout.
        if (mMessageView != null) {
            return mMessageView.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * 设置标题和内容状态
     *
     * @param state state
     */
    public void setTitleMessage(int state) {
        // Only GONE and VISIBLE are applied; INVISIBLE or any other value is just logged.
        if (mTopPanel != null) {
            if (state == View.GONE) {
                mTopPanel.setVisibility(View.GONE);
            } else if (state == View.VISIBLE) {
                mTopPanel.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d(TAG, "do nothing");
            }
        }

    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public void setMessageGravity(int gravity) {
        mAlignWay = gravity;
        if (mMessageView != null) {
            mMessageView.setGravity(gravity);
        }
    }

    /**
     * Resets the spacing flag so padding from an earlier call to the other overload is not
     * applied.
     */
    public void setView(View view) {
        mView = view;
        mIsViewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                        int viewSpacingBottom) {
        mView = view;
        mIsViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The listener is stored as the message obj; a null listener yields a message that
        // ButtonHandler ignores.
        Message msg = mHandler.obtainMessage(whichButton, listener);
        // Only positive and negative are stored; for any other button id the message is dropped.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            default:
                break;
        }

    }

    public void setIcon(int resId) {
        mIconId = resId;
        if (mIconView != null) {
            // Positive ids show the resource, zero hides the icon, negative ids leave the view
            // unchanged.
            if (mIconId > 0) {
                mIconView.setImageResource(mIconId);
            } else if (mIconId == 0) {
                mIconView.setVisibility(View.GONE);
            } else {
                LogUtil.d(TAG, "do nothing");
            }
        }
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        // A null drawable is stored but leaves the view unchanged.
        if (mIconView != null && mIcon != null) {
            mIconView.setImageDrawable(icon);
        }
    }

    public Button getPositiveButton() {
        return mButtonPositive;
    }

    public Button getNegativeButton() {
        return mButtonNegative;
    }

    /**
     * Forwards to the scroll view so keys can scroll long content; the key code itself is not
     * used.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    /**
     * Shared by both buttons; after install it compares the clicked view with the bound buttons to
     * pick the stored message.
     */
    private View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Message m = null;
            if (view == mButtonPositive && mButtonPositiveMessage != null) {
                // Message.obtain copies the template, because sendToTarget hands the message on
                // and it cannot be sent again, while the template must survive repeated clicks.
                m = Message.obtain(mButtonPositiveMessage);
            }
            if (view == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Posted after the listener message on the same handler, so the listener runs before
            // any dismiss; arg1 is 0 unless the "click but not close" flag is set.
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG,
                    mIsClickButDismissEnable ? DISMISS_ENABLE : DISMISS_DISABLE, DEFAULT_ARG_TWO,
                    mDialogInterface).sendToTarget();
        }
    };

    /**
     * Binds content before the title, so mMessageView exists before the title and icon are set.
     */
    private void setupView() {
        LinearLayout contentPanel = mWindow.findViewById(R.id.contentPanel);
        setupContent(contentPanel);
        mTopPanel = mWindow.findViewById(R.id.topPanel);
        setupTitle(mTopPanel);
        mButtonPositive = mWindow.findViewById(R.id.button_ok);
        // A button is shown only if its text is non-empty; empty text hides it and attaches no
        // listener.
        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setVisibility(View.VISIBLE);
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setOnClickListener(mButtonHandler);
        }
        mButtonNegative = mWindow.findViewById(R.id.button_cancle);
        if (TextUtils.isEmpty(mButtonNegativeText)) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setVisibility(View.VISIBLE);
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setOnClickListener(mButtonHandler);
        }
        View space = mWindow.findViewById(R.id.button_space);

        // The divider between buttons is visible only when both buttons have text.
        if (!TextUtils.isEmpty(mButtonNegativeText) && !TextUtils.isEmpty(mButtonPositiveText)) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }

        View bottomPanel = mWindow.findViewById(R.id.bottomPanel);
        // The whole button area is hidden when neither button has text.
        if (TextUtils.isEmpty(mButtonNegativeText) && TextUtils.isEmpty(mButtonPositiveText)) {
            bottomPanel.setVisibility(View.GONE);
        } else {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        if (mView != null) {
            FrameLayout custom = mWindow.findViewById(R.id.custom);
            // The custom view fills the frame; padding is added only when spacing was given
            // through the five-argument setView.
            custom.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mIsViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
        } else {
            mWindow.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
    }

    /**
     * 设置弹窗类型
     *
     * @param type 弹窗类型
     */
    public void setDialogType(String type) {
        mType = type;
    }

    /**
     * A title area is kept when either a title or a positive button text is present; the returned
     * flag is not read by setupView.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mButtonPositiveText)) {
            // 没有标题
            hasTitle = false;
        }
        mIconView = mWindow.findViewById(R.id.icon);
        if (hasTitle) {
            mTitleView = mWindow.findViewById(R.id.alertTitle);
            mTitleView.setText(mTitle);
            // Icon priority: a positive resource id, then a drawable, then id zero hides the icon
            // and gives the title the icon's padding, so the text keeps the same inset.
            if (mIconId > 0) {
                mIconView.setImageResource(mIconId);
            } else if (mIcon != null) {
                mIconView.setImageDrawable(mIcon);
            } else if (mIconId == 0) {
                mTitleView.setPadding(mIconView.getPaddingLeft(), mIconView.getPaddingTop(), mIconView.getPaddingRight(),
                        mIconView.getPaddingBottom());
                mIconView.setVisibility(View.GONE);
            } else {
                LogUtil.d(TAG, "do nothing");
            }
        } else {
            // Without a title the template, icon and top panel are all hidden; the template lookup
            // is null-checked because the layout may omit it.
            View titleTemplate = mWindow.findViewById(R.id.title_template);
            if (titleTemplate != null) {
                titleTemplate.setVisibility(View.GONE);
            }
            mIconView.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }
        return hasTitle;
    }

    private void setupContent(LinearLayout contentPanel) {
        mScrollView = mWindow.findViewById(R.id.scrollView);
        // Left non-focusable so focus goes to the buttons while key scrolling still arrives
        // through onKeyDown and onKeyUp.
        mScrollView.setFocusable(false);

        mMessageView = mWindow.findViewById(R.id.message);
        // If the layout has no message view, the scroll view is still bound and binding stops
        // here.
        if (mMessageView == null) {
            return;
        }
        // A null or empty message removes the message view and hides the whole content panel, so
        // no blank space remains.
        if (mMessage == null || "".equals(mMessage)) {
            mMessageView.setVisibility(View.GONE);
            mScrollView.removeView(mMessageView);
            contentPanel.setVisibility(View.GONE);
        } else {
            mMessageView.setVisibility(View.VISIBLE);
            mWindow.setGravity(Gravity.BOTTOM);
            mMessageView.setGravity(mAlignWay);
            mMessageView.setText(mMessage);
        }
    }

    /**
     * Static with a weak reference, so messages still queued do not hold the dialog in memory
     * through this handler.
     */
    static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;
        private WeakReference<DialogInterface> mDialog;

        ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    if (msg.obj instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    // Dismisses only when the "click but not close" flag was false at click time.
                    if (msg.arg1 == DISMISS_DISABLE) {
                        try {
                            if (msg.obj instanceof DialogInterface) {
                                ((DialogInterface) msg.obj).dismiss();
                            }
                        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                            LogUtil.e(TAG, e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * AlertParams
     */
    public static class AlertParams {
        /**
         * Collects dialog settings before a controller exists; apply copies them into the
         * controller before installContent.
         */
        private final Context mContext;
        private CharSequence mTitle;
        /**
         * -1 means no resource id was given, so apply skips setIcon(int); 0 is passed through and
         * hides the icon.
         */
        private int mIconId = -1;
        private Drawable mIcon;
        private CharSequence mMessage;
        /**
         * Defaults to true; like the key listener, apply does not copy it and it is read only
         * through its getter.
         */
        private boolean isCancelable;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private CharSequence mPositiveButtonText;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private View mView;
        private int mViewSpacingLeft;
        private int mViewSpacingTop;
        private int mViewSpacingRight;
        private int mViewSpacingBottom;
        private boolean isViewSpacingSpecified = false;

        public AlertParams(Context context) {
            mContext = context;
            isCancelable = true;
        }

        public void apply(CustomAlertController dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mIcon != null) {
                // The drawable is set before the id, but setupTitle prefers a positive id over the
                // drawable either way.
                dialog.setIcon(mIcon);
            }
            if (mIconId >= 0) {
                dialog.setIcon(mIconId);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // A button is added only when its text is non-null; its listener may be null and then
            // a click only dismisses.
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mView != null) {
                // Chooses the setView overload so the spacing flag in the controller matches this
                // one.
                if (isViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            }
        }

        public Context getContext() {
            return mContext;
        }

        public void setIconId(int iconId) {
            mIconId = iconId;
        }

        public void setIcon(Drawable iconDrawable) {
            mIcon = iconDrawable;
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public void setMessage(CharSequence message) {
            mMessage = message;
        }

        public void setPositiveButtonText(CharSequence positiveButtonText) {
            mPositiveButtonText = positiveButtonText;
        }

        public void setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
            mPositiveButtonListener = positiveButtonListener;
        }

        public void setNegativeButtonText(CharSequence negativeButtonText) {
            mNegativeButtonText = negativeButtonText;
        }

        public void setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
            mNegativeButtonListener = negativeButtonListener;
        }

        public void setCancelable(boolean cancelable) {
            isCancelable = cancelable;
        }

        public boolean isCancelable() {
            return isCancelable;
        }

        public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mOnKeyListener = onKeyListener;
        }

        public DialogInterface.OnKeyListener getOnKeyListener() {
            return mOnKeyListener;
        }

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public void setViewSpacingLeft(int viewSpacingLeft) {
            mViewSpacingLeft = viewSpacingLeft;
        }

        public void setViewSpacingTop(int viewSpacingTop) {
            mViewSpacingTop = viewSpacingTop;
        }

        public void setViewSpacingRight(int viewSpacingRight) {
            mViewSpacingRight = viewSpacingRight;
        }

        public void setViewSpacingBottom(int viewSpacingBottom) {
            mViewSpacingBottom = viewSpacingBottom;
        }

        public void setViewSpacingSpecified(boolean viewSpacingSpecified) {
            isViewSpacingSpecified = viewSpacingSpecified;
        }
    }
}
