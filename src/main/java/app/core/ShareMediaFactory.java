/*
 * Maps a ShareConfig's mediaType string to a new opensdk media object of the matching kind. Only
 * the image kind is given content here, taken from the bitmap argument; every other kind comes
 * back empty.
 */
package app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

public class ShareMediaFactory {
    private static final String TAG;

    static {
        TAG = ShareMediaFactory.class.getSimpleName();
    }

    private ShareMediaFactory() {
    }

    /**
     * Returns null for a null config, an empty mediaType or an unknown type, and logs a warning
     * only for the last. Matching is case-sensitive, so "Image" is unsupported.
     */
    public static WXMediaMessage.IMediaObject createMediaObject(ShareConfig shareConfig, Bitmap bitmap) {
        if (shareConfig != null && !TextUtils.isEmpty(shareConfig.mediaType)) {
            String mediaType = shareConfig.mediaType;
            int id = -1;
            // Each case is picked by hashCode and then confirmed with equals, so another string
            // with the same hash leaves id at -1.
            switch (mediaType.hashCode()) {
                case 3143036:
                    if (mediaType.equals("file")) {
                        id = 4;
                        break;
                    }
                    break;
                case 3556653:
                    if (mediaType.equals("text")) {
                        id = 0;
                        break;
                    }
                    break;
                case 100313435:
                    if (mediaType.equals("image")) {
                        id = 1;
                        break;
                    }
                    break;
                case 104263205:
                    if (mediaType.equals("music")) {
                        id = 2;
                        break;
                    }
                    break;
                case 112202875:
                    if (mediaType.equals("video")) {
                        id = 3;
                        break;
                    }
                    break;
                case 1333415589:
                    if (mediaType.equals("videodata")) {
                        id = 5;
                        break;
                    }
                    break;
            }
            // Ids: 0 text, 1 image, 2 music, 3 video, 4 file, 5 videodata.
            if (id == 0) {
                return new WXTextObject();
            }
            if (id == 1) {
                // Example: mediaType "image" with forceNoBitmap true returns an image object with
                // no data even when bitmap is non-null.
                if (bitmap == null || shareConfig.forceNoBitmap) {
                    return new WXImageObject();
                }
                return new WXImageObject(bitmap);
            } else if (id == 2) {
                return new WXMusicObject();
            } else {
                if (id == 3) {
                    return new WXVideoObject();
                }
                if (id == 4) {
                    return new WXFileObject();
                }
                if (id == 5) {
                    return new WXVideoFileObject();
                }
                AppLogger.warnLog(TAG, "not have support type..");
                return null;
            }
        }
        return null;
    }
}
