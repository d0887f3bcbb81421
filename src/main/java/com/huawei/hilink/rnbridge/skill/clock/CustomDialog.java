/*
 * Builds and shows a bottom-anchored dialog in one of four layouts: a plain two-button prompt, a
 * single-choice list, a multi-choice list or a text-entry box. Builder collects titles, items,
 * listeners and a callback, then createDialog inflates the layout for the chosen Style, wires the
 * buttons and applies window settings. Button and row clicks reach the Builder's private handlers
 * through its static dispatch methods, and those handlers forward to the DialogInterface listeners
 * or the SelectionListener callback. Two separate auto-dismiss paths exist: a Timer armed in
 * show() from setTimeout, and a delayed ButtonHandler message armed in createDialog from
 * setDuration.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.skill.clock.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.ItemCancelClickListener;
import app.core.ItemClickListener;
import com.huawei.hilink.common.log.LogUtil;
import app.core.MultiCancelClickListener;
import app.core.MultiConfirmClickListener;
import app.core.MultiItemClickListener;
import app.core.EditCancelClickListener;
import app.core.EditConfirmClickListener;
import app.core.NormalCancelClickListener;
import app.core.NormalConfirmClickListener;

public class CustomDialog extends Dialog {
    /**
     * A value of zero or below in mTimeout means show() arms no auto-dismiss timer.
     */
    private static final int DEFAULT_VALUE = -1;

    private static final int DP_VALUE = 8;

    private static final String TAG = "CustomDialog";

    /**
     * Passed as the which argument to every button listener except multi-confirm, so listeners get
     * -1 whichever button was pressed.
     */
    private static final int WHICH = -1;

    /**
     * Replaced on every timed show() because a java.util.Timer cannot schedule again once
     * cancelled.
     */
    private Timer mTimer;

    private int mTimeout = DEFAULT_VALUE;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * Value is in seconds; show() turns it into milliseconds, so 5 gives a 5000 ms delay before
     * dismiss().
     */
    public void setTimeout(int second) {
        mTimeout = second;
    }


    @Override
    public void show() {
        try {
            super.show();
            // Timer is armed only after super.show() returns, so a show that throws leaves no
            // dismiss pending.
            if (mTimeout > 0) {
                // Cancelling the old timer first keeps repeated show() calls to a single pending
                // dismiss.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own background thread, not on the thread
                        // that called show().
                        if (mTimer != null) {
                            dismiss();
                        }
                    }
                }, mTimeout * 1000L);
            }
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            LogUtil.error(TAG, "show failed");
        }
    }

    @Override
    public void dismiss() {
        try {
            // Cancelling drops the pending TimerTask, so a manual dismiss is not followed by a
            // second one later.
            if (mTimer != null) {
                mTimer.cancel();
            }
            super.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            LogUtil.error(TAG, "dismiss failed");
        }
    }

    /**
     * createDialog treats any value other than ITEMS, NORMAL and EDIT, that is MULTI, as the
     * multi-choice layout.
     */
    enum Style {
        NORMAL, MULTI, EDIT, ITEMS
    }

    /**
     * Holds all settings until create(); one Builder stays attached to the dialog it made because
     * the click listeners receive the Builder itself.
     */
    public static class Builder {
        private Context mContext;

        private String mTitle;

        private List<String> mList;

        private String mPositiveButtonText;

        private String mNegativeButtonText;

        private DialogInterface.OnClickListener mPositiveButtonClickListener;

        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        /**
         * Receives onItemSelected for list rows, onDaysSelected for multi-choice confirm and
         * onTextSelected for edit confirm.
         */
        private TimeClockActivity.SelectionListener mCallback;

        private DialogInterface.OnCancelListener mOnCancelListener;

        /**
         * Seeds the checked rows of the multi-choice list, and after any row tap holds the
         * ListView's checked positions instead.
         */
        private SparseBooleanArray mCheckedItemPositions;

        private CustomDialog mCustomDialog;

        private long mDuration;

        private Window mWindow;

        private Style mStyle;

        /**
         * Created fresh in each createDialog and holds the new dialog only weakly.
         */
        private Handler mHandler = null;

        private boolean mIsCancelable;

        private String mLabelString = "";

        private EditText mEditText;

        /**
         * createDialog passes this to setTimeout only when it is positive, so the initial -1 arms
         * no timer.
         */
        private int mCount = -1;

        /**
         * Row index marked as checked in the single-choice and multi-choice lists; stays in
         * 0..size-1 through setCurrentItem.
         */
        private int mCurrentItem = 0;

        /**
         * Defaults give a NORMAL, cancelable dialog.
         */
        public Builder(@NonNull Context context) {
            mContext = context;
            mStyle = Style.NORMAL;
            mIsCancelable = true;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int title) {
            if (mContext != null) {
                mTitle = mContext.getString(title);
            }
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the resource array.
         */
        public Builder setItems(int res) {
            if (mContext != null) {
                mList = Arrays.asList(mContext.getResources().getStringArray(res));
            }
            return this;
        }

        /**
         * Null or empty arrays leave any earlier list in place and only log.
         */
        public Builder setItems(String[] items) {
            if (items != null && items.length != 0) {
                mList = Arrays.asList(items);
            } else {
                LogUtil.log(TAG, "setItems items is empty");
            }

            return this;
        }

        /**
         * Range check uses the current mList, so setItems must come first; with 3 items, 2 is kept
         * while 5, -1 or a missing list all fall back to 0.
         */
        public Builder setCurrentItem(int item) {
            if (item < 0 || mList == null || item >= mList.size()) {
                mCurrentItem = 0;
            } else {
                mCurrentItem = item;
            }

            return this;
        }

        /**
         * One listener serves all styles; which method fires depends on the Style chosen.
         */
        public Builder setCallback(TimeClockActivity.SelectionListener callback) {
            mCallback = callback;
            return this;
        }

        public Builder setSparseBooleanArray(SparseBooleanArray data) {
            mCheckedItemPositions = data;
            return this;
        }

        /**
         * A positive value posts MSG_DISMISS_DIALOG delayed by this many seconds through
         * sendMessageDelayed.
         */
        public Builder setDuration(int seconds) {
            // Multiplying by 1000L keeps the product in long arithmetic, so large second counts do
            // not overflow int.
            mDuration = seconds * 1000L;
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        /**
         * Listener is stored even when the context is null and the text is left unset.
         */
        public Builder setPositiveButton(int text, OnClickListener listener) {
            if (mContext != null) {
                mPositiveButtonText = mContext.getString(text);
            }
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            if (text != null) {
                mPositiveButtonText = text.toString();
            }
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            if (mContext != null) {
                mNegativeButtonText = mContext.getString(text);
            }
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            if (text != null) {
                mNegativeButtonText = text.toString();
            }
            mNegativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            return createDialog();
        }

        public Builder setCancelable(boolean cancelable) {
            mIsCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setEditTextLabel(String labelText) {
            mLabelString = labelText;
            return this;
        }

        /**
         * Each call makes a new dialog and handler and overwrites mCustomDialog, so handlers then
         * act on the latest dialog only.
         */
        private CustomDialog createDialog() {
            mCustomDialog = new CustomDialog(mContext);
            // Handler() binds to the calling thread's Looper, so createDialog must run on a thread
            // that has one, normally the UI thread.
            mHandler = new ButtonHandler(mCustomDialog);
            Object object = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without a LayoutInflater the dialog is returned empty, with no content, cancel
            // setting or window parameters applied.
            if (!(object instanceof LayoutInflater)) {
                return mCustomDialog;
            }
            LayoutInflater inflater = (LayoutInflater) object;
            View layout;
            // Each branch inflates its layout and wires its views before the layout becomes the
            // dialog content below.
            if (mStyle == Style.ITEMS) {
                layout = inflater.inflate(
                    mContext.getResources().getLayout(R.layout.custom_clock_dialog_item), null
                );
                createItemDialogView(layout);
            } else if (mStyle == Style.NORMAL) {
                layout = inflater.inflate(mContext.getResources().getLayout(R.layout.custom_dialog_normal), null);
                createNormalDialogView(layout);
            } else if (mStyle == Style.EDIT) {
                layout = inflater.inflate(mContext.getResources().getLayout(R.layout.custom_dialog_edit), null);
                createEditDialogView(layout);
            } else {
                layout = inflater.inflate(mContext.getResources().getLayout(R.layout.custom_dialog_multi_item), null);
                createMultiSelectDialog(layout);
            }
            mCustomDialog.addContentView(layout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
            );
            mCustomDialog.setContentView(layout);
            // Cancel behaviour is applied after content so back presses and outside touches follow
            // the Builder's setting.
            mCustomDialog.setCancelable(mIsCancelable);
            mCustomDialog.setOnCancelListener(mOnCancelListener);
            // Message delay uses mDuration already in milliseconds; zero, the default, posts
            // nothing.
            if (mDuration > 0) {
                final Message msg = mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG);
                mHandler.sendMessageDelayed(msg, mDuration);
            }
            // Window parameters are set after setContentView so they apply to the window holding
            // the inflated layout.
            setWindowParams();
            if (mCount > 0) {
                mCustomDialog.setTimeout(mCount);
            }
            return mCustomDialog;
        }

        /**
         * Every style gets full width and an 8 dp y offset converted through DensityUtils.dip2Px.
         */
        private void setWindowParams() {
            mWindow = mCustomDialog.getWindow();
            if (mWindow != null) {
                WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.y = DensityUtils.dip2Px(mContext, DP_VALUE);
                    mWindow.setAttributes(layoutParams);
                }
                // EDIT keeps the default gravity and asks for the soft keyboard so the focused
                // EditText can be typed into at once.
                if (mStyle == Style.EDIT) {
                    mWindow.setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    );
                    // show the soft keyboard for the EditText
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    // With BOTTOM gravity the y offset lifts the dialog that far above the
                    // screen's bottom edge.
                    mWindow.setGravity(Gravity.BOTTOM);
                }
            }
        }

        /**
         * Single-choice list: tapping a row reports its index to the callback, and the cancel
         * button goes to the negative listener.
         */
        private void createItemDialogView(View layout) {
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            ListView listView = (ListView) layout.findViewById(R.id.dialog_list_view);
            // Title row is hidden entirely when no title was set, here and in the other layouts.
            if (TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
            }
            BaseListAdapter baseListAdapter = new IotHostListAdapter(mContext);
            baseListAdapter.setData(mList);
            listView.setAdapter(baseListAdapter);
            // Both the ListView and the adapter are told about mCurrentItem so the list state and
            // the drawn rows agree.
            listView.setItemChecked(mCurrentItem, true);
            baseListAdapter.setCheckedPosition(mCurrentItem);
            listView.setOnItemClickListener(new ItemClickListener(this));
            // cancel button
            Button negativeBtn = (Button) layout.findViewById(R.id.negative_btn);
            negativeBtn.setOnClickListener(new ItemCancelClickListener(this));
        }

        /**
         * Only the row position reaches the callback; the other arguments are ignored.
         */
        private void handleItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            if (mCallback != null) {
                mCallback.onItemSelected(position);
            }
        }

        private void handleItemCancel(View view) {
            if (mNegativeButtonClickListener != null) {
                mNegativeButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        /**
         * Multi-choice list: the cancel button goes to the negative listener and the confirm
         * button reports the selection.
         */
        private void createMultiSelectDialog(View layout) {
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            ListView listView = (ListView) layout.findViewById(R.id.dialog_list_view);
            if (TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
            }
            HolidayListAdapter adapter = new HolidayListAdapter(mContext);
            adapter.setData(mList);
            listView.setAdapter(adapter);
            // Only entries whose value is true become checked rows; {1:true, 3:false, 5:true}
            // checks rows 1 and 5.
            if (mCheckedItemPositions != null) {
                for (int i = 0; i < mCheckedItemPositions.size(); i++) {
                    if (mCheckedItemPositions.valueAt(i)) {
                        listView.setItemChecked(mCheckedItemPositions.keyAt(i), true);
                    }
                }
            }
            adapter.setCheckedPosition(mCurrentItem);
            // The ListView is passed along so each row check can read back the list's checked
            // positions.
            listView.setOnItemClickListener(new MultiItemClickListener(this, listView));
            // cancel button
            Button negativeBtn = (Button) layout.findViewById(R.id.negative_btn);
            negativeBtn.setOnClickListener(new MultiCancelClickListener(this));
            // confirm button
            Button positiveButton = (Button) layout.findViewById(R.id.positive_btn);
            positiveButton.setOnClickListener(new MultiConfirmClickListener(this, adapter));
        }

        /**
         * Replaces the seeded array with the ListView's checked positions.
         */
        private void handleMultiItemCheck(ListView listView, AdapterView<?> adapterView, View view, int position,
            long itemId) {
            mCheckedItemPositions = listView.getCheckedItemPositions();
        }

        private void handleMultiCancel(View view) {
            if (mNegativeButtonClickListener != null) {
                mNegativeButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        /**
         * Reports through both channels, positive listener first, then the callback.
         */
        private void handleMultiConfirm(HolidayListAdapter adapter, View view) {
            if (mPositiveButtonClickListener != null) {
                // Here which is the adapter's checked position, not the fixed WHICH.
                mPositiveButtonClickListener.onClick(mCustomDialog, adapter.getCheckedPosition());
            }
            // If no row was tapped this is still the array given to setSparseBooleanArray,
            // possibly null.
            if (mCallback != null) {
                mCallback.onDaysSelected(mCheckedItemPositions);
            }
        }

        /**
         * Text-entry box prefilled with the label; confirm hands the trimmed text to the callback.
         */
        private void createEditDialogView(View layout) {
            mEditText = (EditText) layout.findViewById(R.id.edit_tips_text);
            // Returning false from onCreateActionMode stops the text-selection action mode, so no
            // copy and paste bar appears.
            mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    //Not used
                }
            });
            // Whole label is selected so the first keystroke replaces it.
            mEditText.setText(mLabelString);
            mEditText.selectAll();
            mEditText.requestFocus();
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            if (TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
            }
            // cancel button
            layout.findViewById(R.id.negative_btn).setOnClickListener(new EditCancelClickListener(this));
            // confirm button
            layout.findViewById(R.id.positive_btn).setOnClickListener(new EditConfirmClickListener(this));
        }

        private void handleEditCancel(View view) {
            if (mNegativeButtonClickListener != null) {
                mNegativeButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        /**
         * Callback is called before the positive listener, so it has the text even if that
         * listener dismisses.
         */
        private void handleEditConfirm(View view) {
            // Text is trimmed, so "  Alarm " arrives as "Alarm"; the callback is skipped when no
            // callback or EditText is present.
            if (mCallback != null && mEditText != null && mEditText.getText() != null) {
                mCallback.onTextSelected(mEditText.getText().toString().trim());
            }
            if (mPositiveButtonClickListener != null) {
                mPositiveButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        /**
         * Plain prompt with a title and two buttons whose labels come from setPositiveButton and
         * setNegativeButton.
         */
        private void createNormalDialogView(View layout) {
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            Button negativeBtn = (Button) layout.findViewById(R.id.negative_btn);
            if (TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
            }
            // cancel button
            negativeBtn.setOnClickListener(new NormalCancelClickListener(this));
            // An unset label reaches setText as null, which a TextView shows as empty.
            negativeBtn.setText(mNegativeButtonText);
            Button positiveButton = (Button) layout.findViewById(R.id.positive_btn);
            positiveButton.setText(mPositiveButtonText);
            // confirm button
            positiveButton.setOnClickListener(new NormalConfirmClickListener(this));
        }

        private void handleNormalCancel(View view) {
            if (mNegativeButtonClickListener != null) {
                mNegativeButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        private void handleNormalConfirm(View view) {
            if (mPositiveButtonClickListener != null) {
                mPositiveButtonClickListener.onClick(mCustomDialog, WHICH);
            }
        }

        /**
         * Static dispatch methods are the public way into the Builder's private click handlers,
         * each passing its arguments straight through.
         */
        public static void dispatchMultiNegativeClick(Builder builder, View view) {
            builder.handleMultiCancel(view);
        }

        public static void dispatchNormalNegativeClick(Builder builder, View view) {
            builder.handleNormalCancel(view);
        }

        public static void dispatchMultiItemCheck(Builder builder, ListView listView,
            AdapterView<?> adapterView, View view, int position, long itemId) {
            builder.handleMultiItemCheck(listView, adapterView, view, position, itemId);
        }

        public static void dispatchMultiConfirmClick(Builder builder, HolidayListAdapter adapter, View view) {
            builder.handleMultiConfirm(adapter, view);
        }

        public static void dispatchEditNegativeClick(Builder builder, View view) {
            builder.handleEditCancel(view);
        }

        public static void dispatchEditConfirmClick(Builder builder, View view) {
            builder.handleEditConfirm(view);
        }

        public static void dispatchItemNegativeClick(Builder builder, View view) {
            builder.handleItemCancel(view);
        }

        public static void dispatchItemClick(Builder builder, AdapterView<?> adapterView, View view, int position,
            long itemId) {
            builder.handleItemClick(adapterView, view, position, itemId);
        }

        public static void dispatchNormalConfirmClick(Builder builder, View view) {
            builder.handleNormalConfirm(view);
        }
    }

    /**
     * Runs dialog actions from messages on the Looper the handler was created on.
     */
    static final class ButtonHandler extends Handler {
        // Message.what for the delayed dismissal; button clicks use the DialogInterface.BUTTON_* constants
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Weak so a delayed dismiss message left in the queue does not keep a dropped dialog in
         * memory.
         */
        private WeakReference<DialogInterface> mDialog;

        ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            // If the dialog has already been collected the message is dropped.
            DialogInterface dialog = mDialog.get();
            if (dialog == null) {
                return;
            }
            // MSG_DISMISS_DIALOG is positive, so it cannot clash with the negative BUTTON_*
            // constants.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    // A button message acts only when its obj is a click listener, which is called
                    // with the dialog and the button constant.
                    final Object o = msg.obj;
                    if (o instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener) o).onClick(dialog, msg.what);
                    }
                    break;
                // Dismisses only while showing, so a dialog already closed another way is left
                // alone.
                case MSG_DISMISS_DIALOG:
                    if (dialog instanceof CustomDialog) {
                        CustomDialog mDialog = (CustomDialog) dialog;
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    // Clears any further dismiss messages queued on this handler so the dialog is
                    // not dismissed again later.
                    if (this.hasMessages(MSG_DISMISS_DIALOG)) {
                        this.removeMessages(MSG_DISMISS_DIALOG);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
