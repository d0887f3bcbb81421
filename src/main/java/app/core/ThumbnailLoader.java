/*
 * Singleton that lists images and videos from MediaStore as MediaItems and loads thumbnails into
 * ImageViews. loadImages and loadVideos each rebuild their own list, clear their own loading flag
 * and call sortAndDeliver only if the other flag is already false. Callers therefore set
 * imageLoading and videoLoading to true before starting both, and the later load delivers the
 * merged, date-sorted list. A thumbnail request is served from bitmapCache, run at once on
 * TaskExecutor, or queued through enqueue for ThumbnailHandler to start one by one. Results are
 * cached and posted to the main looper by showBitmap.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.hilink.common.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ThumbnailLoader {

    /**
     * Columns read by parseImages; loadImages passes a copy of them as the image query projection.
     */
    static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };
    public static final String TAG = ThumbnailLoader.class.getSimpleName();
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile ThumbnailLoader sInstance;
    /**
     * Guards singleton creation and also the lazy creation of handler in enqueue and showBitmap.
     */
    private static final Object sLock = new Object();
    /**
     * Target sizes for loadThumbnailApi29: options 1 selects the small size, 2 the medium size and
     * 3 the micro size.
     */
    private static final Size SIZE_SMALL = new Size(512, 384);
    private static final Size SIZE_MEDIUM = new Size(1024, 786);
    private static final Size SIZE_MICRO = new Size(96, 96);
    /**
     * Queue used by enqueue while running is false; ThumbnailHandler takes from it before
     * priorityRunnables and then waits 15 ms.
     */
    public volatile List<Runnable> pendingRunnables;
    public volatile LruCache<String, Bitmap> bitmapCache;
    /**
     * Tasks handed to TaskExecutor by the handler, kept so that cancelAll can pull them back; each
     * task removes itself when it ends unless removing is set.
     */
    volatile List<Runnable> runningRunnables;
    public final List<MediaItem> pendingItems = new ArrayList<>(9);
    public Context context;
    public int pendingCount;
    public boolean imageLoading = false;
    public boolean videoLoading = false;
    public boolean removing = false;
    /**
     * Chooses the queue in enqueue: false sends tasks to pendingRunnables and true sends them to
     * priorityRunnables.
     */
    public volatile boolean running = false;
    /**
     * True while a chain of 1002 messages is active; enqueue starts a chain only when this is
     * false.
     */
    volatile boolean handlerPosted = false;
    /**
     * Set by ThumbnailHandler to record which queue supplied the last task, which decides the
     * delay before the next one.
     */
    volatile boolean priorityMode = true;
    Handler handler;
    volatile List<MediaItem> imageItems;
    volatile List<MediaItem> videoItems;
    /**
     * Queue used by enqueue while running is true; it is drained only when pendingRunnables is
     * empty, with 1000 ms between tasks.
     */
    public volatile List<Runnable> priorityRunnables;
    public boolean released;

    /**
     * A null argument falls back to the app context, and only the application context is kept, so
     * the long-lived singleton holds no Activity.
     */
    private ThumbnailLoader(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public static ThumbnailLoader getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ThumbnailLoader(context);
                }
            }
        }

        // reset() nulls context, so a later call refills it from the caller or from the app
        // context.
        if (sInstance.context == null) {
            if (context == null) {
                context = BaseApplication.getAppContext();
            }
            if (context != null) {
                sInstance.context = context.getApplicationContext();
            }
        }
        return sInstance;
    }

    /**
     * Turns image query rows into MediaItems appended to imageItems, which loadImages has created
     * or cleared beforehand. Rows with no id or no bucket name are skipped. A non-numeric id or
     * orientation throws, is caught below and ends the loop, keeping the items added so far.
     */
    private void parseImages(List<Map<String, String>> imagesInfo) {
        try {
            for (Map<String, String> item : imagesInfo) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.fileType = FileType.FILE_TYPE_IMAGE;
                String id = item.get(MediaStore.Images.ImageColumns._ID);
                if (TextUtils.isEmpty(id)) {
                    // image id is empty, continue
                    continue;
                }
                mediaItem.id = Integer.parseInt(id);
                // The item's content URI is the external images URI with the id appended as its
                // last path segment.
                String imagePath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(id).build().toString();
                if (StringUtil.isEmpty(imagePath)
                        || TextUtils.isEmpty(item.get(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))) {
                    // image uri or image bucket is empty
                    continue;
                }
                mediaItem.uriString = imagePath;
                if (!TextUtils.isEmpty(item.get(MediaStore.Images.ImageColumns.ORIENTATION))) {
                    int degree = Integer.parseInt(item.get(MediaStore.Images.ImageColumns.ORIENTATION));
                    // Maps the stored rotation to mediaItem.orientation: 0 gives 360, 90 gives 90,
                    // 180 gives 0 and 270 gives -90.
                    degree = degree == 0 ? degree : (degree + 180);
                    mediaItem.orientation = 360 - degree;
                }
                String dateTaken = item.get(MediaStore.Images.ImageColumns.DATE_TAKEN);
                if (!TextUtils.isEmpty(dateTaken)) {
                    mediaItem.dateTaken = dateTaken;
                }
                imageItems.add(mediaItem);
            }
        } catch (NumberFormatException | SQLiteException e) {
            AppLogger.errorLog(TAG, "get picturePath error");
        }
    }

    /**
     * Merges imageItems and then videoItems, sorts them with compareByDateTaken and hands the list
     * to the callback on the calling thread. Both lists must exist, which holds once loadImages
     * and loadVideos have each run. runningRunnables is first replaced by a fresh empty list.
     */
    void sortAndDeliver(ItemsCallback callback) {
        runningRunnables = Collections.synchronizedList(new ArrayList<>());
        List<MediaItem> mediaItems = new ArrayList<>(0);
        mediaItems.addAll(imageItems);
        mediaItems.addAll(videoItems);
        Collections.sort(mediaItems, ThumbnailLoader::compareByDateTaken);
        callback.onItemsLoaded(mediaItems);
    }

    /**
     * Turns video query rows into MediaItems appended to videoItems. Null rows, rows without a
     * bucket name and, below Android 10, rows whose DATA file is missing are skipped. A null or
     * non-numeric id, or a failing path lookup, is caught below and ends the loop.
     */
    private void parseVideos(List<Map<String, String>> videosInfo) {
        try {
            for (Map<String, String> item : videosInfo) {
                if (item == null) {
                    continue;
                }
                MediaItem mediaItem = new MediaItem();
                mediaItem.fileType = FileType.FILE_TYPE_VIDEO;
                String id = item.get(MediaStore.Video.VideoColumns._ID);
                mediaItem.id = Integer.parseInt(id);
                // Before Android 10 the DATA column must be in the caller's projection; its file
                // path is checked and kept for use by createVideoThumbnail.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String path = item.get(MediaStore.Video.VideoColumns.DATA);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path).getCanonicalFile();
                    if (file != null && file.exists()) {
                        if (!TextUtils.isEmpty(path)) {
                            mediaItem.filePath = path;
                        }
                    } else {
                        continue;
                    }
                }
                String videoPath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(id).build().toString();
                if (StringUtil.isEmpty(videoPath)
                        || TextUtils.isEmpty(item.get(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME))) {
                    // video uri or video bucket is empty
                    continue;
                }
                mediaItem.uriString = videoPath;
                String dateTaken = item.get(MediaStore.Video.VideoColumns.DATE_TAKEN);
                if (!TextUtils.isEmpty(dateTaken)) {
                    mediaItem.dateTaken = dateTaken;
                }
                videoItems.add(mediaItem);
            }
        } catch (NumberFormatException | IOException | SQLiteException e) {
            AppLogger.errorLog(TAG, "get videoPath error");
        }
    }

    /**
     * Shows the cached bitmap for key if it is present and not recycled; otherwise it builds a
     * task that loads it. With addToTail false the task runs on TaskExecutor at once, outside
     * runningRunnables; with true it is queued through enqueue. Nothing happens for a null view,
     * an empty key or a missing context. options is the kind passed to createVideoThumbnail below
     * Android 10 and is mapped to a size in loadThumbnailApi29 from Android 10 on.
     */
    public final void loadThumbnail(final ImageView imageView, final String path, final int options,
                                    final String key, boolean addToTail) {
        if (imageView != null && !TextUtils.isEmpty(key) && context != null) {
            Bitmap bitmap = null;
            if (bitmapCache != null && !TextUtils.isEmpty(key)) {
                bitmap = bitmapCache.get(key);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                showBitmap(imageView, key, bitmap);
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Thread.interrupted also clears the interrupt flag. Every exit of this task
                    // drops it from runningRunnables, except while removing, when cancelAll clears
                    // that list itself.
                    if (Thread.interrupted()) {
                        if (runningRunnables == null || runningRunnables.isEmpty() || removing) {
                            return;
                        }
                        runningRunnables.remove(this);
                        return;
                    }
                    // The view has been bound to another key since the request, so the work is
                    // skipped.
                    if (!key.equals(imageView.getTag())) {
                        if (runningRunnables == null || runningRunnables.isEmpty() || removing) {
                            return;
                        }
                        runningRunnables.remove(this);
                        return;
                    }
                    Bitmap bitmap = null;
                    // From Android 10 on, key is read as a content URI; before that, path is used
                    // as a file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bitmap = loadThumbnailApi29(key, options);
                    } else if (!TextUtils.isEmpty(path)) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(path, options);
                    }

                    if (bitmap == null) {
                        if (runningRunnables == null || runningRunnables.isEmpty() || removing) {
                            return;
                        }
                        runningRunnables.remove(this);
                        return;
                    }
                    // Caching before display lets a repeat request for the same key skip the load.
                    if (bitmapCache != null && !TextUtils.isEmpty(key) && bitmap != null) {
                        bitmapCache.put(key, bitmap);
                    } else {
                        AppLogger.warnLog(TAG, "addImageToLruCache failure");
                    }
                    // showBitmap posts to the main looper, where the view's tag is checked again
                    // before display.
                    showBitmap(imageView, key, bitmap);

                    if (runningRunnables == null || runningRunnables.isEmpty() || removing) {
                        return;
                    }
                    runningRunnables.remove(this);
                }
            };

            if (!addToTail) {
                TaskExecutor.execute(runnable);
            } else {
                enqueue(runnable);
            }
        }
    }

    /**
     * Fetches a thumbnail through ContentResolver.loadThumbnail for the key's content URI; an
     * IOException or a malformed key gives null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Bitmap loadThumbnailApi29(String key, int options) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        try {
            // java.net.URI normalizes the key first, and a key it cannot parse throws
            // IllegalArgumentException, which is caught below.
            Uri uri = Uri.parse(URI.create(key).normalize().toString());
            Size size;
            if (options == 3) {
                size = SIZE_MICRO;
            } else if (options == 2) {
                size = SIZE_MEDIUM;
            } else if (options == 1) {
                size = SIZE_SMALL;
            } else {
                // Values other than 1, 2 or 3 are logged and treated as 1.
                AppLogger.warnFormatted(TAG, "Unsupported kind: %{public}d", options);
                size = SIZE_SMALL;
            }
            return contentResolver.loadThumbnail(uri, size, null);
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "loadThumbnail exception");
        }
        return null;
    }

    /**
     * Queues a task for ThumbnailHandler and starts its message loop if none is active. The task
     * is refused while removing is set, which cancelAll does.
     */
    public final void enqueue(Runnable runnable) {
        if (!removing) {
            if (!running) {
                if (pendingRunnables == null) {
                    pendingRunnables = new ArrayList<>();
                }
                pendingRunnables.add(runnable);
            } else {
                if (priorityRunnables == null) {
                    priorityRunnables = new ArrayList<>();
                }
                priorityRunnables.add(runnable);
            }
            // handlerPosted stays true until the handler finds both queues empty, so further calls
            // only append to a queue.
            if (!handlerPosted) {
                AppLogger.infoLog(TAG, "addToRunnableList");
                handlerPosted = true;
                // The handler is created lazily on the main looper under sLock, the same lock
                // showBitmap uses, so only one handler is made.
                synchronized (sLock) {
                    if (handler == null) {
                        AppLogger.infoLog(TAG, "init handler");
                        handler = new ThumbnailHandler(this, Looper.getMainLooper());
                    }
                }
                handler.sendEmptyMessage(1002);
            }
        } else {
            AppLogger.warnLog(TAG, "runnable is removing");
        }
    }

    /**
     * Callable from any thread: it wraps the view, key and bitmap in an ImageHolder and posts
     * message 1001, which sets the bitmap on the main looper only if the view's tag still equals
     * uri.
     */
    public final void showBitmap(ImageView imageView, String uri, Bitmap bitmap) {
        synchronized (sLock) {
            if (handler == null) {
                AppLogger.infoLog(TAG, "init handler");
                handler = new ThumbnailHandler(this, Looper.getMainLooper());
            }
        }
        ImageHolder imageHolder = new ImageHolder();
        imageHolder.imageView = imageView;
        imageHolder.bitmap = bitmap;
        imageHolder.text = uri;
        Message message = handler.obtainMessage(1001, imageHolder);
        handler.sendMessage(message);
    }


    /**
     * Evicts all cached bitmaps, drops queued 1001 and 1002 messages, clears the loading flags and
     * loop state, and deletes the PostPicture folder under the cache directory. It then nulls
     * context so that getInstance refills it. The queued runnables and runningRunnables are left
     * as they are.
     */
    public final void reset() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
        if (handler != null) {
            handler.removeMessages(1001);
            handler.removeMessages(1002);
        }
        pendingItems.clear();
        pendingCount = 0;
        videoLoading = false;
        imageLoading = false;
        handlerPosted = false;
        running = false;

        // Without a context the cache directory cannot be located, so the folder is kept.
        if (context == null) {
            return;
        }
        String postPicturePath = CacheDirs.getCacheDirPath(context) + "/" + "PostPicture" + "/";
        File postPictureFile = new File(postPicturePath);
        if (postPictureFile.exists()) {
            deleteDirectory(postPictureFile);
        }
        context = null;
    }

    /**
     * Recurses into subdirectories and deletes each file, then the directory itself. A null
     * listFiles result ends that branch.
     */
    private void deleteDirectory(File file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!file.delete()) {
                AppLogger.warnLog(TAG, "删除文件失败");
            }
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                deleteDirectory(f);
            }
            // A directory can be deleted only once its children are gone, hence the recursion
            // comes first.
            if (!file.delete()) {
                AppLogger.warnLog(TAG, "delete directory failed");
            }
        } else {
            AppLogger.warnLog(TAG, "file type error");
        }
    }

    /**
     * Two-pass decode of a content URI. A bounds-only pass reads the image size, and the second
     * pass decodes with a sample size. The result is center-cropped to 96x96 and the intermediate
     * bitmap is recycled. It returns null for a missing context, an empty path, a zero size, a
     * stream that cannot be opened or an IOException.
     */
    public final Bitmap decodeThumbnail(String imagePath, int reqWidth, int reqHeight) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(imagePath) || reqWidth == 0 || reqHeight == 0) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        InputStream inputStream = null;
        InputStream newInputStream = null;
        try {
            Uri uri = Uri.parse(imagePath);
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            // Calculate inSampleSize
            int sampleSize = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight);
            // Example: a 4000x3000 image with 512x384 requested gives min(7, 7) = 7, which
            // BitmapFactory rounds down to 4 and decodes at 1000x750. A request larger than the
            // image, or a failed bounds pass that leaves -1, yields 0 or less and falls back to 1.
            options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The first stream was consumed by the bounds pass, so the URI is opened again.
            newInputStream = contentResolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(newInputStream, null, options);
            return ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get image thumbnail error");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "close stream error");
            }
            try {
                if (newInputStream != null) {
                    newInputStream.close();
                }
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "close stream error");
            }

        }
        return null;
    }

    /**
     * Stops the queue loop, clears both queues and pulls tasks still tracked in runningRunnables
     * back out of TaskExecutor through removeTask, counting those it removed. removing is set to
     * true here, and enqueue refuses new tasks while it stays set.
     */
    public final void cancelAll() {
        AppLogger.infoLog(TAG, "remove running tasks");
        running = false;
        handlerPosted = false;
        if (handler != null) {
            handler.removeMessages(1001);
            handler.removeMessages(1002);
        }
        if (priorityRunnables != null) {
            priorityRunnables.clear();
        }
        if (pendingRunnables != null) {
            pendingRunnables.clear();
        }
        // Set before the sweep so that tasks still running skip removing themselves from
        // runningRunnables.
        removing = true;
        if (runningRunnables != null && !runningRunnables.isEmpty()) {
            int count = 0;
            // Iterates over a copy so that the live list can change during the loop.
            for (Runnable mRunnable : new ArrayList<>(runningRunnables)) {
                if (mRunnable != null) {
                    if (TaskExecutor.removeTask(mRunnable)) {
                        count++;
                    }
                }
            }
            AppLogger.infoFormatted(TAG, "remove %{public}d runnable", count);
            runningRunnables.clear();
        }
    }

    /**
     * Runs the image query into imageItems. On every exit imageLoading is cleared and the list is
     * delivered if videos are not still loading, even when the context is missing or the query
     * returns nothing.
     */
    void loadImages(ItemsCallback callback) {
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        } else {
            imageItems.clear();
        }
        // Reads the field once, so a concurrent reset that nulls it cannot change it between the
        // check and the query.
        Context context = this.context;
        if (context == null) {
            AppLogger.warnLog(TAG, "load image context is null");
            imageLoading = false;
            if (!videoLoading) {
                sortAndDeliver(callback);
            }
            return;
        }
        ProviderQuery.Builder builder = new ProviderQuery.Builder(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String[] projection = IMAGE_PROJECTION;
        if (projection != null) {
            builder.projection = Arrays.copyOf(projection, projection.length);
        }
        List<Map<String, String>> valuesList = builder.build().getValues();
        if (valuesList != null && !valuesList.isEmpty()) {
            parseImages(valuesList);
            AppLogger.infoLog(TAG, "execute image success");
            imageLoading = false;
            if (!videoLoading) {
                sortAndDeliver(callback);
            }
            return;
        }
        AppLogger.infoLog(TAG, "executeImage valuesList is empty");
        imageLoading = false;
        if (!videoLoading) {
            sortAndDeliver(callback);
        }
    }

    /**
     * Video counterpart of loadImages. The projection comes from the caller and must hold the
     * columns parseVideos reads, including DATA below Android 10.
     */
    void loadVideos(ItemsCallback callback, String[] projection) {
        if (videoItems == null) {
            videoItems = new ArrayList<>();
        } else {
            videoItems.clear();
        }
        Context context = this.context;
        if (context == null) {
            AppLogger.warnLog(TAG, "load video context is null");
            videoLoading = false;
            if (!imageLoading) {
                sortAndDeliver(callback);
            }
            return;
        }
        ProviderQuery.Builder builder = new ProviderQuery.Builder(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (projection != null) {
            builder.projection = Arrays.copyOf(projection, projection.length);
        }
        List<Map<String, String>> valuesList = builder.build().getValues();
        if (valuesList != null && !valuesList.isEmpty()) {
            parseVideos(valuesList);
            AppLogger.infoLog(TAG, "execute video success");
            videoLoading = false;
            if (!imageLoading) {
                sortAndDeliver(callback);
            }
            return;
        }
        AppLogger.infoLog(TAG, "executeVideo valuesList is empty");
        videoLoading = false;
        if (!imageLoading) {
            sortAndDeliver(callback);
        }
    }

    // newest first; items without a date go last
    static int compareByDateTaken(MediaItem first, MediaItem second) {
        // Dates compare as strings, character by character, not as numbers; a null item compares
        // equal to anything.
        if (first != null && second != null) {
            if (first.dateTaken == null && second.dateTaken == null) {
                return 0;
            }
            if (first.dateTaken == null) {
                return 1;
            }
            if (second.dateTaken == null) {
                return -1;
            }
            return second.dateTaken.compareTo(first.dateTaken);
        }
        return 0;
    }

    public enum FileType {
        FILE_TYPE_IMAGE, FILE_TYPE_VIDEO
    }

    /**
     * Receives the merged, sorted list from sortAndDeliver on whichever thread finished the later
     * load.
     */
    public interface ItemsCallback {
        void onItemsLoaded(List<MediaItem> items);
    }

    /**
     * One image or video row. Equality and hash use only id and uriString, so two items built from
     * the same row compare equal.
     */
    public static final class MediaItem {
        public Bitmap bitmap;
        public FileType fileType;
        public String uriString;
        public String filePath;
        public boolean selected;
        /**
         * Raw DATE_TAKEN string, null when the row had none; compareByDateTaken sorts by it.
         */
        String dateTaken;
        int id;
        int orientation;

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof MediaItem)) {
                return false;
            }
            MediaItem mediaItem = (MediaItem) obj;
            return mediaItem.id == id
                    && TextUtils.equals(mediaItem.uriString, uriString);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.id, this.uriString);
        }
    }
}
