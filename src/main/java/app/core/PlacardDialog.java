/*
 * Shows a placard view taken from a QrCodeViewBase inside a dialog and lets the user go back, edit
 * it, share it as an image or save it locally. The constructor places the adapter's root view in
 * the center layout and registers the dialog with ShareManager. startSave shows a waiting dialog
 * and hands a CacheClearTask to TaskExecutor. saveImageToLocal renders and stores the image and
 * posts 200 or 100 to the handler, which toasts and closes either the whole dialog or only the
 * waiting dialog. dismiss nulls the adapter and the handler, so results that arrive later are
 * dropped.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hilink.share.R;

public class PlacardDialog extends CenteredDialog implements View.OnClickListener, CancelCallback {
    static final String TAG = PlacardDialog.class.getSimpleName();
    /**
     * Original context given to the constructor; the permission request, the settings guide and
     * onKeyDown use it as an Activity, so those paths need one here.
     */
    Context context;
    // Handles the save result (200 success, 100 failure) and close requests (201)
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Message 200 closes the whole dialog, and dismiss also closes the waiting dialog.
            // Message 100 keeps the placard open and only closes and clears the waiting dialog.
            // Returning false lets the Handler's own handleMessage run after this callback.
            int what = message.what;
            if (what == 200) {
                ToastUtil.showShort(PlacardDialog.this.getContext(), PlacardDialog.this.getContext().getString(R.string.save_success));
                QrCodeViewBase qrCodeViewBase = adapter;
                if (qrCodeViewBase != null) {
                    qrCodeViewBase.showMessage("6");
                }
                PlacardDialog.this.dismiss();
            } else if (what == 100) {
                ToastUtil.showShort(PlacardDialog.this.getContext(), PlacardDialog.this.getContext().getString(R.string.save_fail));
                QrCodeViewBase qrCodeViewBase = adapter;
                if (qrCodeViewBase != null) {
                    qrCodeViewBase.showMessage("7");
                }
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            } else if (what == 201) {
                PlacardDialog.this.dismiss();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("unKnow msg");
                AppLogger.infoLog(TAG, new Object[] { sb.toString()});
            }
            return false;
        }
    });
    /**
     * Source of the placard view and target of the showMessage codes. It becomes null once dismiss
     * has run, which the later uses check for; the constructor does not check it.
     */
    QrCodeViewBase adapter;
    private LinearLayout editLyricLayout;
    private ImageView backButton;
    private LinearLayout sendWechatFriendLayout;
    private LinearLayout sendWechatMomentsLayout;
    private LinearLayout saveLocalLayout;
    private RelativeLayout centerLayout;
    /**
     * Progress dialog shown while a save runs; startSave replaces it, and the failure message and
     * dismiss clear it.
     */
    private WaitDialog loadingDialog;

    /**
     * Needs centerLayout and editLyricLayout already bound by initViews and a non-null
     * qrCodeViewBase. The edit entry is made visible only when isReady returns true.
     */
    public PlacardDialog(Context context, QrCodeViewBase qrCodeViewBase) {
        super(context);
        this.adapter = qrCodeViewBase;
        this.context = context;
        this.centerLayout.removeAllViews();
        this.centerLayout.addView(this.adapter.getRootView());
        if (this.adapter.isReady()) {
            this.editLyricLayout.setVisibility(View.VISIBLE);
        }
        this.adapter.showMessage("1");
        // Registers this dialog as a callback so share outcomes can reach onCancel.
        ShareManager.register(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.share_placard_layout;
    }

    @Override
    protected final void setupWindow(View view, int width) {
        // Ignores the requested width and always passes -1 to the base window setup.
        super.setupWindow(view, -1);
    }

    @Override
    protected final void initViews(View view) {
        // Binds the views of share_placard_layout and routes clicks on all five entries to
        // onClick.
        this.editLyricLayout = view.findViewById(R.id.edit_lyric);
        this.backButton = view.findViewById(R.id.back_btn);
        this.sendWechatFriendLayout = view.findViewById(R.id.send_wechat_friend);
        this.sendWechatMomentsLayout = view.findViewById(R.id.send_wechat_moments);
        this.saveLocalLayout = view.findViewById(R.id.save_local);
        this.centerLayout = view.findViewById(R.id.center_layout);
        this.backButton.setOnClickListener(this);
        this.sendWechatFriendLayout.setOnClickListener(this);
        this.sendWechatMomentsLayout.setOnClickListener(this);
        this.saveLocalLayout.setOnClickListener(this);
        this.editLyricLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        StringBuilder stringBuilder;
        // Null views and clicks that ClickFilter treats as too fast are ignored. Back reports "10"
        // and closes the dialog. The two share entries call sendToWechat with "2" or "3". Edit
        // refreshes the adapter and reports "8".
        if (view != null && !ClickFilter.isFastClick()) {
            int id = view.getId();
            if (id == R.id.back_btn) {
                QrCodeViewBase qrCodeViewBase = this.adapter;
                if (qrCodeViewBase != null) {
                    qrCodeViewBase.showMessage("10");
                }
                dismiss();
            } else if (id == R.id.send_wechat_friend) {
                sendToWechat("2");
            } else if (id == R.id.send_wechat_moments) {
                sendToWechat("3");
            } else if (id == R.id.edit_lyric) {
                QrCodeViewBase qrCodeViewBase = this.adapter;
                if (qrCodeViewBase != null) {
                    qrCodeViewBase.refresh();
                    this.adapter.showMessage("8");
                }
            } else if (id == R.id.save_local) {
                // With the write-storage permission already held, the save starts at once.
                // Otherwise the request's callbacks decide what happens. onStop logs a grant and
                // starts the save. onStart logs a rejection and shows a hint toast. onError opens
                // the settings guide.
                if (JsonUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", getContext())) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("has save permission");
                    AppLogger.infoLog(TAG, new Object[] { stringBuilder.toString() });
                    startSave();
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("no save permission");
                    AppLogger.warnLog(TAG, stringBuilder.toString());
                    // This direct cast throws ClassCastException for a non-Activity context,
                    // whereas onError checks with instanceof before it casts.
                    PermissionUtils.requestPermissions((Activity) this.context, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new LifecycleCallback() {
                        @Override
                        public final void onStop() {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("request permission onGranted");
                            AppLogger.infoLog(TAG, new Object[] { stringBuilder.toString() });
                            startSave();
                        }

                        @Override
                        public final void onStart() {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("request permission onReject");
                            AppLogger.warnLog(TAG, stringBuilder.toString());
                            ToastUtil.showShort(PlacardDialog.this.getContext(), PlacardDialog.this.getContext().getString(R.string.reject_save_hint));
                        }

                        @Override
                        public final void onError() {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("request permission onNoAskAgain");
                            AppLogger.warnLog(TAG, stringBuilder.toString());
                            // The settings guide needs an Activity, so a different context only
                            // logs and shows nothing.
                            if (PlacardDialog.this.context instanceof Activity) {
                                Context activityContext = PlacardDialog.this.context;
                                String title = PlacardDialog.this.getContext().getString(R.string.save_permission);
                                String message = PlacardDialog.this.getContext().getString(R.string.permission_storage_effect);
                                PermissionGuideDialogs.settingGuide((Activity) activityContext, title, message);
                            }
                        }
                    });
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("onClick cant find");
                AppLogger.infoLog(TAG, new Object[] { stringBuilder2.toString() });
            }
        }
    }

    private void sendToWechat(String shareType) {
        // A connected type of -1 stops the share with a network-unavailable toast.
        if (ConnectivityUtils.getConnectedType() == -1) {
            ToastUtil.showLongRes(getContext(), R.string.network_unavailable);
            return;
        }
        QrCodeViewBase qrCodeViewBase = this.adapter;
        if (qrCodeViewBase == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mPlacardBaseAdapter is null");
            AppLogger.warnLog(TAG, stringBuilder.toString());
            return;
        }
        // If rendering the scroll container gives a null bitmap, nothing is shared and no code is
        // reported.
        Bitmap viewToBitmap = ImageUtils.viewToBitmap(qrCodeViewBase.getScrollContainer());
        if (viewToBitmap != null) {
            this.adapter.showMessage(shareType);
            AppLogger.infoFormatted(TAG, "send wechat:%{public}s", new Object[] { shareType });
            // "2" shares to a friend (scene 0), anything else to moments (scene 1)
            int scene = 1 ^ (TextUtils.equals("2", shareType) ? 1 : 0);
            // The config carries the scene computed above and the media type "image" before it
            // goes to ShareManager.
            ShareConfig obtain = ShareConfig.create();
            obtain.sessionType = scene;
            obtain.mediaType = "image";
            // Only the friend share tries compression. A null or empty compressed array falls back
            // to the raw bitmap, and every other share type sends the raw bitmap.
            if (TextUtils.equals(shareType, "2")) {
                byte[] compressBitmap = BitmapUtils.compressBitmap(viewToBitmap);
                if (compressBitmap == null || compressBitmap.length == 0) {
                    ShareManager.shareImage(getContext(), obtain, viewToBitmap);
                    return;
                } else {
                    ShareManager.shareImage(getContext(), obtain, compressBitmap);
                    return;
                }
            }
            ShareManager.shareImage(getContext(), obtain, viewToBitmap);
        }
    }

    final void startSave() {
        // Without an adapter there is nothing to render, so the save stops before any waiting
        // dialog appears.
        if (this.adapter == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mPlacardBaseAdapter is null");
            AppLogger.warnLog(TAG, stringBuilder.toString());
            return;
        }
        // A waiting dialog that is still showing is closed before the field is overwritten, so it
        // is not left on screen without a reference.
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = new WaitDialog(this.context);
        this.loadingDialog.show();
        // The save work goes to TaskExecutor as a CacheClearTask that holds this dialog.
        TaskExecutor.execute(new CacheClearTask(this));
    }

    @Override
    public void dismiss() {
        // After the base dismiss, this closes the waiting dialog, calls start on the adapter and
        // drops it. It then removes pending 100 and 200 messages before nulling the handler. A
        // later saveImageToLocal call returns at its adapter check.
        super.dismiss();
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
        QrCodeViewBase qrCodeViewBase = this.adapter;
        if (qrCodeViewBase != null) {
            qrCodeViewBase.start();
        }
        this.adapter = null;
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(100);
            this.handler.removeMessages(200);
        }
        this.handler = null;
    }

    @Override
    public final void onCancel(boolean isSent) {
        // A sent share reports "4" and closes the dialog; any other outcome reports "5" and leaves
        // the dialog open.
        if (isSent) {
            QrCodeViewBase qrCodeViewBase = this.adapter;
            if (qrCodeViewBase != null) {
                qrCodeViewBase.showMessage("4");
            }
            dismiss();
            return;
        }
        QrCodeViewBase qrCodeViewBase = this.adapter;
        if (qrCodeViewBase != null) {
            qrCodeViewBase.showMessage("5");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        // When the stored context is an Activity, key presses go to it and its result replaces the
        // dialog's own handling; otherwise the Dialog default runs.
        Context context = this.context;
        if (context instanceof Activity) {
            return ((Activity) context).onKeyDown(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    // Renders the placard to a bitmap, stores it and reports the result to the handler
    static void saveImageToLocal(PlacardDialog dialog) {
        // dismiss nulls the adapter, so a dismissed dialog saves nothing.
        QrCodeViewBase qrCodeViewBase = dialog.adapter;
        if (qrCodeViewBase == null) {
            return;
        }
        Bitmap bitmap = ImageUtils.viewToBitmap(qrCodeViewBase.getScrollContainer());
        // A null bitmap and an empty saved path both send 100; only a non-empty path sends 200.
        // Each send checks the handler, because dismiss sets it to null.
        if (bitmap != null) {
            if (TextUtils.isEmpty(ImageUtils.saveBitmapToFile(dialog.getContext(), bitmap))) {
                AppLogger.warnLog(TAG, "saveImage fail");
                Handler handler = dialog.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(100);
                }
                return;
            }
            Handler handler = dialog.handler;
            if (handler != null) {
                handler.sendEmptyMessage(200);
            }
            return;
        }
        Handler handler = dialog.handler;
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
        AppLogger.warnLog(TAG, "viewConversionBitmap fail");
    }
}
