/*
 * Shows a QR code built from the "urlKey" intent extra, fades it in, and lets the user share a
 * picture of the QR layout. Sharing draws the layout into a bitmap on the UI thread. It then
 * writes the bitmap as a PNG to a fixed file in the external storage root on a pool thread, and
 * passes that file's share URI to ShareHelper. mLayout is set only once a QR code has been shown,
 * so the share button does nothing before that. Tapping the space view or pressing back closes the
 * screen, and onDestroy deletes the shared file in the background.
 */
package com.huawei.hilink.rnbridge.bridge.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.bridge.utils.QrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.FileShareHelper;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.commonshare.ShareHelper;

public class QrCodeShareActivity extends FragmentActivity implements View.OnClickListener
{
    private static final String TAG = "QrCodeShareActivity";

    private static final int QR_CODE_DURATION = 500;

    private static final float TRANSPARENT_NONE = 1.0f;

    private static final float TRANSPARENT_COMPLETE = 0.0f;

    private static final String IMAGE_ALPHA = "alpha";

    private static final String QR_CODE_INFO_KEY = "urlKey";

    private static final int IMAGE_COMPRESS_QUALITY = 90;

    private static final String SHARE_IMAGE_NAME = "share.png";

    private Button mShareButton = null;

    private RelativeLayout mLayout = null;

    private View mSpaceView = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status flag is added before the content view is set, so the layout is
        // drawn beneath the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_qrcode_share);
        // initView must run before setListener, which dereferences the views it looks up.
        initView();
        setListener();
        Intent srcIntent = getIntent();
        if (srcIntent == null) {
            LogUtil.w(TAG, "get the invalid intent");
            finish();
            return;
        }
        SafeIntent safeIntent = new SafeIntent(srcIntent);
        String qrInfo = safeIntent.getStringExtra(QR_CODE_INFO_KEY);
        // With an empty extra the activity stays open with no QR code, and mLayout stays null so
        // sharing is disabled.
        if (TextUtils.isEmpty(qrInfo)) {
            LogUtil.w(TAG, "info invalid");
            return;
        }
        showQrCode(qrInfo);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // getShareImage resolves the same file that shareImage wrote, so any image from this
        // screen is removed. A failed delete is tried once more, and a SecurityException leaves
        // the flag false.
        ThreadPoolUtils.execute(() -> {
            File distFile = getShareImage();
            if (null != distFile && distFile.exists()) {
                boolean flag = false;
                try {
                    flag = distFile.delete();
                    if (!flag) {
                        flag = distFile.delete();
                    }
                } catch (SecurityException e) {
                    LogUtil.e(TAG, "happen error");
                }
                LogUtil.d(TAG, "onDestroy:delete the share image isSuccess=", flag);
            }
        });
    }

    protected void showQrCode(String qrInfo)
    {
        String qrContent = QrUtil.buildQrContent(qrInfo);
        ImageView qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        mLayout = (RelativeLayout) findViewById(R.id.qr_layout);
        // The QR code is encoded as a square using the declared layout width, so the view needs a
        // fixed pixel width there, not a match_parent or wrap_content constant.
        int bitmapSize = qrCodeView.getLayoutParams().width;
        QrUtil.encodeContent(qrContent, bitmapSize, bitmapSize, qrCodeView);
        // Alpha goes from 0 to 1 over 500 ms, fading the code in.
        ObjectAnimator qrAnimator = ObjectAnimator.ofFloat(qrCodeView,
                IMAGE_ALPHA,
                TRANSPARENT_COMPLETE,
                TRANSPARENT_NONE);
        qrAnimator.setDuration(QR_CODE_DURATION);
        qrAnimator.start();
    }

    private void initView()
    {
        mShareButton = findViewById(R.id.share_image);
        mSpaceView = findViewById(R.id.space);
    }

    private void setListener()
    {
        mShareButton.setOnClickListener(this);
        mSpaceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.share_image) {
            // mLayout is null until showQrCode has run, which guards against sharing before
            // anything was drawn.
            if (mLayout != null) {
                shareImage(mLayout);
            }
        } else if (view.getId() == R.id.space) {
            finish();
        } else {
            LogUtil.w(TAG, "onClick:get invalid resource id");
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    private Bitmap convertViewToImage(View srcView)
    {
        Bitmap bitmap;
        // Below Android P the drawing cache gives the bitmap, which is taken before the cache is
        // destroyed and turned off again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            srcView.measure(0, 0);
            srcView.setDrawingCacheEnabled(true);
            srcView.buildDrawingCache();
            bitmap = Bitmap.createBitmap(srcView.getDrawingCache());
            srcView.destroyDrawingCache();
            srcView.setDrawingCacheEnabled(false);
        } else {
            // The width is measured exactly at the current width and the height is allowed up to
            // the current height. The bitmap then matches the measured size, e.g. 600×800 px at 4
            // bytes per ARGB_8888 pixel takes 1,920,000 bytes.
            srcView.measure(View.MeasureSpec.makeMeasureSpec(srcView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(srcView.getHeight(), View.MeasureSpec.AT_MOST));
            bitmap = Bitmap.createBitmap(srcView.getMeasuredWidth(), srcView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            srcView.draw(canvas);
            canvas.save();
        }
        return bitmap;
    }

    private void shareImage(View srcView)
    {
        // The target file is resolved first, so no bitmap is drawn when external storage is
        // unmounted or its path cannot be resolved.
        File distFile = getShareImage();
        if (null == distFile) {
            LogUtil.w(TAG, "get share file fail");
            return;
        }
        // The view is drawn here on the UI thread; only compressing, writing and sharing move to
        // the pool thread.
        Bitmap bitmap = convertViewToImage(srcView);
        if (null == bitmap) {
            return;
        }
        ThreadPoolUtils.execute(() -> {
        try (FileOutputStream fos = new FileOutputStream(distFile)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_COMPRESS_QUALITY, fos);
            fos.flush();
            FileShareHelper fileShareHelper = new FileShareHelper();
            fileShareHelper.context = this;
            String path = distFile.getCanonicalPath();
            if (!TextUtils.isEmpty(path)) {
                LogUtil.i("NativeShareModule", "sharing File path");
                File imageFile = new File(path);
                if (!imageFile.exists()) {
                    LogUtil.d("NativeShareModule", "shareFile file Image is not exists");
                } else {
                    // An empty share URI ends the task without sharing and without any log entry.
                    String shareUri = FileShareHelper.getShareUri(fileShareHelper.context, path);
                    if (!TextUtils.isEmpty(shareUri)) {
                        ShareHelper.Params shareHelperBuilder = new ShareHelper.Params(this);
                        shareHelperBuilder.mType = "image/*";
                        shareHelperBuilder.mUri = Uri.parse(shareUri);
                        shareHelperBuilder.mTitle = "Share Image";
                        ShareHelper shareHelper = new ShareHelper(shareHelperBuilder);

                        shareHelper.share();
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "shareImage error");
        }
        // The bitmap is recycled whether or not writing failed, and nothing uses it afterwards.
        bitmap.recycle();
        });
    }

    private File getShareImage()
    {
        boolean isMounted = TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
        if (isMounted) {
            // The path is the same on every call, so each share overwrites the previous image.
            File file = Environment.getExternalStorageDirectory();
            String path = "";
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                LogUtil.e(TAG, "getShareImage exception");
            }
            // An empty path means canonicalization failed, and null is then returned as if storage
            // were unmounted.
            if (!TextUtils.isEmpty(path)) {
                return new File(path, SHARE_IMAGE_NAME);
            }
        }
        return null;
    }
}
