package com.huawei.commonshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Shares a file or a text through the system share sheet.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    private final Params mParams;

    public ShareHelper(Params params) {
        mParams = params;
    }

    /**
     * Opens the share sheet titled mTitle with an ACTION_SEND of mType, carrying mUri as stream
     * (read permission granted) or mText as text.
     *
     * @return false when there is no activity to start it from or nothing can take the share
     */
    public boolean share() {
        if (mParams == null || mParams.mActivity == null) {
            Log.w(TAG, "share without activity");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mParams.mType) ? "*/*" : mParams.mType);
        if (mParams.mUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mParams.mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!TextUtils.isEmpty(mParams.mText)) {
            intent.putExtra(Intent.EXTRA_TEXT, mParams.mText);
        }
        try {
            mParams.mActivity.startActivity(Intent.createChooser(intent, mParams.mTitle));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity takes the share");
            return false;
        }
        return true;
    }

    /**
     * What to share and where from.
     */
    public static class Params {
        final Activity mActivity;

        public String mType;

        public Uri mUri;

        public String mText;

        public String mTitle;

        public Params(Activity activity) {
            mActivity = activity;
        }
    }
}
