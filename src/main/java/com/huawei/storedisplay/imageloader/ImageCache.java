/*
 * Loads images from a URL into ImageViews through three tiers: an in-memory LruCache keyed by URL,
 * then a file in the app cache directory named by a hex digest of the URL, then a network
 * download. loadImage shows the placeholder resource first and tries each tier in that order; a
 * disk hit is also put into memory. A miss starts MyBitmapTask, which downloads into the cache
 * file through DownLoadImgCallBack, decodes that file and passes the bitmap back to
 * onBitmapLoaded. mUrlCache holds URLs whose download is running, so repeat requests for them keep
 * the placeholder until the task finishes.
 */
package com.huawei.storedisplay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.base.DownCallBack;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.utils.StringUtils;
import com.huawei.smartspeaker.client.ClientModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.ClientManager;
import app.core.CryptoException;
import app.core.JsonHttpClient;
import app.core.SecurityConfigReader;
import app.core.UidManager;

/**
 * ImageCache
 *
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final String RESTFUL_CLIENT_NAME = "restful";
    private static final String STORE_IMAGE_NAME = "storeimage";
    private static final int TEMP_STRING_LENGTH = 1;
    private static final String DEFAULT_ENCODE = "0";
    private static final String CACHE_DIR = "cachePic";
    private static final String PIC_FORMAT = ".png";
    private static final int BUFFER_SIZE = 8192;
    private static final int START_POSITION = 0;
    /**
     * Budget in bytes, because sizeOf counts each bitmap's byte count: 100 * 1024 * 1024 =
     * 104,857,600, so roughly 26 bitmaps of 1000x1000 at 4 bytes per pixel (4,000,000 bytes each)
     * fit before the least recently used are evicted.
     */
    private static final int MEMORY_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * URLs with a download in flight; added in getBitmapFromNet and removed in onBitmapLoaded
     * whether or not the download succeeded.
     */
    private volatile HashSet<String> mUrlCache;
    private Context mContext;
    private static volatile ImageCache sImageCache;
    private static final Object LOCK = new Object();
    private volatile LruCache<String, Bitmap> mMemoryCache;
    // APP通过配置文件，配置摘要使用算法
    private static final String COMMON_SIGN_HASH_ALGORITHM_ID = "commonSignPreferredHash";
    private static final int ERROR_CODE = -1;
    /**
     * Mask that turns a signed byte into 0..255 before hex conversion, e.g. byte -1 becomes 255.
     */
    private static final int DEFAULT_VALUE = 0xff;

    private ImageCache(Context context) {
        mContext = context;
        mUrlCache = new HashSet<>();
        // downLoad later looks up its client in ClientManager by the same STORE_IMAGE_NAME passed
        // here.
        ClientModule.init(RESTFUL_CLIENT_NAME, STORE_IMAGE_NAME, "");
        // sizeOf makes the cache limit a byte count rather than an entry count.
        mMemoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * getInstance
     *
     * @param context context
     * @return ImageCache
     */
    public static ImageCache getInstance(@NonNull Context context) {
        // Double-checked locking on LOCK; only the context from the first call is kept, and later
        // contexts are ignored.
        if (sImageCache == null) {
            synchronized (LOCK) {
                if (sImageCache == null) {
                    sImageCache = new ImageCache(context);
                }
            }
        }
        return sImageCache;
    }

    /**
     * Hashes the URL with the algorithm named in the security config and returns lowercase hex,
     * two characters per byte; any of the caught failures is logged and yields an empty string.
     */
    private static String encodeStr(String pstr) {
        try {
            MessageDigest md5 = MessageDigest
                    .getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                            .getConfigString(COMMON_SIGN_HASH_ALGORITHM_ID));
            byte[] buff = pstr.getBytes("utf-8");
            md5.update(buff, START_POSITION, buff.length);
            byte[] encode = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (byte anEncode : encode) {
                // 把每一个字节转换成正数
                int i = anEncode & DEFAULT_VALUE;
                String encodeStr = Integer.toHexString(i);
                // Pads single-digit values so every byte takes two characters, e.g. 10 gives "a"
                // and becomes "0a".
                if (encodeStr.length() == TEMP_STRING_LENGTH) {
                    encodeStr = DEFAULT_ENCODE + encodeStr;
                }
                sb.append(encodeStr);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | CryptoException e) {
            AppLogger.errorLog(TAG, "encode string error");
        }
        return "";
    }

    /**
     * loadImage
     *
     * @param url       url
     * @param imageView imageView
     * @param id        id
     */
    public void loadImage(@NonNull String url, @NonNull ImageView imageView, @NonNull int id) {
        // The placeholder is set before any lookup, so an empty URL or an in-flight download
        // leaves it showing.
        imageView.setImageResource(id);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap;
        // A URL already downloading is not fetched again; this view keeps the placeholder and is
        // not updated when that download ends.
        if (mUrlCache == null || mUrlCache.contains(url)) {
            AppLogger.warnLog(TAG, "image loading");
            imageView.setImageResource(id);
            return;
        }
        if (!((bitmap = getBitmapFromMemory(url)) == null)) {
            // 若内存保存了该图片，直接从内存加载
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A disk hit is copied into memory so the next request for this URL skips file decoding.
        if (!((bitmap = getBitmapFromLocal(url)) == null)) {
            imageView.setImageBitmap(bitmap);
            setBitmapToMemory(url, bitmap);
            return;
        }
        getBitmapFromNet(imageView, url, id);
    }

    /**
     * Returns the cachePic folder under the app cache directory, or null if its canonical path
     * cannot be read; the folder is returned even when mkdirs fails.
     */
    private File getDiskCacheDir(Context context) {
        File file = null;
        try {
            String cachePath = context.getCacheDir().getCanonicalPath();
            file = new File(cachePath + File.separator + CACHE_DIR);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    AppLogger.infoLog(TAG, "mkdirs fail");
                } else {
                    AppLogger.infoLog(TAG, "mkdirs success");
                }
            }
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "no cachePath");
        }
        return file;
    }

    /**
     * A missing cache file makes FileInputStream throw FileNotFoundException, an IOException, so a
     * miss returns null rather than failing.
     */
    private Bitmap getBitmapFromLocal(String url) {
        File cacheFile = getCacheFile(url, getDiskCacheDir(mContext));
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(cacheFile)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException exception) {
            AppLogger.errorLog(TAG, "getBitmapFromLocal");
        }
        return bitmap;
    }

    @NonNull
    private File getCacheFile(String url, File file) {
        // The file name depends only on the URL digest, so the same URL always maps to the same
        // file.
        String cachePic = encodeStr(url) + PIC_FORMAT;
        return new File(file, cachePic);
    }

    private Bitmap getBitmapFromMemory(String url) {
        if (mMemoryCache == null) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(url);
        AppLogger.infoLog(TAG, "load bitmap by memorycache");
        return bitmap;
    }

    private void setBitmapToMemory(String url, Bitmap bitmap) {
        if (mMemoryCache != null) {
            synchronized (mMemoryCache) {
                mMemoryCache.put(url, bitmap);
            }
            AppLogger.verboseLog(TAG, "setBitmapToMemory");
        }
    }

    /**
     * The URL is marked in mUrlCache before the task starts, so calls made while it runs return
     * early in loadImage.
     */
    private void getBitmapFromNet(@NonNull ImageView imageView, String url, int id) {
        // 假设本地没有，从网上下载，
        // 自定义回调
        // 将图片添加到urlCache，标志加载中
        mUrlCache.add(url);
        MyBitmapTask getBitmapTask = new MyBitmapTask(url,
                bitmap -> onBitmapLoaded(imageView, url, id, bitmap));
        getBitmapTask.execute();
    }

    private void onBitmapLoaded(ImageView imageView, String url, int id, Bitmap bitmap) {
        AppLogger.infoLog(TAG, "in bitmap callback");
        // A null or recycled result falls back to the placeholder and is not cached.
        if (bitmap != null && !bitmap.isRecycled()) {
            AppLogger.infoLog(TAG, "show bitmap success");
            imageView.setImageBitmap(bitmap);
            sImageCache.setBitmapToMemory(url, bitmap);
        } else {
            imageView.setImageResource(id);
        }
        // Clearing the mark lets a later loadImage call try this URL again, including after a
        // failed download.
        if (mUrlCache != null) {
            mUrlCache.remove(url);
        }
    }

    /**
     * Sends a GET with device and user headers, but only when the client registered under
     * STORE_IMAGE_NAME is a JsonHttpClient; otherwise nothing is requested and the cache file is
     * left as it was.
     */
    private void downLoad(String url, File cacheFile) {
        try {
            HttpBaseRequest<JSONObject, Object> httpRequest = new HttpBaseRequest<>();
            httpRequest.setMethod("GET");
            httpRequest.setUrl(url);
            JSONObject headers = getHeaders();
            httpRequest.setHeaders(headers);
            ClientManager clientManager = ClientManager.getInstance();
            if (!TextUtils.isEmpty(STORE_IMAGE_NAME) && clientManager.clients.get(STORE_IMAGE_NAME) != null) {
                IBaseClient client = ClientManager.getInstance().clients.get(STORE_IMAGE_NAME);
                if (client instanceof JsonHttpClient) {
                    JsonHttpClient jsonClent = (JsonHttpClient) client;
                    jsonClent.download(httpRequest, new DownLoadImgCallBack(cacheFile));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "HttpBaseClient send sync fail");
        }
    }

    /**
     * The device id header is an empty string whenever the stored config value is not a String.
     */
    private JSONObject getHeaders() throws JSONException {
        Object object = DbConfig.get("xinDevId");
        String uid = UidManager.getInstance().getUid();
        String devId = "";
        if (object instanceof String) {
            devId = (String) object;
        }
        JSONObject header = new JSONObject();
        header.put("deviceId", devId);
        header.put("x-uid", uid);
        return header;
    }

    /**
     * 加载完成后回调
     *
     */
    public interface IloadCompletedCallBack {
        /**
         * send method
         *
         * @param bitmap bitmap
         */
        void loadCompletedCallBack(Bitmap bitmap);
    }

    /**
     * AsyncTask whose doInBackground runs off the main thread and whose onPostExecute runs on it,
     * so the callback can touch the ImageView.
     */
    class MyBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private String mUrl;
        private IloadCompletedCallBack mLoadCompletedCallBack;

        MyBitmapTask(String url, IloadCompletedCallBack loadCompletedCallBack) {
            this.mUrl = url;
            this.mLoadCompletedCallBack = loadCompletedCallBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Decodes whatever the cache file holds once downLoad returns; if no file exists or
         * reading fails, the result is null and the callback shows the placeholder.
         */
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap;
            File file = getDiskCacheDir(mContext);
            File cacheFile = getCacheFile(mUrl, file);
            // LOCK is the same monitor used by getInstance, so that call may
            // wait while a download and decode run here; downloads are also serialized with one
            // another.
            synchronized (LOCK) {
                // 下载类
                downLoad(mUrl, cacheFile);
                try (InputStream inStream = new FileInputStream(cacheFile)) {
                    bitmap = BitmapFactory.decodeStream(inStream);
                } catch (IOException e) {
                    bitmap = null;
                    AppLogger.errorLog(TAG, "downLoadBitmapfail");
                }
            }
            return bitmap;
        }

        /**
         * The bitmap, possibly null, goes to the callback, which for getBitmapFromNet is
         * onBitmapLoaded.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mLoadCompletedCallBack != null) {
                AppLogger.infoLog(TAG, "downLoadBitmapSuccess");
                mLoadCompletedCallBack.loadCompletedCallBack(bitmap);
            }
        }
    }

    /**
     * Writes a downloaded stream into the cache file whose path was chosen in doInBackground.
     */
    static class DownLoadImgCallBack implements DownCallBack {
        private File mCacheFile;
        private FileOutputStream mOutputStream = null;

        DownLoadImgCallBack(@NonNull File file) {
            mCacheFile = file;
        }

        @Override
        public void handle(Exception ex, InputStream inputStream) {
            // A failed request or a missing body writes nothing, so any existing cache file stays
            // unchanged.
            if (inputStream == null || ex != null) {
                AppLogger.warnLog(TAG, "inputStream is invalid");
                return;
            }
            try {
                // If an existing file cannot be made owner-writable, nothing is written and the
                // stream is left unread.
                if (mCacheFile.exists() && !mCacheFile.setWritable(true, true)) {
                    return;
                }
                mOutputStream = new FileOutputStream(mCacheFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int realRead = inputStream.read(buffer);
                // InputStream.read returns -1 only at end of stream, so the loop copies up to
                // BUFFER_SIZE bytes per pass until then; a read of 0 writes nothing and continues.
                while (realRead >= START_POSITION) {
                    mOutputStream.write(buffer, START_POSITION, realRead);
                    realRead = inputStream.read(buffer);
                }
            } catch (IOException e) {
                // On a write error the partly written file may remain on disk; the output stream
                // is still closed in finally.
                mCacheFile = null;
                AppLogger.errorLog(TAG, "writer cachefile failure");
            } finally {
                try {
                    if (mOutputStream != null) {
                        mOutputStream.close();
                    }
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "close stream failure");
                }
            }
        }
    }
}
