/*
 * Sends one share request through the WX open SDK, using values copied from a Builder.
 * startWxShare first checks with decideShareParam that the media type has the content it needs. It
 * then takes an IWXAPI from the WxApiHolder singleton and checks that the app is installed and,
 * for session type 1, recent enough. Next it builds the media object through ShareMediaFactory,
 * fills in image or music data, title, description and a scaled PNG thumbnail, and sends the
 * request. The callback receives only sendReq's result. A failed check shows a toast or writes a
 * log and returns without calling it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 调用WeChatOpenApi 进行Share action
 */
public class WeChatShareSender {

    private static final String TAG = WeChatShareSender.class.getSimpleName();

    private ShareConfig shareParam;

    private String imagePath;

    /**
     * 缩略图
     */
    private Bitmap thumbBitmap;

    /**
     * Music 音乐链接
     */
    private String musicUrl;

    private byte[] imageData;

    private IWXAPI wxApi;

    private ShareCallback callback;

    private Context context;

    /**
     * The builder's fields are taken by reference; imageData is the copy that Builder.setImageData
     * already made.
     */
    public WeChatShareSender(@NonNull Builder builder) {
        this.context = builder.context;
        this.musicUrl = builder.musicUrl;
        this.shareParam = builder.shareParam;
        this.thumbBitmap = builder.thumbBitmap;
        this.imagePath = builder.imagePath;
        this.imageData = builder.imageData;
        this.callback = builder.callback;
    }

