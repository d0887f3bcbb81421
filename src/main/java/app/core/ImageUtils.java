/*
 * Image helpers for a React Native bridge. getBitmapFromNet fetches a remote image through Fresco,
 * samples it with getBackgroundColor and resolves a JS promise with the resulting theme colour, or
 * rejects with "001" or "002". viewToBitmap renders a View into a new bitmap. saveBitmapToFile
 * writes a PNG into the app's external pictures directory with compressBitmapToFile, then
 * registers it in the system gallery through insertImageToAlbum. On Android 10 and later that last
 * step copies the bytes with copyFileToUri. Failures show up as an empty string, a null bitmap or
 * a rejected promise.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    private ImageUtils() {
        // 私有构造
    }

    static final String logTag = ImageUtils.class.getSimpleName();

    /**
     * 获取网络图片计算主题色
     *
     * @param imageUri 图片URL
     * @param promise  js接口实例
     */
    public static void getBitmapFromNet(String imageUri, final Promise promise) {
        // With no promise there is no way to report a result, so the call ends without fetching.
        if (promise == null) {
            return;
        }

        // The URI goes through CommonUtil.normalizeChars first. An empty result rejects with code
        // "001" and an empty message.
        final String safeUri = CommonUtil.normalizeChars(imageUri);
        if (TextUtils.isEmpty(safeUri)) {
            promise.reject("001", "");
            return;
        }

        if (TextUtils.isEmpty(safeUri)) {
            AppLogger.warnLog(logTag, "getBitmapFromNet url is empty");
            return;
        }

        // The request is built from the normalized URI, and the image is decoded through Fresco's
        // shared image pipeline.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(safeUri))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (imagePipeline == null) {
            AppLogger.warnLog(logTag, "image pipeline is empty");
            return;
        }

        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, null);
        if (dataSource == null) {
            return;
        }
        // CallerThreadExecutor runs the callbacks on whatever thread delivers the result. The
        // bitmap handed to onNewResultImpl is only valid during that callback, which is why the
        // colour is computed inside it.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                AppLogger.infoLog(logTag, new Object[]{"get bitmap from url is success"});
                WritableArray writeData = null;
                // 计算图片主题色
                if (bitmap != null) {
                    // Values are pushed in a fixed order: the colour int, then "#" plus its hex
                    // form, then hue (degrees), saturation and lightness. The colour from
                    // Color.rgb is opaque, so for pure red the string is "#ffff0000".
                    int themeColor = getBackgroundColor(bitmap);
                    float[] hsListTmp = new float[3];
                    ColorUtils.colorToHSL(themeColor, hsListTmp);
                    writeData = new WritableNativeArray();
                    writeData.pushInt(themeColor);
                    writeData.pushString("#" + Integer.toHexString(themeColor));
                    writeData.pushDouble(hsListTmp[0]);
                    writeData.pushDouble(hsListTmp[1]);
                    writeData.pushDouble(hsListTmp[2]);
                }
                // 返回计算结果
                if (promise != null) {
                    // A null bitmap gives no data, so the promise is rejected with code "002".
                    if (writeData == null) {
                        promise.reject("002", "");
                    } else {
                        promise.resolve(writeData);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch also rejects with "002", the same code as a missing bitmap.
                AppLogger.warnLog(logTag, "get bitmap from url is fail");
                if (promise != null) {
                    promise.reject("002", "");
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 获取图片背景主题色
     *
     * @param bitmap 图片bitmap
     * @return 图片主题色
     */
    public static int getBackgroundColor(@Nullable Bitmap bitmap) {
        // A null bitmap or a non-positive width or height falls back to white instead of sampling.
        if (bitmap == null) {
            AppLogger.warnLog(logTag, "getBitmapColor bitmap is null");
            return Color.WHITE;
        }
        int picWidth = bitmap.getWidth();
        int picHight = bitmap.getHeight();
        if (picWidth <= 0 || picHight <= 0) {
            AppLogger.warnLog(logTag, "getBitmap width and hight error");
            return Color.WHITE;
        }
        // The sampling step is one two-hundredth of the height, but becomes 100 when that is 0. A
        // 1000 px tall image steps by 5, and a 150 px tall one by 100.
        int interval = picHight / 200 == 0 ? 100 : picHight / 200;
        ColorAccumulator colorAccumulator = new ColorAccumulator();
        // 左上角到右下角，竖边，斜边，持续interval个像素
        for (int i = 0; i < picWidth && i < picHight; i += interval) {
            colorAccumulator.addColor(bitmap.getPixel(i, i));
            colorAccumulator.addColor(bitmap.getPixel(i, Math.min(interval, picHight - 1))); // 上边
            colorAccumulator.addColor(bitmap.getPixel(i, Math.max(picHight - interval, 0))); // 下边
        }
        // 左下角到右上角，竖边，斜边，持续interval个像素
        for (int j = 0, k = picHight - 1; j < picWidth && k >= 0; j += interval, k -= interval) {
            colorAccumulator.addColor(bitmap.getPixel(j, k)); // 左下角-斜边
            colorAccumulator.addColor(bitmap.getPixel(Math.min(interval, picWidth - 1), k)); // 左边
            colorAccumulator.addColor(bitmap.getPixel(Math.max(picWidth - interval, 0), k)); // 右边
        }

        // The accumulator's red, green and blue values are divided by count below to give
        // per-channel means.
        int sumCount = colorAccumulator.count;
        double diff = 1.0;
        int r = colorAccumulator.red;
        int g = colorAccumulator.green;
        int b = colorAccumulator.blue;
        // With no counted samples, the raw accumulator values are returned undivided.
        if (sumCount <= 0) {
            AppLogger.warnLog(ColorAccumulator.TAG, "getBackgroundColor mSumCount is invalid");
            return Color.rgb(r, g, b);
        }
        // 像素点取平均后，将RGB取值
        r = r / sumCount;
        g = g / sumCount;
        b = b / sumCount;

        // 偏亮时调暗，偏暗时调亮
        if (r > 180 && g > 180 && b > 180) {
            if (r > 220 && g > 220 && b > 220) {
                diff = 0.8;
            } else if (r > 180 && g > 180 && b > 180) {
                diff = 0.9;
            }
        } else if (r < 120 && g < 120 && b < 120) {
            if (r < 80 && g < 80 && b < 80) {
                diff = 1.2;
            } else if (r < 120 && g < 120 && b < 120) {
                diff = 1.1;
            }
        }
        // Compound assignment casts back to int by truncating toward zero, so 101 * 1.1 gives 111.
        r *= diff;
        g *= diff;
        b *= diff;

        AppLogger.infoFormatted(ColorAccumulator.TAG, "sum:%{public}d,r:%{public}d,g:%{public}d,b:%{public}d",
                sumCount, r, g, b);
        return Color.rgb(r, g, b);
    }

    /**
     * 将view转化位bitmap
     *
     * @param view 待转换的view
     * @return bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // A null view yields a null bitmap.
        if (view == null) {
            AppLogger.warnLog(logTag, "viewConversionBitmap view is null");
            return null;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // createBitmap throws for a zero width or height, so the view must already be measured and
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // 指定宽,高
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + viewWidth, view.getTop() + viewHeight);
        view.draw(c);
        return bitmap;
    }

    /**
     * 保存bitmap到相册
     *
     * @param context 上下文
     * @param bitmap 图片bitmap
     * @return 图片path
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        if (context == null) {
            AppLogger.warnLog(logTag, "saveBitmapToFile context is null");
            return "";
        }
        if (bitmap == null) {
            AppLogger.warnLog(logTag, "saveBitmapToFile param is null");
            return "";
        }

        // One millisecond-based name is used for the file on disk and for the gallery entry's
        // display name and description.
        String contentToEncode = System.currentTimeMillis() + ".png";

        // getExternalFilesDir returns null when that storage is unavailable. compressBitmapToFile
        // turns that case into an empty path.
        String tempPath =
                compressBitmapToFile(
                        bitmap, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), contentToEncode);
        if (TextUtils.isEmpty(tempPath)) {
            return "";
        }

        // The result is a content URI string on Android 10 and later, and a file path on older
        // versions.
        return insertImageToAlbum(context, tempPath, contentToEncode);
    }

    private static String compressBitmapToFile(Bitmap bitmap, File dirFile, String fileName) {
        if (bitmap == null || dirFile == null || TextUtils.isEmpty(fileName)) {
            AppLogger.warnLog(logTag, "saveBitmapToFile param is null");
            return "";
        }
        OutputStream out = null;
        try {
            // The directory is created when missing. If mkdirs fails, the save stops with "".
            if (!dirFile.exists()) {
                // 创建目录
                if (!dirFile.mkdirs()) {
                    AppLogger.warnLog(logTag, "Creates the directory fail");
                    return "";
                }
            }
            // Any existing file with the same canonical name is deleted first, so the new PNG
            // replaces it.
            File file = new File(dirFile, fileName).getCanonicalFile();
            if (file.exists()) {
                // 删除原有文件（避免生成文件名相同）
                boolean isDelete = file.delete();
                AppLogger.warnLog(logTag, "delete old file:", isDelete);
            }

            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The canonical path is returned only after a full write and flush. An IOException
            // falls through to "" after the stream is closed.
            return file.getCanonicalPath();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "write to file failed");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.errorLog(logTag, "write to file close failed");
                }
            }
        }
        return "";
    }

    /**
     * 插入图片到系统相册
     *
     * @return Uri位置
     */
    private static String insertImageToAlbum(Context context, String filePath, String fileName) {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            AppLogger.warnLog(logTag, "insertImageToAlbum param is null");
            return "";
        }

        // 插入图库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // android 10
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return "";
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.IS_PENDING, false);

            // A null URI means the row was not created. If the copy fails, the row is deleted so
            // no empty gallery entry remains.
            Uri saveUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (saveUri == null) {
                return "";
            }
            boolean copyResult = copyFileToUri(cr, filePath, saveUri);
            if (copyResult) {
                return saveUri.toString();
            }
            cr.delete(saveUri, null, null);
            return "";
        }

        // insertImage returns the new entry's URL as a string, or null. The DATA column of that
        // entry is then queried to turn it into a file path.
        try {
            String url =
                    MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), filePath, fileName, fileName);
            String returnUri = "";
            if (url != null) {
                Uri uri = Uri.parse(url);
                // 查询图片路径
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    returnUri = cursor.getString(columnIndex);
                    cursor.close();
                } else {
                    AppLogger.warnLog(logTag, "query cursor is null");
                }
            } else {
                AppLogger.warnLog(logTag, "param is null");
            }
            // If no path could be read, the temporary file path is returned instead.
            returnUri = TextUtils.isEmpty(returnUri) ? filePath : returnUri;
            AppLogger.infoLog(logTag, new Object[] {"insertImage end"});
            return returnUri;
        } catch (FileNotFoundException e) {
            AppLogger.errorLog(logTag, "insertImage File Exception");
        }
        return "";
    }

    /**
     * 拷贝文件到外部存储
     *
     * @param cr ContentResolver
     * @param sourceFile 源文件地址
     * @param outUri 目标文件uri地址
     * @return 拷贝结果
     */
    private static boolean copyFileToUri(ContentResolver cr, String sourceFile, Uri outUri) {
        // A source file that does not exist gives false, before any stream is opened.
        File file = new File(sourceFile);

        if (!file.exists()) {
            AppLogger.warnLog(logTag, "sourceFile not exist");
            return false;
        }

        // Try-with-resources closes both streams. A null output stream from openOutputStream, or
        // any IOException during the copy, gives false.
        try (InputStream inputStream = new FileInputStream(file);
            OutputStream outputStream = cr.openOutputStream(outUri)) {
            if (outputStream != null) {
                int bytesRead;
                byte[] buffer = new byte[1024];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                return true;
            }
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "copyImageToExternal error");
        }
        return false;
    }
}