    /**
     * start wxShare
     */
    public final void startWxShare() {
        boolean boo = decideShareParam();
        if (boo) {
            // When the holder has a context, a new IWXAPI is created and registered with
            // ShareConfig.getAppId() on every call. Otherwise the holder's existing api is used,
            // which may be null.
            WxApiHolder wxApiHolder = WxApiHolder.getInstance(this.context);
            if (wxApiHolder.context != null) {
                wxApiHolder.api = WXAPIFactory.createWXAPI(wxApiHolder.context, ShareConfig.getAppId(), true);
                wxApiHolder.api.registerApp(ShareConfig.getAppId());
            }
            wxApi = wxApiHolder.api;
            // boo is reused here, and from this point true means stop. It becomes false only when
            // the API exists and the app is installed. For sessionType 1, getWXAppSupportAPI must
            // also be at least the constant in the check.
            if (wxApi == null || !wxApi.isWXAppInstalled()) {
                ToastUtil.showLongRes(context, R.string.no_installed_tip);
                LogUtil.warn(TAG, "not install weixin..");
                boo = true;
            } else if (shareParam.sessionType == 1 && wxApi.getWXAppSupportAPI() < 553779201) {
                // 微信版本不支持分享到朋友圈
                ToastUtil.showLongRes(context, R.string.no_supported_scene_time_line);
                LogUtil.warn(TAG, "not supported scene_time_line..");
                boo = true;
            } else {
                boo = false;
            }
        } else {
            boo = true;
        }
        if (boo) {
            LogUtil.warn(TAG, "startWxShare param is not support..");
            return;
        }
        WXMediaMessage.IMediaObject mediaObject = ShareMediaFactory.createMediaObject(shareParam, thumbBitmap);
        // An image object gets one source: the file path when only imagePath is set, or the bytes
        // when only imageData is set. With both or neither, it stays as ShareMediaFactory built it
        // and only a log is written. A music object gets musicUrl as its data URL.
        if (mediaObject instanceof WXImageObject) {
            if (!TextUtils.isEmpty(imagePath) && imageData == null) {
                //setImagePath
                ((WXImageObject)mediaObject).imagePath = imagePath;
            } else if (TextUtils.isEmpty(imagePath) && imageData != null) {
                //setImageByteArray
                ((WXImageObject)mediaObject).imageData = imageData;
            } else {
                LogUtil.info(TAG, new Object[]{"startWxShare other status"});
            }
        } else if (mediaObject instanceof WXMusicObject) {
            ((WXMusicObject)mediaObject).musicDataUrl = musicUrl;
        } else if (mediaObject == null) {
            // A null object ends the share without calling the callback.
            LogUtil.warn(TAG, "mediaObject is null or Share type is empty..");
            return;
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = mediaObject;
        wxMediaMessage.title = shareParam.title;
        wxMediaMessage.description = shareParam.description;
        // The thumbnail is scaled to shareParam's thumbWidth by thumbHeight. The caller's bitmap
        // is recycled either here or in bitmapToByteArray, when scaling returned the same object.
        // thumbBitmap must not be drawn again after a share reaches this point.
        if (thumbBitmap != null && shareParam.thumbSupported) {
            Bitmap boxTmp = Bitmap.createScaledBitmap(thumbBitmap, shareParam.thumbWidth, shareParam.thumbHeight, true);
            // 缩放可能直接返回原图，此时不能回收
            if (boxTmp != thumbBitmap) {
                thumbBitmap.recycle();
            }
            wxMediaMessage.thumbData = bitmapToByteArray(boxTmp);
        } else {
            LogUtil.warn(TAG, "Share is not supported thumbBmp..");
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        String temp = shareParam.mediaType;
        // transaction is the media type followed by the current time in milliseconds. For example,
        // "image" at 1234 ms gives "image1234".
        req.transaction = new StringBuilder().append(temp).append(System.currentTimeMillis()).toString();
        req.message = wxMediaMessage;
        // scene is taken straight from sessionType, the same value compared with 1 above.
        req.scene = shareParam.sessionType;
        boolean isRet = wxApi.sendReq(req);
        LogUtil.info(TAG, new Object[]{"sendReq isRet = " , isRet});
        if (null != callback) {
            callback.onSendResult(isRet);
        }
    }

    /**
     * 判断微信分享的参数规则 typeText/typeImage/TypeEmoji/typeMusic
     *
     * @return true 符合规则的 false 有不符合规则的
     */
    private boolean decideShareParam() {
        // Returns true when the share has what its media type needs. "text" needs a non-empty
        // text, and "image" needs any of imagePath, thumbBitmap or imageData. "music" and "video"
        // need a musicUrl, and "file" and "videodata" need an imagePath. A missing context or
        // shareParam, or any other media type, keeps the initial false. For example, mediaType
        // "link" with every field set gives false.
        boolean hasNoItemToShare = false;
        if (this.context == null || this.shareParam == null) {
            hasNoItemToShare = false;
        } else if (TextUtils.equals(shareParam.mediaType, "text")) {
            hasNoItemToShare = !TextUtils.isEmpty(shareParam.text);
        } else if (TextUtils.equals(shareParam.mediaType, "image")) {
            if (TextUtils.isEmpty(imagePath) && thumbBitmap == null && imageData == null) {
                LogUtil.warn(TAG, "decideShareParam mFilePath ");
                hasNoItemToShare = false;
            } else {
                hasNoItemToShare = true;
            }
        } else if (TextUtils.equals(shareParam.mediaType, "music") || TextUtils.equals(shareParam.mediaType, "video")) {
            hasNoItemToShare = !TextUtils.isEmpty(musicUrl);
        } else if (TextUtils.equals(shareParam.mediaType, "file") || TextUtils.equals(shareParam.mediaType, "videodata")) {
            hasNoItemToShare = !TextUtils.isEmpty(imagePath);
        }
        return hasNoItemToShare;
    }

    /**
     * Bitmap to byte[]
     *
     * @param bmp 要转换的bmp
     * @return 转换后的byte[]
     */
    private static byte[] bitmapToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG into memory and then recycled, so this call consumes it.
        // The byte array is taken before close, and a failed close is only logged.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException exception) {
            LogUtil.warn(TAG, "bitmapToByteArray close occur Exception");
        }
        return result;
    }

    /***
     * Build
     */
    public final static class Builder {

        /**
         * Only imageData has a setter; the other fields are assigned directly.
         */
        public ShareCallback callback;
        public Bitmap thumbBitmap;
        public ShareConfig shareParam;
        String musicUrl;
        Context context;
        String imagePath;
        byte[] imageData = null;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * set
         *
         * @param value value
         * @return set
         */
        public final Builder setImageData(byte[] value) {
            // Only a non-null, non-empty array is stored, and as a copy, so later changes to the
            // caller's array do not reach the share. A null or empty argument keeps the previous
            // value, which starts as null.
            if (value != null && value.length > 0) {
                this.imageData = value.clone();
            }
            return this;
        }
    }

}
